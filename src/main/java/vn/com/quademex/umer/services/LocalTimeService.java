package vn.com.quademex.umer.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.quademex.umer.ui.YActivity;

/**
 * The clock the screens show: every second it broadcasts "audit.ocd.time" with the device time
 * under YActivity.SEND_HOUR, globally from Android 13 and through the local broadcast manager
 * before, the way LoginActivity listens for it.
 */
public class LocalTimeService extends Service {
    private final Handler handler = new Handler();
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("audit.ocd.time");
            intent.putExtra(YActivity.SEND_HOUR, format.format(new Date()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                sendBroadcast(intent);
            } else {
                LocalBroadcastManager.getInstance(LocalTimeService.this).sendBroadcast(intent);
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        handler.post(tick);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
