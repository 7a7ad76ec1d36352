package vn.com.welrinix.library.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file.
 */
public class Preferences {
    private final SharedPreferences preferences;

    private Preferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static Preferences create(Context context, String name) {
        return new Preferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
