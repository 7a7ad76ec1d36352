/*
 * Shows a splash screen that checks runtime permissions and then opens the main or login screen.
 * onCreate builds the permission list for the device's Android version and requests only those not
 * yet granted. The result, immediate or from onRequestPermissionsResult, goes to sendResult. On
 * success, startMain waits two seconds and opens MainActivity when a stored user exists, otherwise
 * LoginActivity, clearing the task. On failure only a dialog is shown and the app stays on this
 * screen.
 */
package vn.com.quademex.umer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.JSONLogin;

public class WelcomeActivity extends Activity {

	/**
	 * Set when the delayed navigation runs; null means no stored user was found.
	 */
	public JSONLogin USER = null;

	/**
	 * Replaced in onCreate by a fixed-size list for the current Android version.
	 */
	List<String> reqPermissions = new ArrayList<>();
	/**
	 * The code passed to requestPermissions, so onRequestPermissionsResult can tell its own reply
	 * apart.
	 */
	private static final int REQUEST_CODE = 1001;
	/**
	 * Bound to the thread that creates the activity; it runs the delayed navigation, and onDestroy
	 * clears its queue.
	 */
	private final Handler handler = new Handler();

	private ArrayList<String> LEFT_PERMISSIONS = new ArrayList<String>();
	private android.app.AlertDialog alert = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// When the launcher starts the app again while this activity is not the root of its
			// task, this copy closes instead of restarting the flow.
			if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
				//Kiểm tra chạy lại từ đầu
				finish();
				return;
			}

			// Window features must be requested before setContentView, so this step comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e){
			e.printStackTrace();
		}

		setContentView(R.layout.welcome_activity1);

		// + Set visible text version
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		// Shows the installed package's versionName; if the lookup fails, the label keeps its
		// layout text.
		PackageManager pacman = getPackageManager();

		try {
			String strVebrsionName = pacman.getPackageInfo(this.getPackageName(), 0).versionName;
			txtVersion.setText(strVebrsionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// - Set visible text version

		ImageView imgLoading = (ImageView) findViewById(R.id.imgLogoLoad);
		imgLoading.setBackgroundResource(R.drawable.loading);

		// From Android 13 on, the media audio and notification permissions replace the external
		// storage ones.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			reqPermissions = Arrays.asList(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET,
					Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
					Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS});
		} else {
			reqPermissions = Arrays.asList(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO});
		}

		// Only permissions not yet granted are requested; when all are granted, navigation starts
		// without a prompt.
		ArrayList<String> left_permissions = getPermissionNeeded(new ArrayList<>(reqPermissions));
		if (!left_permissions.isEmpty()) {
			String[] lefts = left_permissions.toArray(new String[left_permissions.size()]);
			requestForPermission(lefts);
		} else {
			sendResult(true);
		}
	}

	/**
	 * The two-second delay keeps the splash visible; the target clears the task, so back does not
	 * return here.
	 */
	private void startMain() {
		handler.postDelayed(new Runnable() {
			public void run() {
				USER = Helper.getUser(WelcomeActivity.this);
				if (USER != null) {
					finish();
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					Intent i = new Intent(WelcomeActivity.this,
							LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				}

			}
		}, 2000);
	}

	/**
	 * Returns the given permissions that are not granted, in the same order.
	 */
	private ArrayList<String> getPermissionNeeded(ArrayList<String> reqPermissions1) {
		ArrayList<String> left_permissions = new ArrayList<>(reqPermissions1.size());

		for (String permission : reqPermissions1) { // Loop all needed to sure
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				left_permissions.add(permission);
			}
		}

		return left_permissions;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Reset on each reply; it holds only the result codes of refused permissions, and only its
		// size is used.
		LEFT_PERMISSIONS = new ArrayList<String>();

		if (requestCode == REQUEST_CODE) { // Check again
			// An empty grantResults array, which Android delivers when the request is interrupted,
			// adds nothing and so counts as success.
			for (int result : grantResults) {  // Loop all permission to sure that was granted
				if (result != PackageManager.PERMISSION_GRANTED) {
					LEFT_PERMISSIONS.add(result + "");
				}
			}

			sendResult(LEFT_PERMISSIONS.size() > 0 ? false : true);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void requestForPermission(String[] permissions) {
		ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
	}

	/**
	 * true starts navigation. false shows a dialog that lists camera, location, media storage and
	 * internet access and asks the user to grant them and restart the app.
	 */
	private void sendResult(boolean status) {
		if (status) {
			startMain();
		} else {
			Alert(R.drawable.ic_launcher, "Thông báo", new StringBuilder("Vui lòng kiểm tra bạn đã chia sẻ các quyền sau/ và khởi động lại ứng dụng trước khi làm việc:   \n\n")
					.append("- CAMERA\n")
					.append("- Tọa độ GPS/ vị trí - LOCATION PERMISSIONS\n")
					.append("- Chia sẻ lưu/ đọc file - READ/WRITE MEDIA\n")
					.append("- Truy cập Internet/Wifi\n").toString());

		}
	}

	/**
	 * The alert field keeps the latest dialog; OK only dismisses it.
	 */
	public void Alert(int icon, String title, String message) {
		alert = new AlertDialog.Builder(this).create();
		alert.setIcon(icon);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * YES runs the given listener; NO only dismisses the dialog.
	 */
	public void Confirm(int icon, String title, String message,  DialogInterface.OnClickListener listener) {
		alert = new AlertDialog.Builder(this).create();
		alert.setIcon(icon);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton("YES", listener);
		alert.setButton2("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending navigation if the screen is destroyed within the two seconds.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Checks the whole reqPermissions list and stops at the first permission not granted; an empty
	 * list counts as all granted.
	 */
	private boolean allPermissionsGranted(){
		for(String permission : reqPermissions){
			if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
				return false;
			}
		}
		return true;
	}

}
