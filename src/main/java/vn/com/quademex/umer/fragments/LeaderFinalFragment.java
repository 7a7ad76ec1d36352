/*
 * Shows one button that closes a leader's visit to a shop: it runs CheckDone and, only when that
 * passes, asks for confirmation before opening AttendantActivity. CheckDone requires today's
 * overview photo, requires it to be no older than the first photo returned by getAllOverview, and
 * requires today's task action for the shop to exist with isDone equal to 1. The button is
 * disabled when the STATUS_INPUT argument is false.
 */
package vn.com.quademex.umer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import vn.com.quademex.umer.AttendantActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.TaskActionController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.ui.YFragment;

public class LeaderFinalFragment extends YFragment implements View.OnClickListener {
	private AuditResultInfo auditresult;
	private Context contextMaster;
	private Activity activity;
	private StoreListInfo SHOP;
	private AuditController auditController;
	private Button btnDoneLeaderShop;

	private boolean STATUS_INPUT = true;
	private int TODAY;
	private PhotoController photoController;
	private TaskAction taskAction;
	private TaskActionController taskActionController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_leaderfinal, container, false);
		SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
		// The argument is read as a Serializable and unboxed into the boolean field.
		STATUS_INPUT = (Boolean) getArguments().getSerializable("STATUS_INPUT");

		TODAY = DateTime.today();
		photoController = new PhotoController(getActivity());
		taskActionController = new TaskActionController(getActivity());

		btnDoneLeaderShop = (Button) v.findViewById(R.id.btnDoneLeaderShop);
		btnDoneLeaderShop.setOnClickListener(v1 -> {

			// CheckDone shows its own alert when a check fails, so nothing else happens here in
			// that case.
			if (CheckDone() == 1) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setCancelable(false);
				dialog.setTitle("Thông báo");
				dialog.setMessage(
						"Hệ thống sẽ khóa dữ liệu cửa hàng khi bạn thực hiện thao tác này. Bạn có đồng ý không?");
				// Confirming opens AttendantActivity with the shop, image type 555 and the audit
				// result as extras.
				dialog.setButton2("Có", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mainIntent = new Intent(getActivity(), AttendantActivity.class);
						mainIntent.putExtra("SHOP", SHOP);
						mainIntent.putExtra("IMAGETYPE", 555);
						mainIntent.putExtra("AUDIT_RESULT", auditresult);
						startActivity(mainIntent);
					}
				});
				dialog.setButton3("Không", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// The listener is still attached, but a disabled button does not receive clicks.
		if (!STATUS_INPUT) {
			btnDoneLeaderShop.setEnabled(false);
		}

		return v;
	}

	/**
	 * Returns 1 when every check passes, or 0 at the first failing check after showing an alert
	 * for it.
	 */
	private int CheckDone() {
		List<AuditPhotoInfo> o = photoController.getAllOverview(
				Integer.parseInt(Utility.Today()), 0, SHOP.ShopId);
		List<AuditPhotoInfo> p = photoController.getOverview(SHOP.ShopId, DateTime.today(), 0);

		// Today's overview photo is required
		if (p == null || p.size() <= 0) {
			Alert("Hình ảnh", "Vui lòng chụp hình overview");
			return 0;
		}

		if (o != null) {

			// If today's first overview has ImageTime 900 and the first returned by getAllOverview
			// has 1000, the user is told to retake the overview.
			if (p.get(0).ImageTime < o.get(0).ImageTime) {
				Alert("Hình ảnh", "Bạn phải chụp lại ảnh overview");
				return 0;
			}
		}

		// Task Action Done
		taskAction = taskActionController.getTaskAction((int) SHOP.ShopId, TODAY);
		if (taskAction == null) {
			Alert("Tác vụ", "Vui lòng hoàn thành tác vụ");
			return 0;
		} else {
			// Only an isDone value of exactly 1 counts as finished.
			if (taskAction.isDone != 1) {
				Alert("Tác vụ", "Vui lòng hoàn thành tác vụ");
				return 0;
			}
		}

		return 1;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast assumes the host context is an Activity.
		activity = (Activity) context;
		try {
			contextMaster = context;
		} catch (Exception e) {
			e.toString();
		}
	}
}
