// Stand-in: com.github.chrisbanes.photoview.PhotoView, served nowhere here; see below.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.getstream.photoview.PhotoViewAttacher;

/**
 * Stand-in for com.github.chrisbanes.photoview.PhotoView, which no Maven repository here serves:
 * an ImageView (as the layouts declare it) whose zoom and pan are handed on to
 * io.getstream:photoview's PhotoViewAttacher. Only what the app uses: inflation and images.
 */
public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.update();
    }
}
