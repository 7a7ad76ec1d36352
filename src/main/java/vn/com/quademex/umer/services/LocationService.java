package vn.com.quademex.umer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The position for ComAttendantActivity: while it runs it listens to the GPS and network providers
 * of LocationManager and broadcasts "action.quademex.get.location" to the app: START when it
 * begins, then every fix under SEND_LOCATION (with SUCCESS), or ERROR when no provider can be used.
 */
public class LocationService extends Service implements LocationListener {
    private LocationManager manager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        send(new Intent().putExtra("START", ""));
        try {
            boolean listening = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 3000, 0, this);
                    listening = true;
                }
            }
            if (!listening)
                send(new Intent().putExtra("ERROR", "Chưa bật định vị GPS."));
        } catch (SecurityException ex) {
            send(new Intent().putExtra("ERROR", "Chưa cấp quyền xác định vị trí."));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        send(new Intent().putExtra("SEND_LOCATION", location).putExtra("SUCCESS", ""));
    }

    // Android 10 and older have no default bodies for these three.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void send(Intent intent) {
        sendBroadcast(intent.setAction("action.quademex.get.location").setPackage(getPackageName()));
    }

    @Override
    public void onDestroy() {
        if (manager != null)
            manager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
