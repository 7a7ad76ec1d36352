/*
 * Lists the QR-tagged POSM items saved for one shop on one audit date, and lets the user scan a
 * code, review it in a dialog, photograph it, set its status and confirm it to the server.
 * onCreateView reads the shop and audit result from the fragment arguments, builds the list and,
 * on API 26 and up, builds the two dialogs once. A scan result comes back in onActivityResult,
 * which looks the code up locally through QRPosmController, falls back to an online lookup, stores
 * the item and opens the info dialog. The field _posmQR holds the item the dialog shows and is
 * shared by the fill, photo, status and confirm paths, so it must be set before
 * ShowDialog_QRPosmInfo runs.
 */
package vn.com.quademex.umer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.quademex.umer.PhotoListActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.QRPosmController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.HttpsUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Preferences;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.PosmQR;
import vn.com.quademex.umer.entities.ResponseModel;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.models.PosmQRModel;
import vn.com.quademex.umer.newtools.qrscanner.QRScanActivity;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.ListViewItem;
import vn.com.quademex.umer.ui.YFragment;

@SuppressWarnings("all")

public class PosmFragment extends YFragment {
	Dialog auditPosmDialog;
	EditText txtPosmNameV, txtPosmCodeV, txtSupplierV, txtPosmProductDateV, txtPosmBrokenNewBook,
			txtPosmInstallDateV,
			txtShopAddress, txtShopName;
	EditText txtPosmQRDateV;
	ImageView imgBtnPosm;
	ImageView imgBtnQRScanTest, imgBtnQRScan;
	ImageView imgBtnHistoryQR;
	TextView lblQtyQRPosmConfirmed;
	Button btnConfirmQR;
	TextView txtPhotoC;
	Spinner spnPosmStatus;
	DDLAdapter adapter_PosmStatus;
	QRPosmAdapter qrPosmAdapter;
	RecyclerView lvPosmQRKPI;
	GridLayoutManager mLayoutManager;
	public WebView webViewQR;
	PosmQR _posmQR;
	private Activity activity;
	QRPosmController QRPOSMController;
	/**
	 * Set to 1 by a camera scan result and to 0 when a row is opened from the list;
	 * ShowDialog_QRPosmInfo stamps the current time on the item only when it is 1.
	 */
	int allowUpdateQRScanDate = 0;
	/**
	 * Reset to 0 whenever a dialog is built or the info dialog is filled, and set to 1 only after
	 * a confirm upload returns 200; both close buttons offer to dismiss only when it is 1.
	 */
	int pressUpdate = 0;
	/**
	 * Elapsed-realtime of the last accepted confirm tap, used to drop repeat taps that come within
	 * 1000 ms.
	 */
	private long mLastClickTime = 0;

	private StoreListInfo SHOP;
	private AuditResultInfo auditresult;
	/**
	 * Current time in dd/MM/yyyy HH:mm:ss form, taken when the dialog is built or filled;
	 * SERVICE_ConfirmQRPosm sends it as ExpDate.
	 */
	String scanQRDate = "";
	/**
	 * Built once in DialogPreInit and reused; every open goes through ShowDialog_QRPosmInfo, which
	 * refills its fields from _posmQR.
	 */
	Dialog dialogQRPOSM;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity; the cast value is what the controller is built with.
		activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// Sets a process-wide VM policy that logs closable objects released without being closed.
		StrictMode.setVmPolicy(builder.detectLeakedClosableObjects().penaltyLog().build());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Cached so the layout, listeners and dialogs are built once per fragment instance; later
	 * onCreateView calls reuse it and only reload the list.
	 */
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Both argument keys are read only on the first view creation, so the arguments must
			// carry "SHOP" and "auditresult" before the fragment is shown.
			SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
			auditresult = (AuditResultInfo) getArguments().getSerializable("auditresult");
			rootView = inflater.inflate(R.layout.fragment_posm_v3, container, false);
			QRPOSMController = new QRPosmController(activity);
			imgBtnQRScanTest = (ImageView) rootView.findViewById(R.id.imgBtnQRScanTest);
			imgBtnHistoryQR = (ImageView) rootView.findViewById(R.id.imgBtnHistoryQR);
			lblQtyQRPosmConfirmed = (TextView) rootView.findViewById(R.id.lblQtyQRPosmConfirmed);
			lvPosmQRKPI = (RecyclerView) rootView.findViewById(R.id.lvPosmQRKPI);

			// The extra scan button is made visible and wired only for one fixed employee id; it
			// opens the dialog through TEST_ShowQRPosm.
			if (Helper.getUser(getActivity()).EmployeeId == (long) 8209) {
				imgBtnQRScanTest.setVisibility(View.VISIBLE);
				imgBtnQRScanTest.setOnClickListener(v -> TEST_ShowQRPosm());
			}

			imgBtnQRScan = (ImageView) rootView.findViewById(R.id.imgBtnQRScan);
			imgBtnQRScan.setOnClickListener(v -> {
				// The scanner starts only on API 26 and up, with the request code that
				// onActivityResult matches; on older devices the tap does nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startActivityForResult(new Intent(getActivity(), QRScanActivity.class), 1688);
				}
			});

			imgBtnHistoryQR = (ImageView) rootView.findViewById(R.id.imgBtnHistoryQR);
			imgBtnHistoryQR.setOnClickListener(v -> {
				DisplayMetrics metric = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
				int height = metric.heightPixels;
				int width = metric.widthPixels;
				LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with the inflater captured from onCreateView and no parent; the history
				// page shows in a WebView inside a new dialog.
				@SuppressLint("ResourceType") final View view = inflater.inflate(R.layout.layout_full_screen_info,
						null);
				try {
					webViewQR = view.findViewById(R.id.webViewQRX);
					Log.d("CHECK_POSMWV", "ac");
					// The user's access token and the shop id go to the page as query parameters.
					webViewQR.loadUrl(
							"https://app.example/pages/PosmQR.aspx?access_token=" +
									Helper.getUser(getActivity()).access_token + "&shopId=" + SHOP.ShopId);
					WebSettings webSettings = webViewQR.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setAllowFileAccessFromFileURLs(false);
					webSettings.setAllowUniversalAccessFromFileURLs(false);
					webViewQR.setWebViewClient(new WebViewClient());
				} catch (Exception ex) {
					Log.d("CHECK_WV", ex.toString());
				}

				// The loop body runs exactly once; it gives the content the full screen size as a
				// minimum so the dialog fills the display.
				do {
					view.setMinimumHeight(height);
					view.setMinimumWidth(width);
				} while (false);
				TextView Title = view.findViewById(R.id.lblTitle);
				ImageView btnClose = view.findViewById(R.id.imgExit);
				Title.setText("Lịch sử POSM QR");
				// A new dialog is built on every tap, unlike the info dialog, which is built once
				// and reused.
				Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				if (!dialog.isShowing()) {
					dialog.show();
				}
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			});
			// Both dialogs are built only on API 26 and up, since DialogPreInit formats dates with
			// java.time; below that dialogQRPOSM stays null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				DialogPreInit();
				DialogAuditPosmPreInit();

			}
		}
		// Runs on every onCreateView, including when rootView is reused, so coming back to this
		// fragment reloads the list.
		RefreshQRPosmLayout();
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only the request code is checked; a null result intent or a lookup failure throws into
		// the catch, which shows the generic error alert.
		if (requestCode == 1688) {
			try {
				// Marks this open as a fresh scan so the dialog stamps and saves the scan time.
				allowUpdateQRScanDate = 1;
				String qrcode = result.getStringExtra("QRCODE");
				// Local lookup by code, shop id and audit date first; the network is used only
				// when nothing is stored locally.
				PosmQR posmQR = QRPOSMController.getQRPosmByQRCode(qrcode, SHOP.ShopId, auditresult.AuditDate);
				if (posmQR == null) {
					// Returns null after its own alert when the host cannot be reached, and also
					// on any request or parse failure.
					_posmQR = GetOnlineQRPosm(qrcode);
					if (_posmQR == null) {
						Alert("Thông báo", "Có lỗi xảy ra. Sai QR Code/ không tìm thấy thông tin QRCode.");
						return;
					}
					// A ShopId of 0 is treated as not yet tied to a shop. For example, an item
					// with ShopId 0 is added at once, while one with ShopId 5 scanned at shop 7
					// needs the user's consent first.
					if (_posmQR.ShopId != SHOP.ShopId && _posmQR.ShopId != 0) {
						Confirm("Thông báo",
								"QR code [" + _posmQR.QRCode + "] đã xuất hiện ở cửa hàng " + _posmQR.ShopId +
										"  \nBạn có muốn thay đổi qua cửa hàng " + SHOP.ShopId + " này không?",
								(dialog, which) -> {
									// Saved under auditresult.ShopId and the audit date; the
									// cancel button does nothing, so _posmQR is set but not
									// stored.
									QRPOSMController.AddNewQRPosm(_posmQR, auditresult.ShopId, auditresult.AuditDate);
									ShowDialog_QRPosmInfo();
									// This runs from a button tap after onResume has already
									// reloaded the list, so the list is refreshed here explicitly.
									RefreshQRPosmLayout();
								}, (dialog, which) -> {
								});
					} else {
						Log.d("CHECK_QRPOSM", "SHOP_ID " + SHOP.ShopId + " Check new QR ");
						QRPOSMController.AddNewQRPosm(_posmQR, auditresult.ShopId, auditresult.AuditDate);
						Log.d("CHECK_QRPOSM", "SHOP_ID " + SHOP.ShopId + " Check new QR ");
						ShowDialog_QRPosmInfo();
					}
				} else {
					// A stored record is reused as is, without adding it again.
					_posmQR = posmQR;
					ShowDialog_QRPosmInfo();
				}

			} catch (Exception e) {
				Alert("Thông báo", "Có lỗi xảy ra, vui lòng thử lại.");
				Log.d("CHECK_QRPOSM", e.toString());
			}
		}
	}

	/**
	 * Builds the info dialog once: sizes it, wires its close, photo, photo-list and confirm
	 * buttons, fills the shop fields and loads the status options. Values set here, such as the
	 * install date, stay fixed until the fragment view is rebuilt.
	 */
	public void DialogPreInit() {
		pressUpdate = 0;
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The minimum height is half the screen; for a 1920 px tall display, 1920 / 2.0 = 960.0,
		// cast to 960.
		int height = (int) (metric.heightPixels / 2.0);
		int width = metric.widthPixels;
		LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflaterAndroid.inflate(R.layout.layout_qrposm_info_dialog_v3, null);
		do {
			view.setMinimumHeight(height);
			view.setMinimumWidth(width);
		} while (false);
		Button btnClose = view.findViewById(R.id.imgExit);
		dialogQRPOSM = new Dialog(getActivity());
		dialogQRPOSM.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogQRPOSM.setContentView(view);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is offered only after a successful confirm; otherwise the user is asked
				// to confirm the item first.
				if (pressUpdate == 1) {
					Confirm("Thông báo", "Bạn có chắc muốn thoát khỏi Form - Thông tin QRPOSM?", (dialog, which) -> {
						dialogQRPOSM.dismiss();
					}, (dialog, which) -> {
					});
				} else {
					Alert("Thông báo", "Vui lòng xác nhận thông tin QR POSM.");
				}
			}
		});
		///////////// QR POSM ITEM //////////////// QR POSM ITEM //////////////// QR POSM ITEM
		txtPosmNameV = view.findViewById(R.id.txtPosmNameV);
		txtPosmCodeV = view.findViewById(R.id.txtPosmCodeV);
		txtSupplierV = view.findViewById(R.id.txtSupplierV);
		txtPosmProductDateV = view.findViewById(R.id.txtPosmProductDateV);
		txtPosmQRDateV = view.findViewById(R.id.txtPosmQRDateV);
		txtPosmBrokenNewBook = view.findViewById(R.id.txtPosmBrokenNewBook);
		txtPosmInstallDateV = view.findViewById(R.id.txtPosmInstallDateV);

		imgBtnPosm = (ImageView) view.findViewById(R.id.imgBtnPosm);
		imgBtnPosm.setOnClickListener(v -> {
			TakeQRPosmPicture();
		});

		txtPhotoC = view.findViewById(R.id.txtPhotoC);
		ImageView imgViewPosmPic = view.findViewById(R.id.imgViewPosmPic);
		imgViewPosmPic.setOnClickListener(v -> ViewPosmPicture());

		DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		DateTimeFormatter format2 = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
		DateTimeFormatter format_k = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		LocalDateTime now = LocalDateTime.now();
		String timeStamp = format_k.format(now);
		// The install date is the day the dialog was built and cannot be edited;
		// SERVICE_ConfirmQRPosm reads it back from this field.
		txtPosmInstallDateV.setText(format.format(now) + "");
		txtPosmInstallDateV.setEnabled(false);

		spnPosmStatus = view.findViewById(R.id.spnPosmStatus);

		adapter_PosmStatus = DDLAdapter.create(getActivity(),
				spnPosmStatus,
				new ArrayList<>());
		// Positions 0 to 3 carry values 0 to 3 in the same order, which ShowDialog_QRPosmInfo
		// relies on when it selects PosmStatus as a position.
		adapter_PosmStatus.addItem(null, "-- Chọn tình trạng POSM --", 0);
		adapter_PosmStatus.addItem(null, "1- Lắp đặt mới ", 1);
		adapter_PosmStatus.addItem(null, "2- Duy trì", 2);
		adapter_PosmStatus.addItem(null, "3- Thu Hồi", 3);

		txtShopName = view.findViewById(R.id.txtPosmShopNameV);
		txtShopName.setText(SHOP.ShopName);
		txtShopName.setEnabled(false);

		txtShopAddress = view.findViewById(R.id.txtPosmShopAddressV);
		txtShopAddress.setText(SHOP.Address);
		txtShopAddress.setEnabled(false);

		scanQRDate = format2.format(LocalDateTime.now());
		// ShowDialog_QRPosmInfo sets this field again on every open, so this is only the starting
		// text.
		if (allowUpdateQRScanDate == 1) {
			txtPosmQRDateV.setText(scanQRDate + "");
		} else {
			if (_posmQR != null) {
				txtPosmQRDateV.setText(_posmQR.QRNote);
			}
		}

		btnConfirmQR = (Button) view.findViewById(R.id.btnConfirmQR);
		btnConfirmQR.setOnClickListener(v -> {
			// Debounce: a tap within 1000 ms of the last accepted one is dropped.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
				return;
			mLastClickTime = SystemClock.elapsedRealtime();
			// Confirming needs at least one photo stored for this code and shop; _posmQR must be
			// set when the button is tapped.
			List<AuditPhotoInfo> photoCheck = QRPOSMController.getQRPosmPhotoX(_posmQR.QRCode, (int) SHOP.ShopId);
			if (photoCheck != null && photoCheck.size() > 0) {
				Confirm("Thông báo", "Bạn có chắc muốn xác nhận thông tin QR POSM?", (dialog, which) -> {
					SERVICE_ConfirmQRPosm();
				}, (dialog, which) -> {
				});
			} else {
				Alert("Thông báo", "Vui lòng chụp hình QR POSM.");
			}
		});
	}

	/**
	 * Copies shop data and form values onto _posmQR, saves it locally, refreshes the list and
	 * closes the dialog, then uploads the item. Only a 200 response sets pressUpdate to 1.
	 */
	private void SERVICE_ConfirmQRPosm() {
		try {
			if (_posmQR == null) {
				_posmQR = new PosmQR();
			}
			_posmQR.ShopName = SHOP.ShopName;
			_posmQR.ShopAddress = SHOP.Address;
			// Goes through a string to turn the shop id into an int; a value outside int range
			// throws and ends in the error alert.
			_posmQR.ShopId = Integer.parseInt(SHOP.ShopId + "");

			_posmQR.WarrantyNote = txtPosmBrokenNewBook.getText().toString();

			Map<String, String> _params = new HashMap<String, String>();
			_params.put("access_token", Helper.getUser(getActivity()).access_token);
			_params.put("FUNCTION", "CONFIRM_POSM_QR");
			_params.put("qrcode", "qrcode");
			_params.put("shopid", "shopid");
			_posmQR.UpdatedDate = Utility.TODAY();
			_posmQR.InstallDate = txtPosmInstallDateV.getText() + "";
			_posmQR.HasPosmDetails = 0;
			_posmQR.Status = 1;
			// Holds the time from the last dialog build or fill, not the moment of confirming.
			_posmQR.ExpDate = scanQRDate;

			// The local save comes before the upload, so the stored record keeps Status 1 even if
			// the upload fails.
			QRPOSMController.UpdatePosmQR(_posmQR);

			RefreshQRPosmLayout();
			// The dialog closes before the upload, whatever the upload's result.
			dialogQRPOSM.dismiss();

			byte[][] _files = {};
			JSONArray jsonArray = new JSONArray();
			String json = new Gson().toJson(_posmQR);
			jsonArray.put(new JSONObject(json));
			// The request body is the Gson form of the item wrapped in a one-element JSON array,
			// encoded in the default charset and sent as the single file part.
			_files = new byte[][]{jsonArray.toString().getBytes(Charset.defaultCharset())};
			String actionUrl = "https://app.example/PosmQRInfo.ashx";
			ResponseModel response = HttpUtils.uploadWithResponse(actionUrl, _params, _files);
			Log.d("CHECK_QR_X_CHECK_QRPOSM", JsonUtils.toJson(response));
			if (response.StatusCode == 200) {
				pressUpdate = 1;
				Alert("Thông báo", "Confirm QR Code lên hệ thống thành công ");
			} else {
				// A non-200 response shows its status code; any exception along the way shows the
				// exception text instead.
				Alert("Thông báo", "Confirm QR Code KHÔNG thành công !" + response.StatusCode);
			}
		} catch (Exception ex) {
			Alert("Thông báo lỗi", ex.toString());
		}
	}

	/**
	 * Builds a second full-screen dialog once; like the info dialog, its close button dismisses
	 * only after pressUpdate has become 1.
	 */
	private void DialogAuditPosmPreInit() {
		pressUpdate = 0;
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;
		int width = metric.widthPixels;
		LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View auditPosmView = layoutInflaterAndroid.inflate(R.layout.layout_posm_audit_v3, null);
		do {
			auditPosmView.setMinimumHeight(height);
			auditPosmView.setMinimumWidth(width);
		} while (false);
		ImageView btnClose = auditPosmView.findViewById(R.id.imgExit);

		auditPosmDialog = new Dialog(getActivity());
		auditPosmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		auditPosmDialog.setContentView(auditPosmView);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pressUpdate == 1) {
					Confirm("Thông báo", "Bạn có chắc muốn thoát khỏi Form - Thông tin QRPOSM??",
							(dialog, which) -> {
								auditPosmDialog.dismiss();
							}, (dialog, which) -> {
							});
				} else {
					Alert("Thông báo", "Vui lòng cập nhật thông tin QR POSM.");
				}
			}
		});

	}

	/**
	 * The QR code and image type 11 are stored in Preferences before the camera starts, so the new
	 * photo is filed under this code. A null _posmQR throws into the alert.
	 */
	private void TakeQRPosmPicture() {
		try {
			Preferences.put(getActivity(), "SETCODE", _posmQR.QRCode);
			Preferences.put(getActivity(), "IMAGETYPE", 11);
			CameraUtils.takePhoto(getActivity(), 1008);
		} catch (Exception e) {
			Alert("Thông ba\u0301o", "Không chu\u0323p hi\u0300nh đươ\u0323c, vui lo\u0300ng tă\u0301t app mơ\u0309 la\u0323i." +
					e.toString());
		}
	}

	/**
	 * Runs after the camera or the photo list returns, so the photo count and the list show new
	 * photos.
	 */
	public void onResume() {
		super.onResume();
		RefreshCountImage();
		RefreshQRPosmLayout();
	}

	private void RefreshCountImage() {
		try {
			// Before any item is chosen _posmQR is null; the exception is logged and the count is
			// left unchanged.
			List<AuditPhotoInfo> photoCheck = QRPOSMController.getQRPosmPhotoX(_posmQR.QRCode, (int) SHOP.ShopId);
			if (photoCheck != null) {
				txtPhotoC.setText(photoCheck.size() + "");
			}
		} catch (Exception ex) {
			Log.d("CHECK_QRPOSM_PHOTO", "PHOTO: " + ex.toString());
		}

	}

	private void RefreshQRPosmLayout() {
		try {
			// A new single-column layout manager and adapter are made on each refresh, so the
			// whole list is rebuilt.
			mLayoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
			lvPosmQRKPI.setLayoutManager(mLayoutManager);
			// Keyed by SHOP.ShopId and the audit date; a null result leaves the previous list and
			// count in place.
			List<PosmQR> listQR = QRPOSMController.getQRPosmByShopIdByDate(SHOP.ShopId, auditresult.AuditDate);
			if (listQR != null) {
				lblQtyQRPosmConfirmed.setText("Số lượng QRPOSM:" + listQR.size());
				qrPosmAdapter = new QRPosmAdapter(listQR);
				lvPosmQRKPI.setAdapter(qrPosmAdapter);
			}
		} catch (Exception ex) {
			Log.d("CHECK_QRPOSM_X2", "RefreshQRPosmLayout" + ex.toString());
		}

	}

	/**
	 * The row's code is looked up by auditresult.ShopId and the audit date, and the result
	 * replaces _posmQR before the dialog is filled.
	 */
	public void RefreshPosmItemView(String qrCode) {
		// Check in DB
		_posmQR = QRPOSMController.getQRPosmByQRCode(qrCode, auditresult.ShopId, auditresult.AuditDate);
		ShowDialog_QRPosmInfo();
	}

	/**
	 * Fills the prebuilt dialog from _posmQR with placeholder text for missing values, rewires the
	 * status listener, stamps the scan time when allowed, counts photos and shows the dialog.
	 * _posmQR and dialogQRPOSM must both be non-null.
	 */
	public void ShowDialog_QRPosmInfo() {
		pressUpdate = 0;
		Log.d("CHECK_QRPOSM", JsonUtils.toJson(_posmQR));
		if (_posmQR.PosmName != null) {
			txtPosmNameV.setText(_posmQR.PosmName + "");
		} else {
			txtPosmNameV.setText("Chưa có thông tin");
		}

		if (_posmQR.PosmCode != null) {
			txtPosmCodeV.setText(_posmQR.PosmCode + "");
		} else {
			txtPosmCodeV.setText("Chưa có thông tin");
		}
		if (_posmQR.SupplierName != null) {
			txtSupplierV.setText(_posmQR.SupplierName + "");
		} else {
			txtSupplierV.setText("Chưa có thông tin");
		}

		try {
			// PosmStatus is an Integer; when it is null the first test throws on unboxing and the
			// catch selects position 0.
			if (_posmQR.PosmStatus == 0 || _posmQR.PosmStatus == null) {
				spnPosmStatus.setSelection(0);
			} else {
				spnPosmStatus.setSelection(_posmQR.PosmStatus);
			}
		} catch (Exception ex) {
			spnPosmStatus.setSelection(0);
		}
		// The listener is replaced on each fill; each selection writes the new value to local
		// storage with the item's AuditDate and then onto _posmQR.
		spnPosmStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					String __PosmStatus = ((ListViewItem) spnPosmStatus.getSelectedItem()).getValue().toString();
					QRPOSMController.UpdatePosmQR_PosmStatus(_posmQR, Integer.parseInt(__PosmStatus),
							_posmQR.AuditDate);
					_posmQR.PosmStatus = Integer.parseInt(__PosmStatus);
					Log.d("CHECK_STATUS", __PosmStatus + "");
				} catch (Exception ex) {
					Log.d("CHECK_STATUS", ex.toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		try {
			if (_posmQR.ProdDate != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
					// LocalDateTime.parse accepts only the ISO form with a 'T' between date and
					// time; a value with a space instead throws and reaches the catch.
					LocalDateTime date = LocalDateTime.parse(_posmQR.ProdDate);
					String output = timeFormat.format(date);
					txtPosmProductDateV.setText(output + "");
				} else {
					txtPosmProductDateV.setText(_posmQR.ProdDate + "");
				}
			} else {
				txtPosmProductDateV.setText("Chưa có thông tin");
				// A missing production date gets a fixed default on the item so a later upload
				// carries a value, while the field still shows the placeholder.
				_posmQR.ProdDate = "2024-04-30 00:00:00.000";
			}
		} catch (Exception ex) {
			// A date in another form keeps its stored value for the upload.
			txtPosmProductDateV.setText("- Chưa có thông tin -");
		}

		// The literal text "null" is treated as missing too, and the field then shows "0".
		if (_posmQR.WarrantyNote != null && !_posmQR.WarrantyNote.equalsIgnoreCase("null")) {
			txtPosmBrokenNewBook.setText(_posmQR.WarrantyNote + "");
		} else {
			txtPosmBrokenNewBook.setText("0");
		}

		DateTimeFormatter format2 = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
		scanQRDate = format2.format(LocalDateTime.now());
		// On a scan, the current time is shown, copied into QRNote and saved through
		// UpdatePosmQRInstallDate; an item opened from the list shows its stored QRNote.
		if (allowUpdateQRScanDate == 1) {
			txtPosmQRDateV.setText(scanQRDate + "");
			_posmQR.QRNote = scanQRDate;
			QRPOSMController.UpdatePosmQRInstallDate(_posmQR, scanQRDate + "");
		} else {
			if (_posmQR.QRCode != null) {
				txtPosmQRDateV.setText(_posmQR.QRNote);
			}
		}
		try {
			List<AuditPhotoInfo> photoCheck = QRPOSMController.getQRPosmPhotoX(_posmQR.QRCode, (int) SHOP.ShopId);
			if (photoCheck != null) {
				txtPhotoC.setText(photoCheck.size() + "");
			}
		} catch (Exception e) {
			Log.d("CHECK_QRPOSMPHOTO", e.toString());
		}

		// Guards against showing the reused dialog twice.
		if (!dialogQRPOSM.isShowing()) {
			dialogQRPOSM.show();
		}
	}

	private void LoadPosmSurveyDialog(String qrCode) {
		RefreshPosmItemView(qrCode);
	}

	/**
	 * Returns the first position whose item text matches case-insensitively, or 0 when none does,
	 * so no match and a match at position 0 give the same result.
	 */
	private int getIndex(Spinner spinner, String myString) {

		int index = 0;

		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Opens the photo list for this shop, image type 11 and the current QR code, the same keys
	 * TakeQRPosmPicture stores.
	 */
	private void ViewPosmPicture() {
		Intent i = new Intent(getActivity(), PhotoListActivity.class);
		i.putExtra("SHOP", SHOP);
		i.putExtra("POSMKPI", 11);
		i.putExtra("SETCODE", _posmQR.QRCode);
		startActivity(i);
	}

	/**
	 * One row per stored item. Each row gets its own view type and a non-recyclable holder, so
	 * rows are never reused for other positions.
	 */
	private class QRPosmAdapter extends RecyclerView.Adapter<QRPosmAdapter.ViewHolder> {
		List<PosmQR> data;

		public QRPosmAdapter(List<PosmQR> data) {
			this.data = data;
			// Keeps no spare views of view type 0 in the shared pool.
			lvPosmQRKPI.getRecycledViewPool().setMaxRecycledViews(0, 0);
		}

		@Override
		public void setHasStableIds(boolean hasStableIds) {
			super.setHasStableIds(hasStableIds);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.item_qrposm, parent, false);
			return new ViewHolder(rowView);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			PosmQR posm = data.get(position);
			// A null name or code is printed as the text "null".
			holder.txtName.setText(posm.PosmName + " - " + posm.PosmCode);
			holder.imgViewHelpInfo.setOnClickListener(v -> {
				allowUpdateQRScanDate = 0;
				RefreshPosmItemView(posm.QRCode);
			});

			// The status label is shown only for items whose Status is not 1, which means items
			// not yet confirmed through SERVICE_ConfirmQRPosm.
			if (posm.Status != 1) {
				holder.txt_qrposm_status.setVisibility(View.VISIBLE);
			}

			// Both row buttons open the same item dialog with scan stamping turned off.
			holder.imgAuditPosm.setOnClickListener(v -> {
				allowUpdateQRScanDate = 0;
				LoadPosmSurveyDialog(posm.QRCode);
			});

			try {
				// With no profile photo record the access throws, the catch swallows it, and the
				// row keeps the layout's image and gets no click handler.
				AuditPhotoInfo img = QRPOSMController.getQRPosmPhotoProfile(posm.QRCode);
				Bitmap bitmap = BitmapFactory.decodeFile(img.ImagePath);
				holder.imgPosmPic.setImageBitmap(bitmap);
				holder.imgPosmPic.setOnClickListener(v -> {
					Intent i = new Intent(getActivity(), PhotoListActivity.class);
					i.putExtra("SHOP", SHOP);
					i.putExtra("POSMKPI", 11);
					i.putExtra("SETCODE", posm.QRCode);
					startActivity(i);
				});
			} catch (Exception ex) {
			}

			try {
				holder.lblInstallDate.setText("Ngày lắp đặt: " + posm.InstallDate);
				holder.lblPosmWarrantyNote.setText("Ngày quét: " + posm.QRNote);
			} catch (Exception ex) {

			}

		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return (data != null) ? data.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			if (data != null) {
				return position;
			}
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Using the position as the view type gives every row a type of its own.
			return position;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public TextView txtName;
			public ImageView imgPosmPic, imgViewHelpInfo, imgAuditPosm;
			public TextView lblPosmWarrantyNote, lblInstallDate, txt_qrposm_status;

			public ViewHolder(View v) {
				super(v);
				txtName = (TextView) v.findViewById(R.id.txtName);
				imgPosmPic = (ImageView) v.findViewById(R.id.imgPosmPic);
				imgViewHelpInfo = (ImageView) v.findViewById(R.id.imgViewHelpInfo);

				imgAuditPosm = (ImageView) v.findViewById(R.id.imgAuditPosm);
				lblInstallDate = (TextView) v.findViewById(R.id.lblInstallDate);
				lblPosmWarrantyNote = (TextView) v.findViewById(R.id.lblPosmWarrantyNote);
				txt_qrposm_status = (TextView) v.findViewById(R.id.txt_qrposm_status);
				this.setIsRecyclable(false);
			}
		}
	}

	/**
	 * Loads a fixed code locally or online and opens the dialog; allowUpdateQRScanDate keeps
	 * whatever value it last had.
	 */
	public void TEST_ShowQRPosm() {

		PosmQR posmQR = QRPOSMController.getQRPosmByQRCode("UM_P0000261_1", auditresult.ShopId, auditresult.AuditDate);
		if (posmQR == null) {
			_posmQR = GetOnlineQRPosm("UM_P0000261_1");
		} else {
			_posmQR = posmQR;
		}
		ShowDialog_QRPosmInfo();
	}

	/**
	 * Checks that the host can be reached, posts GET_POSM_QR with the token, code and shop id,
	 * reads the "Content" string field as JSON for PosmQRModel and returns its posmQR. Any failure
	 * is logged and gives null.
	 */
	public PosmQR GetOnlineQRPosm(String qrCode) {
		try {
			if (!CheckConnectInternet()) {
				Alert("Thông báo", "Vui lòng kiểm tra kết nối mạng internet và Scan QRCODE lại.");
				return null;
			} else {
				Log.d("CHECK_POSMQR", "GET QR POSM ONLINE CALLING ===== . . . . . .");
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token", Helper.getUser(getActivity()).access_token);
				params.put("qrcode", qrCode);
				params.put("shopid", SHOP.ShopId + "");
				params.put("FUNCTION", "GET_POSM_QR");
				String actionUrl = "https://app.example/PosmQRInfo.ashx";
				String Response = HttpUtils.post(actionUrl, params);
				JSONObject jObj = new JSONObject(Response);
				Gson gson = new Gson();
				PosmQRModel data = gson.fromJson(jObj.getString("Content"), PosmQRModel.class);
				return data.posmQR;
			}
		} catch (Exception ex) {
			Log.d("CHECK_POSMQR", ex.toString());
			return null;
		}
	}

	/**
	 * Tests whether the service host can be reached through HttpsUtils.canConnect; a malformed URL
	 * gives false.
	 */
	public boolean CheckConnectInternet() {
		Boolean isInternetAvailable = false;
		try {
			URL url = new URL("https://app.example/");
			isInternetAvailable = HttpsUtils.canConnect(url);
			if (isInternetAvailable) {
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException ex) {
			return false;
		}
	}
}
