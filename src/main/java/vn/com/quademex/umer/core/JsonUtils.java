/*
 * Wraps one shared Gson instance whose only custom adapter handles java.util.Date. Every
 * conversion through these helpers therefore writes dates as UTC strings with millisecond
 * precision and reads several ISO-8601-like variants. The String-taking fromJson overloads return
 * null for null or whitespace-only input, while the Reader and JsonElement overloads pass straight
 * to Gson.
 */
package vn.com.quademex.umer.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Reader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vn.com.welrinix.library.core.StringUtils;

public class JsonUtils {
    /**
     * Built once in the static block and reused by every call; Gson instances are thread-safe, so
     * sharing one needs no locking.
     */
    static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateSerializer());
        gson = builder.create();
    }

    private static class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {
        /**
         * 29 = 19 characters of date and time, a dot, three fraction digits and a six-character
         * offset such as +02:00.
         */
        private static final int THREE_MILLISECONDS_DATE_FORMAT_LENGTH = 29;

        /**
         * Normalizes the string to that 29-character shape, then drops the offset's colon so
         * SimpleDateFormat's Z letter can read an offset like +0000.
         */
        public static Date deserialize(String dateString) throws ParseException {
            dateString = dateString.contains("+00:00") ? dateString.replace("+00:00", "") : dateString;
            // A 19-character value has neither fraction nor zone; it gains ".+00:00" (26 chars)
            // and is padded below to ".000+00:00".
            if (dateString.length() == 19)
                dateString = dateString + ".+00:00";
            else
                dateString = dateString.contains(".Z") ? dateString.replace(".Z", ".+00:00") : dateString.replace("Z", ".+00:00");

            {
                // A trailing Z has become ".+00:00". For example, serialize's own output ending
                // .123Z grows to 30 characters, and the longer branch cuts it back to .123+00:00.
                try {
                    if (dateString.length() > THREE_MILLISECONDS_DATE_FORMAT_LENGTH) {
                        // Keeps the first 23 characters, truncating extra fraction digits to
                        // milliseconds, plus the last six as the offset.
                        dateString = dateString.substring(0, 23) + dateString.substring(dateString.length() - 6); // 6 = +02:00
                    } else if (dateString.length() < THREE_MILLISECONDS_DATE_FORMAT_LENGTH) {
                        // With no fraction at all, a dot is inserted before the offset, e.g.
                        // …ss+07:00 (25 chars) becomes …ss.+07:00 (26).
                        if (dateString.indexOf('.') < 0)
                            dateString = dateString.substring(0, dateString.length() - 6) + "." + dateString.substring(dateString.length() - 6); // 6 = +02:00
                        String zero = "";
                        int rest = THREE_MILLISECONDS_DATE_FORMAT_LENGTH - dateString.length();
                        for (int i = 0; i < rest; i++) {
                            zero += "0";
                        }
                        // Pads the fraction with rest zeros. Cutting at 23 - rest also drops a
                        // stray dot, e.g. …ss.5.+00:00 (27 chars) becomes …ss.500+00:00.
                        dateString = dateString.substring(0, 23 - rest) + zero + dateString.substring(dateString.length() - 6); // 6 = +02:00
                    }
                    // Index 26 is the offset's colon, so +00:00 becomes +0000.
                    dateString = dateString.substring(0, 26) + dateString.substring(27);
                } catch (IndexOutOfBoundsException ex) {
                    // Strings too short for these substrings are reported as a JsonParseException
                    // carrying the partly rewritten value.
                    throw new JsonParseException("Invalid length for: " + dateString);
                }

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSZ");
                // The offset parsed from the string fixes the instant, so the default zone does
                // not shift the result.
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                return simpleDateFormat.parse(dateString);
            }
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // getAsString throws for a JSON object or array. A ParseException is rewrapped as
            // JsonParseException so Gson reports it like other malformed input.
            String j = json.getAsString();

            try {
                return deserialize(j);
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }

        public static String serialize(Date s) {
            // Always formats in UTC with a literal Z after the milliseconds, a shape the static
            // deserialize maps back to the same instant.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'", Locale.getDefault());
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.format(s);
        }

        @Override
        public JsonElement serialize(Date src, Type type, JsonSerializationContext context) {
            JsonElement json = new JsonPrimitive(serialize(src));
            return json;
        }
    }

    public static <T> T fromJson(Reader reader, Class<T> clazz) {
        return gson.fromJson(reader, clazz);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {

        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null, empty or whitespace-only text yields null without reaching Gson.
        if (StringUtils.IsNullOrWhiteSpace(json)) return null;

        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        if (StringUtils.IsNullOrWhiteSpace(json)) return null;

        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(Reader json, Type type) {
        return gson.fromJson(json, type);
    }

    public static JsonElement fromJson(String json) {
        if (StringUtils.IsNullOrWhiteSpace(json)) return null;

        return gson.fromJson(json, JsonElement.class);
    }

    /**
     * Dates inside value go through DateSerializer; all other types use Gson's defaults.
     */
    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
