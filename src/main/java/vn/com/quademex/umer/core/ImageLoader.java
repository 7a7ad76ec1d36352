package vn.com.quademex.umer.core;

import android.content.Context;

/**
 * The app's name for the library's image loader.
 */
public class ImageLoader extends vn.com.welrinix.library.core.ImageLoader {

    public ImageLoader(Context context) {
        super(context);
    }
}
