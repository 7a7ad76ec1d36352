/*
 * A full-screen CameraX capture screen. Once permissions are granted, it binds a preview and an
 * ImageCapture use case to the activity lifecycle. The user can cycle the flash, flip cameras, and
 * zoom by pinch or slider, then save a JPEG into a file made by CameraUtils. After a save, the
 * preview is unbound and a bitmap of the PreviewView is shown for review. ClickBackControl records
 * the screen state (0 live camera, 1 reviewing, 2 accepted), and onBackPressed uses it to clear
 * the stored path, go back to the camera, or finish with RESULT_OK. The allowClickTakePhoto flag
 * blocks overlapping captures, and the rotate value from the orientation listener is applied
 * before each shot.
 */
package vn.com.quademex.umer.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.ui.TouchImageView;
import vn.com.quademex.umer.ui.YActivity;

public class TakePicActivity extends YActivity {
    TouchImageView imgPreviewPhoto;
    Button captureImage, btnPhotoOk, btnPhotoReTake, cameraFlip;
    PreviewView mPreviewView;
    LinearLayout linearLayout, photoDisplayScreen;
    private View cameraFlash;
    private SeekBar zoomBar;
    /**
     * Null until the provider future in startCamera completes, so anything that reaches it earlier
     * throws.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * cControl and cInfo are set only after a successful bind in startCamera, and the zoom
     * handlers depend on both.
     */
    public CameraControl cControl;
    public CameraInfo cInfo;
    private Camera camera;
    ExecutorService cameraExecutor;
    /**
     * ImageCapture delivers its save callbacks on this background thread, which is why those
     * callbacks post their UI work to the main looper.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private int REQUEST_CODE_PERMISSIONS = 1001;
    private String[] REQUIRED_PERMISSIONS_33 = new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.CAMERA"};
    private String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Only the value "FRONT" (case-insensitive) changes behaviour: it switches CAMRATIO to 4:3
     * when startCamera runs.
     */
    private String CAMTYPE = "BACK";
    private int CAMFLASH = ImageCapture.FLASH_MODE_OFF;
    /**
     * Only startCamera changes this, setting it to 4:3 for the front camera; nothing in this class
     * sets it back to 16:9.
     */
    private int CAMRATIO = AspectRatio.RATIO_16_9;
    private ImageCapture imageCapture = null;
    private Preview preview;
    /**
     * Starts at the back camera no matter what the CAMTYPE extra says; only the flip button
     * changes the selector.
     */
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    /**
     * Cycles OFF, then ON, then AUTO, then back to OFF. It is read again each time startCamera
     * builds a new ImageCapture, so the mode survives a camera flip.
     */
    private int flashMode = ImageCapture.FLASH_MODE_OFF;
    ImageCapture.OutputFileOptions outputFileOptions;
    public ScaleGestureDetector scaleGestureDetector;
    private OrientationEventListener orientationEventListener;

    File file;
    /**
     * Holds a Surface.ROTATION_* constant written by the orientation listener and read once per
     * capture.
     */
    int rotate = 0;
    /**
     * Set to false while a captured photo is on screen, so pinch gestures no longer reach the
     * camera zoom.
     */
    boolean allowTouch = true;

    /**
     * allowClickTakePhoto is 1 when a capture may start and 0 while one is saving.
     */
    int ClickBackControl = 0, allowClickTakePhoto = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_takepic);

        mPreviewView = findViewById(R.id.previewView);
        captureImage = findViewById(R.id.captureImg);
        linearLayout = findViewById(R.id.linearLayout);
        photoDisplayScreen = findViewById(R.id.photoDisplayScreen);
        cameraFlash = findViewById(R.id.camera_flash);
        btnPhotoOk = findViewById(R.id.btnPhotoOk);
        btnPhotoReTake = findViewById(R.id.btnPhotoReTake);
        imgPreviewPhoto = findViewById(R.id.imgPreviewPhoto);
        zoomBar = findViewById(R.id.zoomBar);
        cameraFlip = findViewById(R.id.camera_flip);

        // A missing extra falls back to "BACK", so the later equalsIgnoreCase call in startCamera
        // never sees null.
        CAMTYPE = getIntent().getStringExtra("CAMTYPE");
        if (CAMTYPE == null) {
            CAMTYPE = "BACK";
        }

        // Set SeekBar để Zoom
        zoomBar.setMax(100);
        // The slider runs from 0 to 100 and maps onto CameraX linear zoom from 0 to 1.
        zoomBar.setProgress(0);

        // Listener setup, the orientation listener and the first camera start (or permission
        // request) all happen inside setClickInit.
        setClickInit();
    }

    void setClickInit() {

        // Retake deletes the saved file, turns touch back on and rebinds the camera through
        // ShowPhotoControl(true). It relies on file having been set by an earlier takePhoto.
        btnPhotoReTake.setOnClickListener(v -> {
            ClickBackControl = 0;
            allowTouch = true;
            file.delete();
            ShowPhotoControl(true);
        });

        btnPhotoOk.setOnClickListener(v -> {
            // State 2 makes onBackPressed finish with RESULT_OK instead of clearing the stored
            // path.
            ClickBackControl = 2;
            onBackPressed();
        });

        cameraFlash.setOnClickListener(view -> {
            switch (flashMode) {
                case ImageCapture.FLASH_MODE_OFF:
                    flashMode = ImageCapture.FLASH_MODE_ON;
                    cameraFlash.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_flash_on));
                    break;
                case ImageCapture.FLASH_MODE_ON:
                    flashMode = ImageCapture.FLASH_MODE_AUTO;
                    cameraFlash.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_flash_auto));
                    break;
                default:
                    flashMode = ImageCapture.FLASH_MODE_OFF;
                    cameraFlash.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_flash_off));
            }
            // imageCapture is null until the provider callback has run, and the exception is
            // swallowed; the chosen mode still applies later because startCamera builds
            // ImageCapture with flashMode.
            try {
                imageCapture.setFlashMode(flashMode);
            } catch (Exception ignored) {
            }
        });

        cameraFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This compares by reference against the library's shared constant, which works
                // because only those two constants are ever assigned here.
                if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                    cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
                    CAMTYPE = "FRONT";
                } else {
                    cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                    CAMTYPE = "BACK";
                }
                try {
                    // The old use cases are released before startCamera builds new ones for the
                    // new selector. Before the first provider callback cameraProvider is null, and
                    // the exception is ignored.
                    cameraProvider.unbindAll();
                    startCamera();
                } catch (Exception ignored) {
                }
            }
        });

        captureImage.setOnClickListener(v -> takePhoto());

        /* Rotate CAMERA */
        orientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor reports degrees clockwise from 0 to 359. For example, 100 falls in
                // [45,135) and gives ROTATION_270. Values below 45 or from 315 up, and
                // ORIENTATION_UNKNOWN (-1), fall through to ROTATION_0.
                if (orientation >= 45 && orientation < 135) {
                    rotate = Surface.ROTATION_270;
                } else if (orientation >= 135 && orientation < 225) {
                    rotate = Surface.ROTATION_180;
                } else if (orientation >= 225 && orientation < 315) {
                    rotate = Surface.ROTATION_90;
                } else {
                    rotate = Surface.ROTATION_0;
                }

            }
        };

        try {
            // Without an orientation sensor the listener stays off, and rotate stays at ROTATION_0
            // for every capture.
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }
        } catch (Exception e) {
            Toast.makeText(TakePicActivity.this, "Failed Orientation: " + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("CHECK_CAM", "CAM " + e.toString());
        }

        cameraExecutor = Executors.newSingleThreadExecutor();

        // Request camera permissions
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            // API 33 and above request the first permission list; older versions request CAMERA
            // with WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS_33, REQUEST_CODE_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    /**
     * false hides the camera controls and shows the review panel. true does the reverse and
     * rebinds preview and imageCapture, because a completed capture unbinds the preview.
     */
    private void ShowPhotoControl(boolean bool) {
        if (!bool) {
            mPreviewView.setVisibility(View.GONE);
            zoomBar.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            photoDisplayScreen.setVisibility(View.VISIBLE);
            cameraFlash.setVisibility(View.GONE);

        } else {
            mPreviewView.setVisibility(View.VISIBLE);
            zoomBar.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            photoDisplayScreen.setVisibility(View.GONE);
            cameraFlash.setVisibility(View.VISIBLE);

            // bind to lifeCycle:
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
        }
    }

    /**
     * The argument is the reverse of "show": true hides the capture, flip, flash and zoom
     * controls, and false shows them.
     */
    void HideTakePicButton(boolean bool) {

        if (!bool) {
            captureImage.setVisibility(View.VISIBLE);
            cameraFlip.setVisibility(View.VISIBLE);
            cameraFlash.setVisibility(View.VISIBLE);
            zoomBar.setVisibility(View.VISIBLE);
        } else {
            captureImage.setVisibility(View.GONE);
            cameraFlip.setVisibility(View.GONE);
            cameraFlash.setVisibility(View.GONE);
            zoomBar.setVisibility(View.GONE);
        }
    }

    /**
     * The work runs in a listener on the main executor once the provider future completes, so
     * every field set here is still null when this method returns.
     */
    private void startCamera() {

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                // The ratio has to be settled before the ImageCapture builder below reads it.
                if (CAMTYPE.equalsIgnoreCase("FRONT")) {
                    CAMRATIO = AspectRatio.RATIO_4_3;
                }

                // get() does not block here, because this listener runs only after the future has
                // completed.
                cameraProvider = cameraProviderFuture.get();

                // Fresh use cases are built on every call. That is why flash mode and ratio are
                // kept in fields rather than read from the old objects.
                preview = new Preview.Builder()
                        .build();
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setJpegQuality(75)
                        .setTargetAspectRatio(CAMRATIO)
                        .setFlashMode(flashMode)
                        .build();

                Preview.SurfaceProvider surfaceProvider = mPreviewView.getSurfaceProvider();
                preview.setSurfaceProvider(surfaceProvider);

                // Bind to lifeCycle:
                try {
                    // unbindAll clears any earlier binding so this bind with the current selector
                    // can go ahead. If binding fails, a toast is shown, cControl and cInfo keep
                    // their previous values, and zoom setup still runs.
                    cameraProvider.unbindAll();
                    camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

                    cControl = camera.getCameraControl();
                    cInfo = camera.getCameraInfo();

                } catch (Exception e) {
                    Toast.makeText(TakePicActivity.this, "Failed " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                // The pinch detector and the slider listener are both installed again after every
                // start.
                pinchToZoom();
                setUpZoomSlider();
            } catch (ExecutionException | InterruptedException e) {
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Each pinch step multiplies the current zoom ratio by the gesture's scale factor. For
     * example, a ratio of 2.0 with a factor of 1.1 asks for 2.2.
     */
    private void pinchToZoom() {
        ScaleGestureDetector.SimpleOnScaleGestureListener listener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                LiveData<ZoomState> zoomState = cInfo.getZoomState();

                float currentZoom = 0;
                try {
                    currentZoom = zoomState.getValue().getZoomRatio();
                } catch (NullPointerException e) {
                }
                // The linear zoom is read before the new ratio takes effect, so the slider shows
                // the previous step. For example, 0.35 sets progress to 35.
                float currentLinearZoom = zoomState.getValue().getLinearZoom();

                float delta = detector.getScaleFactor();

                cControl.setZoomRatio(currentZoom * delta);
                zoomBar.setProgress((int) (currentLinearZoom * 100));
                return true;
            }
        };

        scaleGestureDetector = new ScaleGestureDetector(getBaseContext(), listener);
    }

    /**
     * A user drag to progress 40 calls setLinearZoom(0.4f).
     */
    private void setUpZoomSlider() {
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from pinchToZoom also arrive here, so only user
                // drags drive zoom.
                if (fromUser) {
                    cControl.setLinearZoom(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The 0 flag makes a tap during a save a no-op, so at most one capture is in progress at a
     * time.
     */
    private void takePhoto() {
        if (allowClickTakePhoto == 0) {
            return;
        }
        HideTakePicButton(true);
        allowClickTakePhoto = 0;

        try {
            // If the file cannot be created, the guard flag and the controls are restored and no
            // capture starts.
            file = CameraUtils.createImageFile(this);
        } catch (Exception error) {
            Log.e("CHECK_IMG_2", error.toString());
            allowClickTakePhoto = 1;
            HideTakePicButton(false);
            return;
        }

        // createImageFile succeeded here; a failure returned above.
        CameraUtils.CreateShare(this, file.getAbsolutePath());

        // Uses the latest orientation reading, so the saved image matches how the device is held
        // at the moment of the tap.
        imageCapture.setTargetRotation(rotate);
        outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();

        // The saved-image callback arrives on the executor thread, and all view and state changes
        // are posted to the main looper.
        imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Entering review state 1 turns off pinch zoom and makes Back return to
                        // the camera.
                        allowTouch = false;
                        ClickBackControl = 1;
                        // Only the preview is unbound; imageCapture stays bound until
                        // ShowPhotoControl(true) binds both again.
                        cameraProvider.unbind(preview);
                        Toast.makeText(TakePicActivity.this, "\u0110a\u0303 chu\u0323p hi\u0300nh", Toast.LENGTH_SHORT).show();
                        ShowPhotoControl(false);
                        try {
                            // The review image is a bitmap grabbed from the PreviewView, not the
                            // JPEG decoded from the file. If the grab fails, it is only logged.
                            Bitmap images = mPreviewView.getBitmap();
                            imgPreviewPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imgPreviewPhoto.setImageBitmap(images);
                            imgPreviewPhoto.resetZoom();
                        } catch (Exception e) {
                            Log.e("CHECK_TAKPIC", "TAKEPIC: " + e.toString());
                        }

                        // The capture guard and the buttons are restored only after the review
                        // screen is set up.
                        allowClickTakePhoto = 1;
                        HideTakePicButton(false);
                    }
                });
            }

            @Override
            public void onError(ImageCaptureException exception) {
                // On failure the file stays as created, and only the capture guard and the buttons
                // are restored.
                exception.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() -> {
                    allowClickTakePhoto = 1;
                    HideTakePicButton(false);
                });
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While a photo is being reviewed, touches are consumed as unhandled and never reach the
        // scale detector.
        if (allowTouch) {
            scaleGestureDetector.onTouchEvent(motionEvent);
            return super.onTouchEvent(motionEvent);
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // State 0 is the live camera: leaving from it removes PHOTO_PATH from the PHOTOSHARE
        // preferences. commit() writes synchronously, before the activity closes.
        if (ClickBackControl == 0) {
            SharedPreferences sharedPreferences = getSharedPreferences("PHOTOSHARE", Context.MODE_PRIVATE);
            sharedPreferences.edit().remove("PHOTO_PATH").commit();
            super.onBackPressed();
        } else if (ClickBackControl == 1) {
            // In review, Back returns to the live camera and resets the state. Unlike Retake, it
            // does not delete the saved file.
            ShowPhotoControl(true);
            ClickBackControl = 0;
        } else if (ClickBackControl == 2) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cameraExecutor is shut down here; the capture executor field is separate and is not
        // touched.
        cameraExecutor.shutdown();
    }

    /**
     * Returns false at the first missing permission in the list that matches the running API
     * level, and true only when every entry is granted.
     */
    private boolean allPermissionsGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (String permission : REQUIRED_PERMISSIONS_33) {
                if (ContextCompat.checkSelfPermission(TakePicActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(TakePicActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // The result is rechecked with allPermissionsGranted rather than read from
            // grantResults. Any denial closes the screen.
            if (allPermissionsGranted()) {
                startCamera();
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
