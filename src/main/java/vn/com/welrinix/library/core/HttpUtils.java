package vn.com.welrinix.library.core;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import vn.com.welrinix.library.core.HTTPHelper.ParamaterInfo;

/**
 * Static form posts and file uploads over HTTPHelper, for callers without a Context.
 */
public class HttpUtils {

	/**
	 * The one server setting: when the system property umer.server is set (e.g.
	 * http://127.0.0.1:8765), the URL's scheme, host and port become that one, path and query kept.
	 * Anything that is not a URL, such as a local file path, is returned as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("umer.server");
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		try {
			URL target = new URL(url);
			URL base = new URL(server);
			return new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile()).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	/**
	 * No Context here, so HTTPHelper's connectivity check is skipped: being offline shows up as an
	 * IOException from the connection itself.
	 */
	protected static HTTPHelper helper() {
		return new HTTPHelper(null) {
			@Override
			public boolean haveInternet() {
				return true;
			}
		};
	}

	protected static ArrayList<ParamaterInfo> params(Map<String, String> map) {
		ArrayList<ParamaterInfo> list = new ArrayList<ParamaterInfo>();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				list.add(new ParamaterInfo(entry.getKey(), entry.getValue()));
			}
		}
		return list;
	}

	/**
	 * Form post; returns the body with "\n" after each line and throws on an HTTP error status.
	 */
	public static String post(String url, Map<String, String> params) throws IOException {
		return helper().post(serverUrl(url), params(params));
	}

	/**
	 * Multipart: the file as part "uploadfile", its name in "filename", the map as string parts.
	 * True on HTTP 200 or 202.
	 */
	public static boolean uploadFile(String url, Map<String, String> params, File file) throws IOException {
		return helper().uploadFile(serverUrl(url), file.getPath(), params(params)) == 1;
	}
}
