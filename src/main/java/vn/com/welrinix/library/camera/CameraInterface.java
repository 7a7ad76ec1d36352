package vn.com.welrinix.library.camera;

import android.hardware.Camera;

/**
 * Opens the device camera for CameraManager: the first back-facing one, or camera 0 when none
 * faces back; null when the device has no camera.
 */
@SuppressWarnings("deprecation")
public final class CameraInterface {

    private CameraInterface() {
    }

    public static Camera open() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        int index = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        return Camera.open(index);
    }
}
