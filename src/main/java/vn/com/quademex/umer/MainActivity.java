package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.FileInfo;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.performance.PerformanceActivity;
import vn.com.quademex.umer.services.DeleteDataService;
import vn.com.quademex.umer.services.DeleteFileService;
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
			} else if ("action.quademex.delete_data".equals(intent.getAction()) && !intent.hasExtra("RELOAD")) {
				Alert("Thông báo", error != null ? error : "Đã xóa dữ liệu đã gửi");
			} else if ("action.quademex.delete_file".equals(intent.getAction()) && !intent.hasExtra("RELOAD")) {
				Alert("Thông báo", error != null ? error : "Đã xóa hình ảnh và ghi âm đã gửi");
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
		for (int id : new int[]{R.id.btnDownload, R.id.btnStoreList, R.id.btnKPI, R.id.btnProfile, R.id.btnTraining, R.id.btnPosm, R.id.btnPerformance,
				R.id.btnUpload, R.id.btnExport, R.id.btnDeleteData, R.id.btnDeleteFile}) {
			findViewById(id).setOnClickListener(this);
		}
		progress = new ProgressDialog(this);
		progress.setMessage("Đang tải dữ liệu ...");
		progress.setCancelable(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("action.quademex.download_data");
		filter.addAction("action.quademex.delete_data");
		filter.addAction("action.quademex.delete_file");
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
		} else if (id == R.id.btnStoreList) {
			startActivity(StoreListActivity.class);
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
		} else if (id == R.id.btnUpload) {
			startActivity(UploadDataActivity2021.class);
		} else if (id == R.id.btnExport) {
			startActivity(ExportPhotoActivity.class);
		} else if (id == R.id.btnDeleteData) {
			// The shops and days whose data, audio or photos were uploaded.
			AuditController audits = new AuditController(this);
			List<ItemResult2> items = audits.AddItem(audits.AddItem(audits.getUploaded(DateTime.today()),
					new AudioController(this).getAudioUploaded(DateTime.today())), new PhotoController(this).getPhotoUploaded(DateTime.today()));
			startService(new Intent(this, DeleteDataService.class).putExtra("DATA", new ArrayList<>(items)));
		} else if (id == R.id.btnDeleteFile) {
			// The day folders of photos and recordings that hold nothing still waiting for upload.
			PhotoController photos = new PhotoController(this);
			Set<String> pending = new HashSet<>();
			for (List<ItemResult2> list : Arrays.asList(photos.getImageUpload(), photos.getImageUploadCommandoInfo(),
					photos.getNotUploaded(), new AudioController(this).getAudioNotUpload())) {
				for (int i = 0; list != null && i < list.size(); i++) pending.add("" + list.get(i).AuditDate);
			}
			ArrayList<FileInfo> folders = new ArrayList<>();
			for (File root : new File[]{new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Images"),
					new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Unime/Audio")}) {
				File[] days = root.listFiles();
				for (int i = 0; days != null && i < days.length; i++) {
					if (!pending.contains(days[i].getName())) folders.add(new FileInfo(days[i].getPath()));
				}
			}
			startService(new Intent(this, DeleteFileService.class).putExtra("DATA", folders));
		}
	}
}
