/*
 * Lists the reports, audio and photos still waiting to upload, and runs their upload through
 * background services. loadData merges the pending items from three controllers into one row per
 * shop and audit date, and the adapter shows these rows. A click starts the data service first,
 * after a confirmation if today's audits are still unlocked. Its "upload_data" broadcast starts an
 * image service, and the "upload_image" broadcast ends the run. The uploading and uploadimage
 * flags are shared by these steps: they block the back button and keep reload from rebuilding the
 * screen until both stages have reported back.
 */
package vn.com.quademex.umer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Functions;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPromotionResult;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.services.UploadDataService;
import vn.com.quademex.umer.services.UploadImageCloudService;
import vn.com.quademex.umer.services.UploadImageService;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.quademex.umer.ui.YFragmentActivity;
import vn.com.welrinix.library.core.StringUtils;

public class UploadDataActivity extends YActivity implements
		View.OnClickListener {

	/**
	 * Rebuilt on every loadData call; its rows are what upload() sends to the data service as the
	 * "DATA" extra.
	 */
	private ReportAdapter adapter;
	private AuditController controller;

	/**
	 * Today's audit reports from getAuditReport; a non-empty list makes onClick ask for
	 * confirmation before uploading.
	 */
	private List<AuditPromotionResult> listNoLock = null;
	/**
	 * True from ShowProcess until an "upload_data" broadcast with an "UPLOAD" extra arrives.
	 */
	boolean uploading = false;
	/**
	 * True from ShowProcess until an "upload_image" broadcast with an "UPLOAD" or "ERROR" extra
	 * arrives.
	 */
	boolean uploadimage = false;
	private AudioController audioController;
	private PhotoController photoController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploaddata);
		loadData();
		((Button) findView(R.id.action_upload)).setOnClickListener(this);

		// The receiver stays registered for the whole life of the screen so finished services can
		// update it; on Android 13 and later it is not exported, so other apps cannot send to it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.quademex.upload_image");
		filter.addAction("action.quademex.upload_data");
		filter.addAction("action.quademex.upload_audio");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}

	}

	/**
	 * Merges list2 into list1 and returns the result. An item whose ShopId and AuditDate equal
	 * those of an entry already in list1 is not added; its KPIList is appended with a comma to
	 * every such entry instead. For example, an entry with KPIList "A" and a matching item with
	 * "B" become one entry with "A,B". A null or empty list1 is replaced by a new list, so the
	 * caller's list changes only when it already held items.
	 */
	public List<ItemResult2> AddItem(List<ItemResult2> list1,
			List<ItemResult2> list2) {

		if (list1 == null || list1.size() < 1)
			list1 = new ArrayList<ItemResult2>();

		if (list2 != null && list2.size() > 0) {
			for (ItemResult2 shop : list2) {
				boolean check = false;

				if (list1 != null && list1.size() > 0) {
					for (ItemResult2 shop1 : list1) {

						if (shop1.ShopId == shop.ShopId
								&& shop.AuditDate == shop1.AuditDate) {
							// Entries are added by reference below, so this concatenation also
							// changes the object held by the earlier source list.
							shop1.KPIList += "," + shop.KPIList;
							check = true;
						}

					}
				}
				if (check) {
					continue;
				}
				list1.add(shop);
			}
		}
		return list1;
	}

	/**
	 * Recreates the controllers and the adapter from scratch, so a later call, as from reload,
	 * shows only what the controllers still return.
	 */
	public void loadData() {

		controller = new AuditController(this);
		audioController = new AudioController(this);
		photoController = new PhotoController(this);
		ListView lv = findView(R.id.listView1);
		List<ItemResult2> auditReport = new ArrayList<ItemResult2>();
		List<ItemResult2> upload = controller.getUpload();
		List<ItemResult2> list_audio = audioController.getAudioNotUpload();
		PhotoController photoController = new PhotoController(this);

		List<ItemResult2> list_photo = photoController.getNotUploaded();
		// The merge order sets the KPI order inside each row: audio entries first, then
		// controller.getUpload() items, then photos.
		List<ItemResult2> list_all = AddItem(AddItem(
				AddItem(auditReport, list_audio), upload), list_photo);

		// The constructor attaches the new adapter to the ListView, replacing the previous one.
		adapter = new ReportAdapter(this, lv, list_all);
		listNoLock = controller.getAuditReport(DateTime.today());

	}

	/**
	 * Starts one upload run. Pending report data goes first through UploadDataService; only when
	 * there is none are pending images sent directly.
	 */
	void upload() {
		// An image error unregisters the receiver, so each run registers it again (once).
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.quademex.upload_image");
		filter.addAction("action.quademex.upload_data");
		filter.addAction("action.quademex.upload_audio");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
		// An empty list falls through to the image-only path. getData returns a copy, so the
		// service gets a snapshot of the rows shown now.
		if (!(adapter == null || adapter.getData() == null || adapter.getData()
				.size() < 1)) {
			ShowProcess();
			Intent intent = new Intent(this, UploadDataService.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("DATA", adapter.getData());
			intent.putExtras(bundle);
			startService(intent);
		} else {
			List<ItemResult2> listImage = photoController.getImageUpload();
			List<ItemResult2> listfilePath = photoController.getImageUploadCommandoInfo();

			if ((listImage != null && listImage.size() > 0) ||
					(listfilePath != null && listfilePath.size() > 0)) {
				ShowProcess();
				// Only the image service runs on this path, so no "upload_data" broadcast is
				// expected to clear this flag.
				uploading = false;
				// A non-empty "Cloud" master list for the logged-in employee selects
				// UploadImageCloudService, otherwise UploadImageService; the receiver makes the
				// same choice.
				List<MasterListInfo> listCloud = controller.ListMaster("Cloud", Helper.getUser(this).EmployeeId);
				Intent intent;
				if (listCloud != null && listCloud.size() > 0) {
					intent = new Intent(this, UploadImageCloudService.class);
				} else {
					intent = new Intent(this, UploadImageService.class);
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("DATA",
						(java.util.ArrayList<ItemResult2>) listImage);
				intent.putExtras(bundle);
				startService(intent);
			} else {
				// Shown when nothing is pending; the message says all reports have been sent.
				Alert(R.drawable.ic_launcher, "Uploaded",
						"Đã gửi hết báo cáo");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Asks before uploading while today's audits are not locked; the dialog's listener runs
		// upload().
		if (listNoLock != null && listNoLock.size() > 0) {
			Confirm(R.drawable.ic_launcher,
					"Thông báo",
					"Còn cửa hàng chưa khóa, bạn có muốn tiếp tục đẩy dữ liệu",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							upload();
						}
					});
		} else {
			upload();
		}

	}

	/**
	 * Read-only list of the merged pending items; rows are shown, but clicking them does nothing.
	 */
	private class ReportAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private List<ItemResult2> data = null;
		private final Context context;
		private final ListView listView;

		/**
		 * Copies into an ArrayList, which is Serializable, so the copy can go into a Bundle and
		 * later changes to it do not reach the adapter.
		 */
		public ArrayList<ItemResult2> getData() {
			return new ArrayList<ItemResult2>(data);
		}

		public ReportAdapter(Context context, ListView listview,
				List<ItemResult2> items) {
			this.context = context;
			this.listView = listview;
			this.data = items;

			listView.setAdapter(this);
		}

		@Override
		public int getCount() {

			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data == null ? 0 : data.get(position)._id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemResult2 item = (ItemResult2) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_uploadlistitem, parent, false);
			}
			TextView lblview = YFragmentActivity.findView(convertView,
					R.id.lbl_shopname);
			// For the first of three rows, with ShopId 12 and ShopName "Mart", this shows "1/3. 12
			// - Mart"; a blank name gives "1/3. 12".
			lblview.setText(String.format("%s/%s. %s%s", position + 1,
					getCount(), item.ShopId,
					Functions.IsNullOrWhiteSpace(item.ShopName) ? "" : " - "
							+ item.ShopName));

			lblview = YFragmentActivity.findView(convertView,
					R.id.lbl_displayname);
			lblview.setText("[DATE]: " + item.AuditDate);

			lblview = YFragmentActivity.findView(convertView,
					R.id.lbl_shopaddress);
			// Holds the comma-joined KPI lists built by AddItem.
			lblview.setText(item.KPIList);

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	/**
	 * Marks both stages busy and locks the button; the progress bar stays until an image error or
	 * reload hides it.
	 */
	private void ShowProcess() {
		uploading = true;
		uploadimage = true;
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
		findViewById(R.id.action_upload).setEnabled(false);

	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("ACTION", intent.getAction());

			// The data stage is finished, so the images for the same rows are sent next; reload
			// does nothing here while uploadimage is still true.
			if ("action.quademex.upload_data".equals(intent.getAction())) {
				if (intent.hasExtra("UPLOAD")) {
					uploading = false;
					reload();
					List<MasterListInfo> listCloud = controller.ListMaster("Cloud", Helper.getUser(getApplicationContext()).EmployeeId);
					Intent intent1;
					if (listCloud == null || listCloud.size() < 1) {
						intent1 = new Intent(getApplicationContext(), UploadImageService.class);
					} else {
						intent1 = new Intent(getApplicationContext(), UploadImageCloudService.class);
					}

					Bundle bundle = new Bundle();
					// Because reload has just returned early, this is still the list shown before
					// the data stage.
					bundle.putSerializable("DATA", adapter.getData());
					intent1.putExtras(bundle);
					startService(intent1);
				}

			}
			// Both outcomes of the image stage clear uploadimage; on success, reload refreshes the
			// screen only if the data stage is not busy either.
			if ("action.quademex.upload_image".equals(intent.getAction())) {
				if (intent.hasExtra("UPLOAD")) {
					uploadimage = false;
					reload();
				}
				if (intent.hasExtra("ERROR")) {
					uploadimage = false;
					try {

						String str = intent.getStringExtra("ERROR");
						if (! Utility.isMyServiceRunning(UploadImageCloudService.class, getApplicationContext())) {
							Intent intent1 = new Intent(getApplicationContext(), UploadImageCloudService.class);
							stopService(intent1);
						}

						// The error text comes from the image service and is shown only when it is
						// not blank.
						if (!StringUtils.IsNullOrWhiteSpace(str)) {
							Alert("Thông báo.", str);
						}
						// After an image error the receiver is unregistered, so later broadcasts
						// are not handled here until upload() registers it again. onDestroy catches
						// the exception from unregistering it a second time.
						unregisterReceiver(broadcastReceiver);
						// The UI is unlocked here directly, because the list is not rebuilt after
						// an error.
						findViewById(R.id.progressBar1).setVisibility(View.GONE);
						findViewById(R.id.action_upload).setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
	};

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception ex) {

		}
		super.onDestroy();
	}

	/**
	 * While either stage runs, back does not leave the screen; a non-cancelable dialog says the
	 * report is being sent and asks the user to wait.
	 */
	@Override
	public void onBackPressed() {
		if (!uploading && !uploadimage) {
			super.onBackPressed();
			return;
		}
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.lbl_alert);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setCancelable(false);
		alert.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.setMessage("Đang gửi báo cáo. Vui lòng chờ.");
		alert.show();

	}

	/**
	 * Returns without change while any stage is running, so the screen refreshes only once both
	 * flags are false.
	 */
	public void reload() {
		if (uploading || uploadimage)
			return;
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		findViewById(R.id.action_upload).setEnabled(true);
		loadData();
	}

	/**
	 * Serializable pair of a shop code and an audit date.
	 */
	public class KeyItem implements Serializable {

		private static final long serialVersionUID = -4558106270851516399L;
		public String ShopCode;
		public int AuditDate;

		public KeyItem() {

		}

		public KeyItem(String shopCode, int auditDate) {
			this.ShopCode = shopCode;
			this.AuditDate = auditDate;
		}

	}

}
