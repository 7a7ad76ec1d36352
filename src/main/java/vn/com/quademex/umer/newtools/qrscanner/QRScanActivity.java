/*
 * Scans one QR code with the embedded ZXing camera view and returns its text to the launching
 * activity. onCreate sets up a continuous decoder limited to QR codes. The first successful decode
 * pauses the scanner, puts the text under the "QRCODE" extra with RESULT_OK and finishes. A
 * CaptureManager runs the camera, and the overrides pass it the lifecycle, saved-state and
 * permission callbacks it needs. The flash button toggles the torch, and the view's TorchListener
 * callbacks keep the torch flag and the button icon in step. If the device has no camera flash,
 * the flash controls are hidden.
 */
package vn.com.quademex.umer.newtools.qrscanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.umer.R;

public class QRScanActivity extends Activity implements DecoratedBarcodeView.TorchListener {
    private CaptureManager captureManager;
    private DecoratedBarcodeView scannerView;
    private boolean torch;
    private ImageButton flash;
    private View flashLayout;


    /**
     * TRY_HARDER trades decoding speed for accuracy, and CHARACTER_SET makes byte-mode content
     * decode as UTF-8.
     */
    private Map<DecodeHintType, ?> getDecodeHints()
    {
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_qrscanner);
        scannerView = (DecoratedBarcodeView) findViewById(R.id.scanner);
        flash = (ImageButton) findViewById(R.id.flash);
        flashLayout = findViewById(R.id.flashLayout);

        scannerView.decodeContinuous(result -> {
            // Continuous decoding would keep firing this callback while the activity finishes, so
            // pausing first means only one result is set.
            scannerView.pause();
            String textResult = result.getText();
            Intent data = new Intent();
            data.putExtra("QRCODE",textResult);
            Log.d("CHECKQRX",textResult);
            setResult(Activity.RESULT_OK,data);
            Log.d("CHECK_QR",textResult);
            QRScanActivity.this.finish();
        });

        scannerView.setTorchListener(this);
        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setFocusMode(CameraSettings.FocusMode.AUTO);
        // With this setting the camera also tries to read inverted codes, light on dark, as well
        // as normal ones.
        cameraSettings.setScanInverted(true);

        scannerView.setCameraSettings(cameraSettings);
        // The decoder factory combines the QR-only format list with the hints above; the
        // character-set argument is null because the hints already give UTF-8.
        scannerView.setDecoderFactory(new DefaultDecoderFactory(Arrays.asList(BarcodeFormat.QR_CODE), getDecodeHints(), null, 2));

        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashLayout.setVisibility(View.GONE);
        }

        captureManager = new CaptureManager(this, scannerView);
        // This reads the scan options from the launching Intent and from any saved state.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // If camera permission is missing, no dialog is shown to the user.
        captureManager.setShowMissingCameraPermissionDialog(false);
    }

    /**
     * The toggle reads torch, which only onTorchOn and onTorchOff update. The flag and icon
     * therefore change when the view reports the switch, not at the click.
     */
    public void onFlashClick(View v) {
        if (torch) {
            scannerView.setTorchOff();
        } else {
            scannerView.setTorchOn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    public void onHistoryClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not consume reach the default
        // handling.
        return scannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTorchOn() {
        // The view calls this after the torch is on, which keeps the next onFlashClick choosing
        // setTorchOff.
        torch = true;
        flash.setImageResource(R.drawable.ic_flash_on);
    }

    @Override
    public void onTorchOff() {
        torch = false;
        flash.setImageResource(R.drawable.ic_flash_off);
    }
}
