/*
 * Shrinks, rotates and re-encodes image files on disk, converts bitmaps to and from Base64 JPEG
 * text, and downloads URLs into a cache directory on a background thread. The static resize
 * methods read the image bounds first, choose a sample size from the longer side, apply the EXIF
 * rotation and write a JPEG at quality 80. An instance owns the cache directory picked by its
 * constructor. downloadImage appends to the shared queue and starts a worker whose QueueRunner
 * drains it through readBitmapFromNetwork; the worker clears the thread field once the queue is
 * empty, so the next call starts a new worker.
 */
package vn.com.welrinix.library.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageUtils {

	private static final String TAG = ImageUtils.class.getSimpleName();

	private final File cacheDir;
	private final Context context;
	/**
	 * Built on the constructing thread's Looper, so an instance must be created on a thread that
	 * has one, such as the main thread.
	 */
	private final Handler handler = new Handler();
	private QueueRunner runner = new QueueRunner();
	/**
	 * Shared by downloadImage and the worker; it is also the lock that guards every read and write
	 * of thread.
	 */
	private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();
	/**
	 * Null when no worker is draining the queue; the worker sets it back to null just before it
	 * exits.
	 */
	private Thread thread;

	/**
	 * Encodes as JPEG at quality 100; Base64.DEFAULT inserts line breaks into the text.
	 */
	public static String encodeToBase64(Bitmap image) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		baos.close();
		Log.i("LOOK", imageEncoded);
		return imageEncoded;
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed text, and the result is null when
	 * the bytes are not a decodable image.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Returns everything after the last dot, e.g. "a.b.jpg" gives "jpg"; a name with no dot is
	 * returned whole.
	 */
	private static String extension(String fpath) {
		return fpath.substring(fpath.lastIndexOf(".") + 1);
	}

	/**
	 * Takes the text between the last slash and the last dot, e.g. "dir/photo.jpg" gives "photo";
	 * a name with no dot makes substring throw.
	 */
	private static String filename(String fpath) {
		return fpath.substring(fpath.lastIndexOf("/") + 1, fpath.lastIndexOf("."));
	}

	private final class QueueItem {
		public URL url;
	}

	/**
	 * Overwrites the image in place with a copy whose longer side is reduced by sampling, then
	 * rotated upright and saved as JPEG. It returns the path unchanged when the backup copy fails
	 * or any later step throws, and returns null for a missing file.
	 */
	public static String Resizex600(File image) {
		if (image == null || !image.exists()) {
			return null;
		}
		String name = image.getName();
		// The backup sits beside the original and is the decode source, because the original is
		// deleted before the new JPEG is written.
		File temp = new File(image.getParentFile(), "BACKUP_" + name);
		try {
			FileUtils.Copy(image, temp);
		} catch (IOException e1) {
			return image.getPath();
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(temp.getPath(), options);
			if (options.outWidth == -1 || options.outHeight == -1) {
				bmp.recycle();
				return null;
			}
			int dim = options.outWidth > options.outHeight ? options.outWidth
					: options.outHeight;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The decoder treats values of 1 or less as 1 and rounds others down to a power of
			// two. For example, longer side 4000 gives 6, which decodes at 1/4 size (1000 px), and
			// longer side 500 gives 0, which decodes at full size.
			opts.inSampleSize = dim / 600;
			bmp = BitmapFactory.decodeFile(temp.getPath(), opts);

			ExifInterface exif = new ExifInterface(temp.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			Matrix matrix = new Matrix();
			// Only the three rotation tags give a nonzero angle; every other value, including
			// ORIENTATION_NORMAL, maps to 0 degrees.
			if (orientation != 0) {
				matrix.preRotate(exifToDegrees(orientation));
			}

			Bitmap rotate = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
			image.delete();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(image.getPath());

				rotate.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				rotate.recycle();
				bmp.recycle();
			} catch (FileNotFoundException e) {
				Log.e("ResizeImage", e.toString(), e);
			} catch (IOException e2) {
				Log.e("ResizeImage", e2.toString(), e2);
			} finally {
				out.close();
				rotate.recycle();
				bmp.recycle();
			}
			temp.delete();
			return image.getPath();
		} catch (Exception e3) {
			return image.getPath();
		}
	}

	/**
	 * Produces a cached thumbnail in a "thumbs" folder beside the image and returns its path. An
	 * existing thumbnail is reused without decoding. Null comes back for a missing file or after
	 * any exception, which is logged.
	 */
	public static String ResizeImage(File yourImage, int maxwidth) {
		try {
			if (yourImage == null || !yourImage.exists()) {
				return null;
			}

			File parent = yourImage.getParentFile();
	        File thumbs = new File(parent, "thumbs");
	        if(!thumbs.exists()) {
	        	thumbs.mkdir();
	        }
	        
	        // For "photo.png" and maxwidth 300 this is thumbs/photox300.png, and the file holds
	        // JPEG data whatever its extension.
	        File thumb = new File(thumbs, filename(yourImage.getName()) + "x" + maxwidth + "." + extension(yourImage.getName()));
	        if (thumb.exists()) {
				return thumb.getPath();
	        }
	        
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(yourImage.getPath(), options);
			if (options.outWidth == -1 || options.outHeight == -1) {
				bmp.recycle();
				return null;
			}
			int destinationWidth = maxwidth;// The destination image size you want
			int dim = options.outWidth > options.outHeight ? options.outWidth
					: options.outHeight;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			
			// Same sampling as in Resizex600, e.g. longer side 2400 with maxwidth 300 gives 8,
			// decoding at 300 px.
			opts.inSampleSize = dim / destinationWidth;
			bmp = BitmapFactory.decodeFile(yourImage.getPath(), opts);

			ExifInterface exif = new ExifInterface(yourImage.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			Matrix matrix = new Matrix();
			if (orientation != 0) {
				matrix.preRotate(exifToDegrees(orientation));
			}

			final Bitmap rotate = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
			thumb.createNewFile();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(thumb.getPath());

				rotate.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				rotate.recycle();
				bmp.recycle();
			} catch (FileNotFoundException e) {
				Log.e("ResizeImage", e.toString(), e);
			} catch (IOException e2) {
				Log.e("ResizeImage", e2.toString(), e2);
			} finally {
				out.close();
				rotate.recycle();
				bmp.recycle();
			}

			return thumb.getPath();
		} catch (Exception e) {
			Log.e("ResizeImage", e.toString(), e);
		}
		return null;
	}

	/**
	 * Rescales the image so its longer side becomes exactly 600 px and overwrites the file as
	 * JPEG, quietly returning when the file cannot be decoded.
	 */
	public static void ResizeImage(File yourImage) {
		Bitmap bitmap = BitmapFactory.decodeFile(yourImage.getPath());
		if (bitmap == null) {
			return;
		}

		// Integer arithmetic truncates the shorter side: 1200x800 becomes 600x400, and 800x1700
		// becomes 282x600.
		int destinationWidth = 600;// The destination image size you want
		int destinationHeight;
		// Scale the longer side to 600 px, keeping the aspect ratio
		if (bitmap.getHeight() > bitmap.getWidth()) {
			destinationWidth = (destinationWidth * bitmap.getWidth()) / bitmap.getHeight(); // Set new width
			destinationHeight = 600;
		} else {
			destinationWidth = 600;
			destinationHeight = (destinationWidth * bitmap.getHeight()) / bitmap.getWidth();// Set new height
		}

		Bitmap outputBitmap = Bitmap
				.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setFilterBitmap(true);

		// The source is first drawn scaled into bmp through a clip that covers the whole target,
		// then copied into outputBitmap.
		Bitmap bmp = Bitmap.createBitmap(destinationWidth, destinationHeight,
				Bitmap.Config.ARGB_8888);
		RectF rectF = new RectF(0, 0, destinationWidth, destinationHeight);
		Canvas c = new Canvas(bmp);
		Path path = new Path();
		path.addRect(rectF, Path.Direction.CW);
		c.clipPath(path);
		Rect dst = new Rect(0, 0, destinationWidth, destinationHeight);
		c.drawBitmap(bitmap,
				new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				dst, paint); // Draw bitmap in clip region

		Matrix matrix = new Matrix();
		// A scale of 1.0 leaves the matrix as the identity, so createBitmap below only makes a
		// same-size copy.
		matrix.postScale(1.0f, 1.0f);

		canvas.drawBitmap(Bitmap.createBitmap(bmp, 0, 0, destinationWidth,
				destinationHeight, matrix, true), 0, 0, paint);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(yourImage.getPath());

			outputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			outputBitmap.recycle();
			bmp.recycle();
		} catch (FileNotFoundException e) {
			Log.e("ResizeImage", e.toString(), e);
		} catch (IOException e2) {
			Log.e("ResizeImage", e2.toString(), e2);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			outputBitmap.recycle();
			bmp.recycle();
		}
	}

	/**
	 * External storage, when mounted, gets a "Cache" folder at its root; otherwise the app's
	 * private cache directory is used.
	 */
	public ImageUtils(Context context) {
		this.context = context;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.cacheDir = new File(Environment.getExternalStorageDirectory(), "Cache");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} else {
			this.cacheDir = context.getCacheDir();
		}

		if (!this.cacheDir.exists()) {
			this.cacheDir.mkdirs();
		}
	}

	/**
	 * Throws MalformedURLException before anything is queued. A worker is started when none exists
	 * or the last one has terminated; a running worker picks up the new item itself.
	 */
	public void downloadImage(String url) throws MalformedURLException {
		QueueItem hqi = new QueueItem();
		hqi.url = new URL(url);
		synchronized (Queue) {
			Queue.add(hqi);

			if (thread == null) {
				this.thread = new Thread(this.runner);
				thread.start();
			} else {
				if (thread.getState() == Thread.State.NEW) {
					this.thread.start();
				} else {
					if (thread.getState() == Thread.State.TERMINATED) {
						this.thread = new Thread(this.runner);
						this.thread.start();
					}
				}
			}
		}
	}

	/**
	 * Streams the URL's body into the cache directory on the calling thread, logging failures
	 * instead of throwing.
	 */
	public void readBitmapFromNetwork(URL url) {
		
		// The file name is the URL's hash code, so URLs with equal hashes share one file and a
		// later download overwrites an earlier one.
		String filename = String.valueOf(url.hashCode());
		File file = new File(this.cacheDir, filename);
		FileOutputStream out = null;
		InputStream stream = null;
		try {
		    
		    URLConnection conn = url.openConnection();
		    conn.connect();
		    stream = conn.getInputStream();
		    
		    out = new FileOutputStream(file);
			byte buf[] = new byte[1024 * 2];
			int len;
			// Copies in 2 KB chunks until read returns -1 at end of stream.
			while ((len = stream.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, len);
			}
			
			out.close();
			stream.close();
			
		} catch (MalformedURLException e) {
			Log.e(TAG, "Bad ad URL", e);
		} catch (IOException e) {
			Log.e(TAG, "Could not get remote ad image", e);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "Error closing stream.");
			}
		}
	}

	public class QueueRunner implements Runnable {
		@Override
		public void run() {
			// Locks the runner itself, so only one thread at a time drains the queue; the list is
			// locked while items are taken and while the worker decides to exit.
			synchronized (this) {
				while (true) {
					QueueItem hqi;
					synchronized (Queue) {
						if (Queue.isEmpty()) {
							// Clearing thread while holding the list lock means downloadImage,
							// which takes the same lock, either sees this worker still present or
							// sees null and starts a new one.
							thread = null;
							return;
						}
						hqi = Queue.remove(0);
					}
					// The download runs outside the list lock so callers can keep queuing while it
					// is in progress.
					readBitmapFromNetwork(hqi.url);
				}
			}
		}
	}

	/**
	 * Converts the EXIF orientation tag into a clockwise rotation in degrees, with 0 for every
	 * other tag value.
	 */
	private static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
}
