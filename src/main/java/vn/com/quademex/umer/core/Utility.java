package vn.com.quademex.umer.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.welrinix.library.core.StringUtils;

public class Utility {
    public static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
    /**
     * Today as yyyyMMdd, read at each call (like URLs.TODAY()), so a process alive past midnight gets the new day.
     */
    public static String Today() {
        return formatDate.format(new Date());
    }

    public static int TODAY() {
        return Integer.parseInt(Today());
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    throw new IOException("Unexpected end of " + file);
                read += n;
            }
            return data;
        }
    }

    /**
     * AES with the key text's UTF-8 bytes, zero-padded or cut to 16 bytes.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher;
    }

    public static byte[] Encrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    /**
     * Photos from older versions are stored encrypted; this version's camera stores plain JPEGs,
     * which come back as they are.
     */
    public static byte[] Decrypt(byte[] data, String key) throws Exception {
        if (data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
            return data;
        }
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isJSONValid(String text) {
        try {
            new JSONObject(text);
        } catch (Exception ex) {
            try {
                new JSONArray(text);
            } catch (Exception ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Vietnamese text without diacritics, e.g. "Đồ uống" gives "Do uong".
     */
    public static String removeAccent(String text) {
        String s = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return s.replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0)
            return String.format("%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A yyyyMMdd day as "dd/MM/yyyy".
     */
    public static String covertDatetoString(int date) {
        return DateTime.format(date, "dd/MM/yyyy");
    }

    /**
     * Reads "dd/MM/yyyy"; null when it cannot be parsed.
     */
    public static Date comvertStringtoDate(String date) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").parse(date);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Checks a server time against the signed-in user's attendance hours (SCITimeFlag and
     * SCOTimeFlag, "HH:mm"), the working window in which every shop's check-in and check-out fall:
     * a check-in before SCITimeFlag or a check-out after SCOTimeFlag gives the message to show;
     * otherwise, or when the hour is not set, "".
     */
    public static String verifyAttendant(long time, String type, Context context) {
        JSONLogin user = Helper.getUser(context);
        if (user == null)
            return "";
        boolean checkin = "checkin".equals(type);
        String flag = checkin ? user.SCITimeFlag : user.SCOTimeFlag;
        if (StringUtils.IsNullOrWhiteSpace(flag))
            return "";
        int limit;
        try {
            String[] parts = flag.trim().split(":");
            limit = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception ex) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (checkin && minutes < limit)
            return "Chưa đến giờ check-in (" + flag.trim() + ").";
        if (!checkin && minutes > limit)
            return "Đã quá giờ check-out (" + flag.trim() + ").";
        return "";
    }

    /**
     * Today's photo folder, <external storage>/Unime/Images/<yyyyMMdd>, created if missing.
     */
    public static File getSystemFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Unime/Images/" + formatDate.format(new Date()));
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    /**
     * "#,###.##" with ',' grouping, e.g. 1234567.5 gives "1,234,567.5".
     */
    public static String convertToString(Double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        return new DecimalFormat("#,###.##", symbols).format(value);
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * The EXIF date-time of the photo at path; null when it has none or cannot be read.
     */
    public String getTagPhoto(String path) {
        try {
            return new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
        } catch (Exception ex) {
            return null;
        }
    }
}
