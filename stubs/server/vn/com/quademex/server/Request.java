// Stand-in for the company's server: one request as the endpoints see it. Parameters come from the
// query string, an application/x-www-form-urlencoded body or the string parts of a
// multipart/form-data body (later ones win); file parts (any part with a filename, whatever its
// name: data0, data1..., uploadfile) are kept as bytes. The token is the access_token parameter or
// the "Authorization: Bearer <token>" header.
package vn.com.quademex.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    /** A file part of a multipart body. */
    public record FilePart(String name, String filename, String contentType, byte[] bytes) {}

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";]+)");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)");

    private final String path;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        headers = exchange.getRequestHeaders();
        body = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type == null) return;
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        } else if (lower.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) parseMultipart(m.group(1));
        }
    }

    public String path() { return path; }
    public String param(String name) { return params.get(name); }
    public Map<String, String> params() { return Collections.unmodifiableMap(params); }
    public List<FilePart> files() { return Collections.unmodifiableList(files); }

    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String token() {
        String token = param("access_token");
        if (token != null && !token.isEmpty()) return token;
        String auth = header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) return auth.substring(7).trim();
        return null;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String boundary) {
        // Searching for CRLF + "--boundary" in CRLF + body finds every delimiter, the first too.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(data, blank, start);
            if (headersEnd >= 0 && headersEnd < next) {
                String partHeaders = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
                addPart(partHeaders, Arrays.copyOfRange(data, headersEnd + blank.length, next));
            }
            at = next;
        }
    }

    private void addPart(String partHeaders, byte[] content) {
        String disposition = null, type = null;
        for (String line : partHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Disposition")) disposition = line.substring(colon + 1);
            if (name.equalsIgnoreCase("Content-Type")) type = line.substring(colon + 1).trim();
        }
        if (disposition == null) return;
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) return;
        Matcher filename = FILENAME.matcher(disposition);
        if (filename.find()) {
            files.add(new FilePart(name.group(1), filename.group(1), type, content));
        } else {
            Charset charset = StandardCharsets.UTF_8;
            Matcher cs = type == null ? null : CHARSET.matcher(type);
            if (cs != null && cs.find() && Charset.isSupported(cs.group(1))) charset = Charset.forName(cs.group(1));
            params.put(name.group(1), new String(content, charset));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
