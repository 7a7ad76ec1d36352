/*
 * Records microphone audio to an MPEG-4/AAC file in a per-day folder under the public Downloads
 * directory, driven by start intents. A start intent stops and releases any recorder still
 * running, reads the shop from the "STORELIST" extra, opens a new file named by the time of day,
 * and starts a handler task that logs elapsed time once per second. A "STOP_SERVICE" intent stops
 * the recorder and then either saves the file's details through AudioController or deletes the
 * file, before the service stops itself. The stop branch reads FileName, OutFilePath and mShop, so
 * a start must come first.
 */
package vn.com.quademex.umer.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.core.URLs;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.StoreListInfo;

public class RecorderService extends Service {
	private static final String TAG = "RecorderService";

	private MediaRecorder mMediaRecorder;
	private boolean mRecordingStatus;
	/**
	 * Set by startRecording and read by the stop branch, which either saves these values or
	 * deletes the file at OutFilePath.
	 */
	private String FileName;
	private String OutFilePath;

	private AudioController controller;

	private Handler mHandler = new Handler();
	private long mStartTime = 0;
	/**
	 * Static and public, so it outlives a single service instance; a stop with SAVE above 0 reads
	 * ShopId from it.
	 */
	public static StoreListInfo mShop;

	@Override
	public void onCreate() {
		super.onCreate();
		controller = new AudioController(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is not sticky, so the system never restarts it with a null intent. A null
		// action throws here. Any action other than "STOP_SERVICE" starts a new recording.
		if (intent.getAction().equals("STOP_SERVICE")) {
			// A missing "SAVE" extra counts as 0, so the file is deleted rather than saved.
			int save = intent.getIntExtra("SAVE", 0);
			stopRecording();
			if (save > 0) {
				mRecordingStatus = false;
				AudioInfo info = new AudioInfo();
				// URLs.TODAY() must be all digits, or parseInt throws NumberFormatException. The
				// same value also names the day folder in getAudioDir.
				info.Audio_date = Integer.parseInt(URLs.TODAY());
				info.Audio_name = FileName;
				info.Audio_path = OutFilePath;
				info.ShopId = mShop.ShopId;
				info.Uploaded = 0;
				controller.insert(info);
				Toast.makeText(getApplicationContext(), "Đã lưu", Toast.LENGTH_SHORT).show();
				Utility.cancelNotification(getApplicationContext(), 111);
			}
			else {
				File file = new File(OutFilePath);
				if(file.exists()) {
					file.delete();
				}
			}
			stopSelf();
		}
		else {
			// A recording still running is stopped and released first. The flag is then cleared
			// just before the check below, so every start command begins a new recording.
			if (mRecordingStatus) {
				stopRecording();
			}
			mRecordingStatus = false;
			// Calls Service's own onStart, not the empty override below.
			super.onStart(intent, startId);
			mShop = (StoreListInfo) intent.getSerializableExtra("STORELIST");
			if (!mRecordingStatus) {
				startRecording();
				// The timer measures from here using uptimeMillis, the same clock that postAtTime
				// uses in the task; removing pending callbacks first keeps a single copy of the
				// task scheduled.
				mStartTime = SystemClock.uptimeMillis();
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHandler.postDelayed(mUpdateTimeTask, 100);
			}
			Toast.makeText(getApplicationContext(), "Đang ghi âm", Toast.LENGTH_SHORT).show();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
	}

	@Override
	public void onDestroy() {
		// Only the timer is stopped here; the recorder is stopped and released only through
		// stopRecording.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}

	/**
	 * Returns false if prepare or start throws IllegalStateException or IOException, and
	 * mRecordingStatus then stays as it was. For example, a start at 14:05:09 writes
	 * "14-05-09.mp4" in today's folder, so two starts within the same second use the same path.
	 */
	public boolean startRecording() {
		try {
			FileName = new SimpleDateFormat("HH-mm-ss").format(new Date(System.currentTimeMillis())) + ".mp4";
			OutFilePath = getAudioDir() + "/" + FileName;

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			mMediaRecorder.setOutputFile(OutFilePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			mRecordingStatus = true;
			return true;
		} catch (IllegalStateException e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Builds Downloads/Unime/Audio/<URLs.TODAY()> one level at a time, creating each level only
	 * when it is missing.
	 */
	private File getAudioDir() {
		File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File quademex = new File(sdDir, "Unime");
		if (!quademex.exists()) {
			quademex.mkdir();
		}
		File audio = new File(quademex, "Audio");
		if (!audio.exists()) {
			audio.mkdir();
		}
		File date = new File(audio, URLs.TODAY());
		if (!date.exists()) {
			date.mkdir();
		}
		return date;
	}
	public void stopRecording() {
		Toast.makeText(getApplicationContext(), "Kết thúc ghi âm", Toast.LENGTH_SHORT).show();
		try {
			// Every exception is caught and logged, including a stop with no recorder or one that
			// was never started, so a stop intent still goes on to save or delete the file.
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			mMediaRecorder.release();
		} catch (Exception e) {
			Log.d("Record", e.toString());
		}
	}

	/**
	 * Reschedules itself on whole-second boundaries from mStartTime. Example: 125,300 ms elapsed
	 * gives seconds 125, minutes 2 and seconds 5, so it logs "2:05" and next runs at start +
	 * 126,000 ms.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			long start = mStartTime;
			int seconds = (int) ((SystemClock.uptimeMillis() - start) / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			mHandler.postAtTime(this, start + (((minutes * 60) + seconds + 1) * 1000));
			Log.e("lblTimer", minutes + ":"
							+ ((seconds > 9) ? seconds : ("0" + seconds)));
		}
	};
}
