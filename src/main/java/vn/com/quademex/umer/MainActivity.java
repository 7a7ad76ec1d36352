package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.com.quademex.umer.performance.PerformanceActivity;
import vn.com.quademex.umer.services.DownloadDataService;
import vn.com.quademex.umer.ui.YActivity;

/**
 * The home screen: it opens the screens and services of the day's work and shows the messages that
 * the services broadcast back.
 */
public class MainActivity extends YActivity implements View.OnClickListener {
	private ProgressDialog progress = null;

	private final BroadcastReceiver ServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String error = intent.getStringExtra("ERROR");
			if ("action.quademex.download_data".equals(intent.getAction())) {
				progress.dismiss();
				Alert("Thông báo", error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (USER != null) {
			((TextView) findViewById(R.id.txtEmployeeName)).setText(USER.EmployeeName);
		}
		for (int id : new int[]{R.id.btnDownload, R.id.btnKPI, R.id.btnProfile, R.id.btnTraining, R.id.btnPosm, R.id.btnPerformance}) {
			findViewById(id).setOnClickListener(this);
		}
		progress = new ProgressDialog(this);
		progress.setMessage("Đang tải dữ liệu ...");
		progress.setCancelable(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("action.quademex.download_data");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(ServiceReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(ServiceReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(ServiceReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnDownload) {
			progress.show();
			startService(new Intent(this, DownloadDataService.class));
		} else if (id == R.id.btnKPI) {
			startActivity(KPIViewActivity.class);
		} else if (id == R.id.btnProfile) {
			startActivity(ProfileViewActivity.class);
		} else if (id == R.id.btnTraining) {
			startActivity(TrainingActivity.class);
		} else if (id == R.id.btnPosm) {
			startActivity(PosmActivity.class);
		} else if (id == R.id.btnPerformance) {
			startActivity(PerformanceActivity.class);
		}
	}
}
