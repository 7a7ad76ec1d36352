package vn.com.welrinix.library.logs;

import android.util.Log;

public class Logs {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
