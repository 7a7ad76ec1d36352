/*
 * Counts down to a target number of minutes measured from a start timestamp given in the intent,
 * and broadcasts the remaining time as "mm:ss" once a second on
 * "action.quademex.gettime_checkout", then "FINISH". Each start command cancels any running timer
 * before it creates a new one. If the target has already passed, it broadcasts "FINISH" at once.
 */
package vn.com.quademex.umer.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeCheckOutService extends Service {
    private CountDownTimer count;
    private long time;
    private int target;
    private int reset;
	final SimpleDateFormat formatH = new SimpleDateFormat("mm:ss");

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
		time = intent.getExtras().getLong("TIME_OVERVIEW");
        target =  intent.getExtras().getInt("TARGET_TIME");
        reset = intent.getExtras().getInt("RESET", 0);
        // RESET == 1 cancels a running timer even when no new one is created.
        if (reset == 1) {
            if (count != null) {
                count.cancel();
            }
        }
        // Example: target 30 and 615,000 ms elapsed (10 min 15 s) gives a timer of 1,800,000 −
        // 615,000 = 1,185,000 ms.
        if((System.currentTimeMillis() - time) < (target * 60000)) {
            long t = (System.currentTimeMillis() - time);
            if (count != null) {
                count.cancel();
            }
            count = new CountDownTimer( (target * 60000) - t, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Setting the hour to zero leaves only minutes and seconds for the "mm:ss"
                    // format; 1,185,000 ms remaining shows as "19:45".
                    send(formatH.format(removeTime(new Date(millisUntilFinished))));
                }
                public void onFinish() {
                    send("FINISH");
                }
            }.start();
        }
        else {
            if (count != null) {
                count.cancel();
            }
            send("FINISH");
        }
        return START_NOT_STICKY;
    }

	public void send(String text) {
		Intent intent = new Intent("action.quademex.gettime_checkout");
		intent.putExtra("TIME_TARGET", text);
		sendBroadcast(intent);
		// Calling onDestroy directly reaches stopSelf, so the service stops after the final
		// broadcast.
		if (text.equals("FINISH")) {
            onDestroy();
        }
	}

	public Date removeTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return cal.getTime();
	}

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
