/*
 * Sends blocking HTTP requests and returns the response body as text. Each public GET, POST, PUT,
 * DELETE and HEAD overload fills in defaults and passes everything to verbHttp. That method maps
 * the ContentType to an Accept header, opens the connection, writes a form-encoded body for verbs
 * other than GET and HEAD, and checks the status. Only a 200 response is read, by consume, using
 * the charset named in the response Content-Type. A 302 with a Location is retried once at the new
 * address, and any other status, a missing Location or a second 302 becomes an IOException, as do
 * runtime failures while opening or connecting.
 */
package vn.com.welrinix.library.RESTFul;

import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();

	/**
	 * Five minutes in milliseconds (1000 * 60 * 5 = 300000); it only feeds SOCKET_TIMEOUT below.
	 */
	private static final long MCC_TIMEOUT = 1000 * 60 * 5;
	/**
	 * Connect timeout of 20 seconds (20000 ms), applied to every attempt, including the one made
	 * after a 302.
	 */
	private static final int CONNECTION_TIMEOUT = 1000 * 20;
	/**
	 * Read timeout: the 300000 ms above cast to int, which holds it without loss.
	 */
	private static int SOCKET_TIMEOUT = (int) MCC_TIMEOUT;
	private static final String USER_AGENT = "Quademex (Android)";
	private static final Charset charset = Charset.forName("UTF-8");

	/**
	 * Chooses the Accept header built by the first verbHttp overload; TEXT falls to that switch's
	 * default branch.
	 */
	public enum ContentType {
		HTML, JSON, XML, TEXT
	}

	/**
	 * Takes everything after "charset=" in the response Content-Type, e.g. "text/html;
	 * charset=ISO-8859-1" gives "ISO-8859-1"; UTF-8 is used when the header or the parameter is
	 * absent.
	 */
	private static String getEncoding(URLConnection connection) {
		String encoding = "UTF-8";
		String type = connection.getHeaderField("Content-Type");
		if (type != null) {
			int i = type.indexOf("charset=");
			if (i >= 0) {
				encoding = type.substring(i + 8);
			}
		}
		return encoding;
	}

	/**
	 * Opens but does not connect; a URL whose scheme yields a connection that is not an
	 * HttpURLConnection, such as file:, is refused with an IOException that has no message.
	 */
	private static HttpURLConnection safelyOpenConnection(URL url) throws IOException {
		URLConnection conn;
		try {
			conn = url.openConnection();
		} catch (NullPointerException npe) {
			Log.w(TAG, "Bad URI? " + url);
			throw new IOException(npe.toString());
		}
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException();
		}
		return (HttpURLConnection) conn;
	}

	/**
	 * Connects and reads the status code, logging the URL and turning the runtime exceptions of
	 * these two calls into IOExceptions. When a body was already written, getOutputStream has
	 * opened the connection and connect() is then ignored.
	 */
	private static int safelyConnect(String url, HttpURLConnection connection) throws IOException {
		try {
			connection.connect();
		} catch (NullPointerException npe) {
			Log.w(TAG, "Bad URI? " + url);
			throw new IOException(npe.toString());
		} catch (IllegalArgumentException iae) {
			Log.w(TAG, "Bad URI? " + url);
			throw new IOException(iae.toString());
		} catch (SecurityException se) {
			Log.w(TAG, "Restricted URI? " + url);
			throw new IOException(se.toString());
		} catch (IndexOutOfBoundsException ioobe) {
			Log.w(TAG, "Bad URI? " + url);
			throw new IOException(ioobe.toString());
		}

		try {
			return connection.getResponseCode();
		} catch (NullPointerException npe) {
			Log.w(TAG, "Bad URI? " + url);
			throw new IOException(npe.toString());
		} catch (IllegalArgumentException iae) {
			Log.w(TAG, "Bad server status? " + url);
			throw new IOException(iae.toString());
		}
	}

	/**
	 * Overloads default to no extra headers and to ContentType.JSON. The headers map holds
	 * extra request headers.
	 */
	public static CharSequence GET(String url, ContentType type) throws IOException {
		return GET(url, null, type);
	}

	public static CharSequence GET(String url, Map<String, String> headers, ContentType type) throws IOException {
		return verbHttp(url, headers, null, HttpVerb.GET, type);
	}

	public static CharSequence GET(String url, Map<String, String> headers) throws IOException {
		return GET(url, headers, ContentType.JSON);
	}

	public static CharSequence GET(String url) throws IOException {
		return GET(url, null, ContentType.JSON);
	}

	public static CharSequence POST(String url, ContentType type) throws IOException {
		return POST(url, null, null, type);
	}

	public static CharSequence POST(String url, Map<String, String> params, ContentType type) throws IOException {
		return POST(url, null, params, type);
	}

	public static CharSequence POST(String url, Map<String, String> headers, Map<String, String> params, ContentType type) throws IOException {
		return verbHttp(url, headers, params, HttpVerb.POST, type);
	}

	public static CharSequence POST(String url, Map<String, String> params) throws IOException {
		return POST(url, null, params, ContentType.JSON);
	}

	public static CharSequence POST(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
		return POST(url, headers, params, ContentType.JSON);
	}

	public static CharSequence POST(String url) throws IOException {
		return POST(url, null, null, ContentType.JSON);
	}

	public static CharSequence PUT(String url, ContentType type) throws IOException {
		return PUT(url, null, null, type);
	}

	public static CharSequence PUT(String url, Map<String, String> params, ContentType type) throws IOException {
		return PUT(url, null, params, type);
	}

	public static CharSequence PUT(String url, Map<String, String> headers, Map<String, String> params, ContentType type) throws IOException {
		return verbHttp(url, headers, params, HttpVerb.PUT, type);
	}

	public static CharSequence PUT(String url, Map<String, String> params) throws IOException {
		return PUT(url, null, params, ContentType.JSON);
	}

	public static CharSequence PUT(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
		return PUT(url, headers, params, ContentType.JSON);
	}

	public static CharSequence PUT(String url) throws IOException {
		return PUT(url, null, null, ContentType.JSON);
	}

	public static CharSequence DELETE(String url, ContentType type) throws IOException {
		return DELETE(url, null, null, type);
	}

	public static CharSequence DELETE(String url, Map<String, String> params, ContentType type) throws IOException {
		return DELETE(url, null, params, type);
	}

	public static CharSequence DELETE(String url, Map<String, String> headers, Map<String, String> params, ContentType type) throws IOException {
		return verbHttp(url, headers, params, HttpVerb.DELETE, type);
	}

	public static CharSequence DELETE(String url, Map<String, String> params) throws IOException {
		return DELETE(url, null, params, ContentType.JSON);
	}

	public static CharSequence DELETE(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
		return DELETE(url, headers, params, ContentType.JSON);
	}

	public static CharSequence DELETE(String url) throws IOException {
		return DELETE(url, null, null, ContentType.JSON);
	}

	public static CharSequence HEAD(String url, ContentType type) throws IOException {
		return HEAD(url, null, type);
	}

	/**
	 * A HEAD response carries no body, so a 200 here yields an empty result.
	 */
	public static CharSequence HEAD(String url, Map<String, String> headers, ContentType type) throws IOException {
		return verbHttp(url, headers, null, HttpVerb.HEAD, type);
	}

	public static CharSequence HEAD(String url, Map<String, String> headers) throws IOException {
		return HEAD(url, headers, ContentType.JSON);
	}

	public static CharSequence HEAD(String url) throws IOException {
		return HEAD(url, null, ContentType.JSON);
	}

	/**
	 * A null type fails at the switch with a NullPointerException before any connection is opened.
	 */
	private static CharSequence verbHttp(String url, Map<String, String> headers, Map<String, String> params, HttpVerb verb, ContentType type) throws IOException {
		String _content_type = "";
		switch (type) {
		case HTML:
			_content_type = "application/xhtml+xml,text/html,text/*,*/*";
			break;
		case JSON:
			_content_type = "application/json,text/*,*/*";
			break;
		case XML:
			_content_type = "application/xml,text/*,*/*";
			break;
		default:
			_content_type = "text/*,*/*";
			break;
		}

		return verbHttp(url, headers, params, verb, _content_type);
	}

	private static CharSequence verbHttp(String url, Map<String, String> headers, Map<String, String> params, HttpVerb verb, String type) throws IOException {
		// Sets the calling thread's StrictMode policy to permit everything so the blocking network
		// calls below are not flagged; the policy stays on that thread after the method returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		String newUrl = url;
		// At most two attempts: the given URL and one 302 target. If the second also answers 302,
		// the loop ends and the IOException after it is thrown.
		for (int i = 0; i < 2; i++) {
			HttpURLConnection connection = safelyOpenConnection(new URL(newUrl));
			// The connection follows the redirects it handles itself, so a 302 reaches the switch
			// below only when it was left unfollowed.
			connection.setInstanceFollowRedirects(true);
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(SOCKET_TIMEOUT);
			connection.setRequestMethod(verb.toString());
			connection.setRequestProperty("Accept", type);
			connection.setRequestProperty("Accept-Charset", "utf-8,*");
			connection.setRequestProperty("User-Agent", USER_AGENT);
			// Set for every verb, even GET and HEAD, which send no body.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// addRequestProperty appends, so a caller header named like one set above, such as
			// Accept, adds a second value instead of replacing it; entries with null values are
			// skipped.
			if (headers != null && !headers.isEmpty()) {
				for (String key : headers.keySet()) {
					if (headers.get(key) != null) {
						connection.addRequestProperty(key, headers.get(key));
					}
				}
			}

			try {
				String result = "";

				// Builds a form body with encoded values, e.g. {a: "x y"} gives "a=x+y&",
				// including the trailing '&'. Keys are not encoded. Null or empty params write
				// an empty body; GET and HEAD send no body.
				if (params != null && !params.isEmpty()) {
					for (String key : params.keySet()) {
						if (params.get(key) != null) {
							result = result + key + "=" + URLEncoder.encode(params.get(key), "utf-8") + "&";
						}
					}
				}

				// setDoOutput must come before getOutputStream, which also opens the connection;
				// with null or empty params, POST, PUT and DELETE still write an empty body.
				if (verb != HttpVerb.GET && verb != HttpVerb.HEAD) {
					connection.setDoOutput(true);
					OutputStream out = null;
					try {
						out = connection.getOutputStream();
						out.write(result.getBytes(charset));
					} catch (IOException ioe) {
						throw ioe;
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException ioe) {
								// do nothing
							}
						}
					}
				}

				int responseCode = safelyConnect(newUrl, connection);
				// Only 200 returns content; other success codes such as 201 or 204 reach the
				// default branch and throw.
				switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
					// consume reads the whole stream before the finally block disconnects.
					return consume(connection);
				case HttpURLConnection.HTTP_MOVED_TEMP:
					String location = connection.getHeaderField("Location");
					if (location == null) {
						throw new IOException("No Location");
					}
					// The next loop pass resends the same verb, headers and params to this
					// address.
					newUrl = location;
					continue;
				default:
					throw new IOException("Bad HTTP response: " + responseCode);
				}
			} finally {
				// Runs on return, continue and throw alike, so each attempt's connection is
				// released before the next one opens.
				connection.disconnect();
			}
		}

		throw new IOException("Too many redirects");
	}

	/**
	 * Decodes the body with getEncoding's charset, reading 1024 chars at a time until read returns
	 * -1, and returns the StringBuilder itself; an unknown charset name makes the
	 * InputStreamReader constructor throw UnsupportedEncodingException.
	 */
	private static CharSequence consume(URLConnection connection) throws IOException {
		String encoding = getEncoding(connection);

		StringBuilder stringBuilder = new StringBuilder();
		Reader in = null;
		try {
			in = new InputStreamReader(connection.getInputStream(), encoding);
			char[] buffer = new char[1024];
			int i;
			while ((i = in.read(buffer)) > 0) {
				stringBuilder.append(buffer, 0, i);
			}
		} finally {
			if (in != null) {
				try {
					// Close failures are ignored, so they cannot replace the content already read
					// or an exception thrown while reading.
					in.close();
				} catch (IOException | NullPointerException ioe) {
					// do nothing
				}
			}
		}

		return stringBuilder;
	}

}
