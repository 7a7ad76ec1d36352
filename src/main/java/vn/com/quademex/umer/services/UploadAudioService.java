/*
 * Uploads queued audio entries on a single worker thread while a non-clearable notification is
 * showing. Each start command adds two entries tagged "1" and "2" to AUDIOS and makes sure a
 * worker is draining it. For each entry the worker picks a fixed file by tag and sends it with the
 * user's access token and file name through HttpUtils.uploadFile. Once the queue is empty, the
 * worker clears the thread field, cancels the notification and broadcasts completion. AUDIOS is
 * the lock shared by the main thread and the worker.
 */
package vn.com.quademex.umer.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.welrinix.library.core.HttpUtils;

public class UploadAudioService extends Service implements Runnable {

	private Thread thread;

	private NotificationManager notificationManager;
	public static final int UPDATE_PROGRESS = 1007;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		new AudioController(UploadAudioService.this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	public void showNotify() {
		// FLAG_NO_CLEAR keeps the notification from being swiped away; cancelling id 12 first
		// replaces any earlier copy.
		Notification.Builder builder = new Notification.Builder(this).setAutoCancel(false).setContentTitle("Quademex Audit")
				.setDefaults(Notification.DEFAULT_SOUND).setContentText("Audio uploading...")
				.setSmallIcon(R.drawable.ic_launcher);
		Notification notification = builder.getNotification();
		notification.flags = Notification.FLAG_NO_CLEAR;
		notificationManager.cancel(12);
		notificationManager.notify(12, notification);
	}

	public void cancelNotify() {
		notificationManager.cancel(12);
		send();
	}

	public void send() {
		Intent intent = new Intent("action.quademex.upload_audio");
		// Receivers of "action.quademex.upload_audio" get UPLOAD = 107 when the queue has drained.
		intent.putExtra("UPLOAD", 107);
		sendBroadcast(intent);
	}

	/**
	 * Filled on the main thread and drained by the worker; every access locks the list itself.
	 */
	private final List<AudioInfo> AUDIOS = new ArrayList<>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (AUDIOS) {
			AudioInfo info = new AudioInfo();
			info.Audio_path = "1";
			AUDIOS.add(info);

			info = new AudioInfo();
			info.Audio_path = "2";
			AUDIOS.add(info);

			startThread();
		}
		// Sticky, so the system may restart the service; the intent is never read here, so a
		// restart just queues the same two entries.
		return START_STICKY;
	}

	/**
	 * At most one worker drains the queue. While it is still draining, new entries are taken up by its loop
	 * rather than by another thread.
	 */
	private void startThread() {
		// When the worker is running, nothing happens, because its loop picks up the new entries.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		else if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
		else if (thread.getState() == Thread.State.TERMINATED) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Reads the whole file into memory and closes it in finally. A length of 2 GB or more does not
	 * survive the cast to int, so it throws rather than allocating a wrong-sized array.
	 */
	public static byte[] readFile(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long longlength = raf.length();
			int length = (int) longlength;
			if (length != longlength)
				throw new IOException("File size >= 2 GB");
			byte[] data = new byte[length];
			raf.readFully(data);
			return data;
		} finally {
			raf.close();
		}
	}

	@Override
	public void run() {
		// Locking the service instance means two run bodies never overlap, even if a second thread
		// is started.
		synchronized (this) {
			final JSONLogin user = Helper.getUser(UploadAudioService.this);

			showNotify();
			while (true) {
				AudioInfo audioInfo;
				synchronized (AUDIOS) {
					if (AUDIOS.isEmpty()) {
						// The thread field is cleared under the AUDIOS lock, which onStartCommand
						// also holds while adding entries and calling startThread. An add
						// therefore either happens before this empty check and is drained, or sees
						// the field as null and starts a new worker.
						thread = null;
						break;
					}
					audioInfo = AUDIOS.remove(0);
				}
				// Only entries with Uploaded at 0 or below are sent; others are dropped from the
				// queue.
				if (audioInfo != null && audioInfo.Uploaded <= 0) {
					Log.i("UPLOAD Audio", audioInfo.Audio_path);
					try {
						String MEDIA_DIR = Environment.getExternalStorageDirectory().getPath();

						File file = null;
						if (audioInfo.Audio_path.equals("1")) {
							file = new File(MEDIA_DIR + "/Unime/Images/20171020/IMAGE_20171020_1508483042132.dat");
						}
						else {
							file = new File(MEDIA_DIR + "/Unime/Images/20171020/IMAGE_20171020_1508483034988.dat");
						}
						Map<String, String> params = new HashMap<>();
						params.put("access_token", user.access_token);
						params.put("FileName", file.getName());

						// Upload IOExceptions are caught here, and any other exception, such as a
						// null user, is caught by the outer block; either way the loop moves on to
						// the next entry.
						try {
							HttpUtils.uploadFile("https://media.example/UploadAudio.ashx", params, file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("UPLOAD IMAGE", "END");
				}
			}

			// Also broadcasts the completion intent through send.
			cancelNotify();
		}
	}
}
