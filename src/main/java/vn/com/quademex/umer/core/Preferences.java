package vn.com.quademex.umer.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values a page stores before it opens the camera, read back when the photo result arrives
 * (ShopInfomationActivity.onActivityResult). All live in one preferences file.
 */
public class Preferences {
    private static final String NAME = "Photo";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, 0);
    }

    public static void put(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }

    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    /**
     * Null when the key was never stored.
     */
    public static Integer getInt(Context context, String key) {
        SharedPreferences pref = get(context);
        return pref.contains(key) ? pref.getInt(key, 0) : null;
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }
}
