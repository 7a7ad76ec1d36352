package vn.com.welrinix.library.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs, keeping each one in a file cache under the app's cache dir; a local
 * file path is shown from that file.
 */
public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The URL last asked for each view, so a reused list row does not get an older image.
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Context context;
	private final int loadingRes;
	private final int errorRes;

	public ImageLoader(Context context) {
		this(context, 0, 0);
	}

	public ImageLoader(Context context, int loadingRes, int errorRes) {
		this.context = context;
		this.loadingRes = loadingRes;
		this.errorRes = errorRes;
	}

	public File GetFileCache(String url) {
		if (!url.startsWith("http")) {
			return new File(url);
		}
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, String.valueOf(url.hashCode()));
	}

	/**
	 * Shows loadingRes at once, then fetches and decodes on a background thread and sets the image,
	 * or errorRes when it can't be had, on the main thread.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		views.put(imageView, url);
		if (loadingRes != 0) {
			imageView.setImageResource(loadingRes);
		}
		executor.execute(() -> {
			Bitmap bitmap = null;
			try {
				File file = GetFileCache(url);
				if (!file.exists()) {
					File part = new File(file.getPath() + ".part");
					FileUtils.copyURLToFile(new URL(HttpUtils.serverUrl(url)), part, 10 * 1000, 30 * 1000);
					part.renameTo(file);
				}
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (IOException e) {
				Log.w("ImageLoader", url, e);
			}
			final Bitmap result = bitmap;
			handler.post(() -> {
				if (!url.equals(views.get(imageView))) {
					return;
				}
				if (result != null) {
					imageView.setImageBitmap(result);
				} else if (errorRes != 0) {
					imageView.setImageResource(errorRes);
				}
			});
		});
	}
}
