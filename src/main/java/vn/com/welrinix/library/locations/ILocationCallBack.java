package vn.com.welrinix.library.locations;

/**
 * Receives each location fix reported by an ILocationHelper.
 */
public interface ILocationCallBack {
    void OnChanged(String provider, double latitude, double longitude, float accuracy, long time, double altitude, float speed);
}
