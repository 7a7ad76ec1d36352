package vn.com.welrinix.library.locations;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Location fixes from the GPS and network providers of android.location.LocationManager,
 * reported on the handler's thread every interval seconds.
 */
public class LocationHelper implements ILocationHelper, LocationListener {
    private final LocationManager manager;
    private final Handler handler;
    private final int interval;
    private ILocationCallBack callBack;

    public LocationHelper(Context context, Handler handler) {
        this(context, handler, 10);
    }

    public LocationHelper(Context context, Handler handler, int interval) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = handler;
        this.interval = interval;
    }

    @Override
    public void start(ILocationCallBack callBack) {
        this.callBack = callBack;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!manager.isProviderEnabled(provider)) continue;
                manager.requestLocationUpdates(provider, interval * 1000L, 0, this, handler.getLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) onLocationChanged(last);
            } catch (SecurityException | IllegalArgumentException e) {
            }
        }
    }

    @Override
    public void stop() {
        manager.removeUpdates(this);
        callBack = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callBack != null)
            callBack.OnChanged(location.getProvider(), location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), location.getTime(), location.getAltitude(), location.getSpeed());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
