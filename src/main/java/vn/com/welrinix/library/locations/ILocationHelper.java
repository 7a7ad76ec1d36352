package vn.com.welrinix.library.locations;

/**
 * Starts and stops location updates for a callback.
 */
public interface ILocationHelper {
    void start(ILocationCallBack callBack);

    void stop();
}
