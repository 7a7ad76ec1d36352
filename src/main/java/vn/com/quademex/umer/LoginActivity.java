/*
 * Signs the user in and, while the screen is open, shows a clock pushed by LocalTimeService.
 * onCreate starts that service if it is not running and registers a receiver for the
 * "audit.ocd.time" broadcast, which onDestroy removes through the same mechanism. Login() checks
 * both fields and hands the credentials to LoginService along with a LoginReceiver; the service
 * reports back under result code 1000, and a report without an error opens MainActivity and closes
 * this screen.
 */
package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.services.LocalTimeService;
import vn.com.quademex.umer.services.LoginService;
import vn.com.quademex.umer.services.MessageServices;
import vn.com.quademex.umer.ui.YActivity;

public class LoginActivity extends YActivity implements View.OnClickListener {
	private EditText txtUsername = null;
	private EditText txtPassword = null;
	private ProgressDialog progress = null;
	private TextView lblTime;

	/**
	 * Created during construction on the main thread, so LoginReceiver results are delivered there
	 * and may touch the dialog and views.
	 */
	private Handler handler = new Handler();

	private LocalBroadcastManager bManager;

	/**
	 * Copies the SEND_HOUR extra into lblTime for the time action; a missing extra leaves the
	 * label unchanged.
	 */
	private BroadcastReceiver LocalTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("audit.ocd.time")) {
				String time = intent.getStringExtra(SEND_HOUR);
				if (time != null) {
					if (lblTime != null) {
						lblTime.setText(time);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_login);

		findViewById(R.id.btn_login).setOnClickListener(this);
		lblTime = (TextView) findViewById(R.id.lblTimeLocal);

		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);

		txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done or Go on the password keyboard submits; returning false lets the default
				// handling of the action still run.
				if (EditorInfo.IME_ACTION_DONE == actionId
						|| EditorInfo.IME_ACTION_GO == actionId) {
					Login();
				}
				return false;
			}
		});
		// Built once and reused by every Login() call; it is not cancelable by the user, so only
		// LoginReceiver dismisses it.
		progress = new ProgressDialog(this);
		progress.setMessage("Please wait ...");
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		RegistryTimer();
	}

	@Override
	protected void onDestroy() {
		// Must mirror RegistryTimer, which registers with the context on API 33 and above and with
		// LocalBroadcastManager below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			unregisterReceiver(LocalTimeReceiver);
		} else {
			bManager.unregisterReceiver(LocalTimeReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Returns the installed versionName, or null if the package lookup fails.
	 */
	public String getVersion() {
		try {
			PackageInfo pi = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			return null;
		}
	}

	private class LoginReceiver extends ResultReceiver {
		public LoginReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Only result code 1000 is acted on.
			if (resultCode == 1000) {
				int uploadProgress = resultData.getInt("progress");
				String error = resultData.getString("error");
				progress.setProgress(uploadProgress);
				// The dialog closes when reported progress reaches 100.
				if (uploadProgress == 100) {
					progress.dismiss();
				}
				// A non-empty error string means failure and is shown in an alert; otherwise the
				// login counts as successful.
				if (error != null && error != "" && error.length() != 0) {
					Alert("Thông báo", error);
				} else {
					try {
						// A registration IOException is shown but does not stop the move to
						// MainActivity below.
						MessageServices
								.sendRegistrationToServer(getApplicationContext());
					} catch (IOException e) {
						Alert("Thông báo", e.toString());
					}
					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
					startActivity(i);
					// Finishing removes the login screen, so back from MainActivity does not
					// return to it.
					finish();
				}
			}
		}
	}

	private void RegistryTimer() {
		// Starts the clock service only if it is not already running, then registers for its
		// broadcasts.
		if (!Utility.isMyServiceRunning(LocalTimeService.class, this)) {
			startService(new Intent(this, LocalTimeService.class));
		}
		bManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("audit.ocd.time");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Context registration on API 33 and above passes an explicit export flag, here
			// RECEIVER_EXPORTED.
			registerReceiver(LocalTimeReceiver, filter,
					Context.RECEIVER_EXPORTED);
		} else {
			bManager.registerReceiver(LocalTimeReceiver, filter);
		}
	}

	private void Login() {
		String username = txtUsername.getText().toString();
		String password = txtPassword.getText().toString();
		// The username is checked before the password, so only one message shows at a time.
		if (username == null || username.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.mess_user_empty), Toast.LENGTH_LONG)
					.show();
		} else if (password == null || password.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.mess_password_empty), Toast.LENGTH_LONG)
					.show();
		} else {
			progress.show();
			Intent loginService = new Intent(LoginActivity.this,
					LoginService.class);
			// The service reports progress and errors back through this receiver, on the handler's
			// thread.
			loginService.putExtra("receiver", new LoginReceiver(handler));
			loginService.putExtra("username", username);
			loginService.putExtra("password", password);
			startService(loginService);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			Login();
		}
	}
}
