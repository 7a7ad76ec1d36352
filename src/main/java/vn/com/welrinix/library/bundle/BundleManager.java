/*
 * Forwards each get, put and remove call unchanged to a BundleController. Each manager creates its
 * own controller from the context it is given.
 */
package vn.com.welrinix.library.bundle;

import android.content.Context;
import android.os.Bundle;

public class BundleManager {

    private final BundleController controller;

    public BundleManager(Context ctx) {
        controller = new BundleController(ctx);
    }

    public Bundle getBundle(String bundleKey) {
        return controller.getBundle(bundleKey);
    }

    public void putBundle(String bundleKey, Bundle bundleValue) {
        controller.putBundle(bundleKey, bundleValue);
    }

    public void removeKey(String bundleKey) {
        controller.removeKey(bundleKey);
    }

    public void removeAll() {
        controller.removeAll();
    }
}
