package vn.com.quademex.umer.core;

import android.os.StrictMode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsUtils {

    /**
     * True when the server at the URL answers HTTP 200 within five seconds.
     */
    public static boolean canConnect(URL url) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpUtils.serverUrl(url.toString())).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
