package vn.com.welrinix.library.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private final Context context;
    private Camera.PictureCallback pictureCallback;
    private Camera camera;
    private boolean previewing;
    private AutoFocusManager autoFocusManager;

    public CameraManager(Context ctx, Camera.PictureCallback pictureCallback) {
        context = ctx;
        this.pictureCallback = pictureCallback;
    }

    /**
     * Opens the camera driver.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        // Reuses the camera already held and opens a new one only when none is; a null from
        // CameraInterface.open becomes an IOException and leaves the field unset.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = CameraInterface.open();
            if (theCamera == null)
                throw new IOException();
            camera = theCamera;
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void open(SurfaceHolder holder, int cx, int cy) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = CameraInterface.open();
            if (theCamera == null)
                throw new IOException();
            camera = theCamera;
        }

        // The preview size is set here, before any preview starts, since it can't change while the
        // preview runs.
        Parameters para = theCamera.getParameters();
        Size size = getBestPreviewSize(cx, cy, para);
        if (size != null) {
            para.setPreviewSize(size.width, size.height);
            theCamera.setParameters(para);
        }

        theCamera.setPreviewDisplay(holder);
    }

    /**
     * Returns true if the camera is open.
     */
    public boolean isOpen() {
        synchronized (this) {
            return (camera != null);
        }
    }

    /**
     * Leaves previewing and autoFocusManager as they are; stopPreview before this resets both.
     */
    public synchronized void close() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Does nothing when no camera is open.
     */
    public void onFlash() {
        if (camera == null) return;
        Parameters para = camera.getParameters();
        para.setFlashMode(Parameters.FLASH_MODE_ON);
        camera.setParameters(para);
    }

    public void offFlash() {
        if (camera == null) return;
        Parameters para = camera.getParameters();
        para.setFlashMode(Parameters.FLASH_MODE_OFF);
        camera.setParameters(para);
    }

    public void outoFlash() {
        if (camera == null) return;
        Parameters para = camera.getParameters();
        para.setFlashMode(Parameters.FLASH_MODE_AUTO);
        camera.setParameters(para);
    }

    public synchronized void takePicture() {
        if (camera == null) return;
        // Shutter and raw callbacks are null, so only the JPEG data reaches pictureCallback.
        camera.takePicture(null, null, pictureCallback);
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        Camera theCamera = camera;
        // The previewing flag makes repeated calls no-ops, so only one AutoFocusManager is created
        // per preview run.
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
            autoFocusManager = new AutoFocusManager(context, camera);
        }
    }

    /**
     * Lowers the zoom index by one, clamped at 0; at zoom 3 it moves to 2, smoothly where supported,
     * otherwise set directly. Any exception is swallowed.
     */
    public synchronized void zoomUp() {
        Camera theCamera = camera;
        if (theCamera == null || !theCamera.getParameters().isZoomSupported()) return;
        try {
            int maxZoom = theCamera.getParameters().getMaxZoom();
            int zoomValue = theCamera.getParameters().getZoom() - 1;

            if (zoomValue < 0) zoomValue = 0;
            if (zoomValue >= 0 && zoomValue <= maxZoom) {
                setZoom(theCamera, zoomValue);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Raises the zoom index by one, clamped at getMaxZoom; with a maximum of 30, zoom 30 stays at
     * 30.
     */
    public synchronized void zoomDown() {
        Camera theCamera = camera;
        if (theCamera == null || !theCamera.getParameters().isZoomSupported()) return;
        try {
            int maxZoom = theCamera.getParameters().getMaxZoom();
            int zoomValue = theCamera.getParameters().getZoom() + 1;

            if (zoomValue > maxZoom) zoomValue = maxZoom;
            if (zoomValue >= 0 && zoomValue <= maxZoom) {
                setZoom(theCamera, zoomValue);
            }
        } catch (Exception ex) {
        }
    }

    /** Moves to the zoom index smoothly where the camera supports it, otherwise sets it directly. */
    private static void setZoom(Camera theCamera, int zoomValue) {
        Parameters para = theCamera.getParameters();
        if (para.isSmoothZoomSupported()) {
            theCamera.startSmoothZoom(zoomValue);
        } else {
            para.setZoom(zoomValue);
            theCamera.setParameters(para);
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        // Autofocus is stopped and dropped even when no preview runs, so the next startPreview
        // always builds a fresh one.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    // Picks the largest supported preview size that fits within the given bounds.
    private Size getBestPreviewSize(int cx, int cy, Parameters parameters) {
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        // Stays null when no supported size fits; for bounds 1280x720, a 1920x1080 size is skipped
        // and 1280x720 beats 640x480. On equal area the earlier size is kept.
        Size selectedSize = null;
        for (Size size : sizes) {
            if (size.width <= cx && size.height <= cy)
                if (selectedSize == null || (size.width * size.height > selectedSize.width * selectedSize.height))
                    selectedSize = size;
        }
        return selectedSize;
    }
}
