package vn.com.welrinix.library.core;

public class StringUtils {

    /**
     * Null, or a value whose text is empty or only whitespace. Numbers are never blank.
     */
    public static boolean IsNullOrWhiteSpace(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
}
