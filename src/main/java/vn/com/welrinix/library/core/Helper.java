package vn.com.welrinix.library.core;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/**
 * Number text as YView shows and reads it: "#,###.##" with ',' grouping and '.' decimals.
 */
public class Helper {

    private static DecimalFormat formatter() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        return new DecimalFormat("#,###.##", symbols);
    }

    public static String format(Object value) {
        return formatter().format(value);
    }

    public static Integer parseInteger(String value) throws ParseException {
        return parseNumber(value).intValue();
    }

    public static Number parseNumber(String value) throws ParseException {
        return formatter().parse(value.trim());
    }
}
