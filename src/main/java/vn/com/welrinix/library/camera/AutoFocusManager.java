package vn.com.welrinix.library.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the preview in focus while CameraManager previews: asks the camera to focus, and again
 * two seconds after each focus completes, until stop().
 */
@SuppressWarnings("deprecation")
final class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    private final Runnable focus = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                try {
                    camera.autoFocus(AutoFocusManager.this);
                } catch (RuntimeException e) {
                    // The camera may refuse while it is busy; the next round tries again.
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        }
    };

    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        focus.run();
    }

    @Override
    public void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) {
            handler.postDelayed(focus, INTERVAL_MS);
        }
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focus);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException ignored) {
        }
    }
}
