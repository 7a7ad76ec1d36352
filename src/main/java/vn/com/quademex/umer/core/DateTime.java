package vn.com.quademex.umer.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. A day is an int yyyyMMdd (e.g. 20240305) and a moment is epoch milliseconds.
 */
public class DateTime {

    public static int today() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Parses value with pattern and returns its day as yyyyMMdd; 0 when it cannot be parsed.
     */
    public static int DateToInt(String value, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern).parse(value);
            return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Shows a yyyyMMdd day with pattern, e.g. 20240305 with "dd-MM-yyyy" gives "05-03-2024".
     */
    public static String format(int date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(date)));
        } catch (Exception ex) {
            return String.valueOf(date);
        }
    }

    public static String format(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(time));
    }

    public static String getDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getTimeString(long time) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
    }

    public static String getTimeStringDrawImage(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(time));
    }

    /**
     * The span from start to end, e.g. 5,025,000 ms gives "1 giờ 23 phút 45 giây".
     */
    public static String getDifferenceTime(long start, long end) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(end - start);
        return seconds / 3600 + " giờ " + (seconds % 3600) / 60 + " phút " + seconds % 60 + " giây";
    }
}
