/*
 * Shows one shop's audit screen for today in one of two modes, chosen by the IMAGETYPE argument:
 * 500 shows the overview photo area, and any other value shows the audit result list and finish
 * button, with OSA/OOS figures filled in when it is 501. onCreateView reads the shop, lock status
 * and audit result from the arguments and wires the views. onResume reloads today's photos and
 * results each time the fragment returns, and starts or stops TimeCheckOutService for the
 * work-time countdown. The finish button runs a chain of checks and, if none of them returns
 * early, asks for confirmation before opening the camera. A broadcast receiver registered in
 * onCreateView and removed in onDestroy writes the countdown text onto the finish button.
 */
package vn.com.quademex.umer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.AttendantActivity;
import vn.com.quademex.umer.FulllScreenPhotoActivity;
import vn.com.quademex.umer.GalleryActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.UmerApplication;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.ImageLoader;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditDetailV2Info;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.ShopFrameInfo;
import vn.com.quademex.umer.entities.ShopPromotionResult;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.services.RecorderService;
import vn.com.quademex.umer.services.TimeCheckOutService;
import vn.com.welrinix.library.core.Preferences;
import vn.com.welrinix.library.core.StringUtils;

public class ShopOverviewFragment extends Fragment implements OnClickListener {

	public static String SEND_HOUR = "HOUR_TIME";
	/**
	 * Today's type-0 overview photos for the shop. The first element's ImageTime is the baseline
	 * that the finish checks compare frame photos against. It is set in onCreateView and reloaded
	 * in onResume.
	 */
	private List<AuditPhotoInfo> _overview;
	TextView txt_count_overview, txt_image_time;
	private ImageView imageOverview, imgOOSHelp, imgOSAHelp;
	private TextView txtOSA, txtOSAPercent, txtOOS, txtOOSPercent;
	private ImageButton btnTakePhoto;
	private Animation anamation;
	private AuditResultInfo auditresult;
	private StoreListInfo SHOP;
	/**
	 * Shared by ViewOSA, ViewOOS and ProductListAdapter: each popup replaces this list before
	 * attaching a new adapter, and the adapter reads the field directly rather than holding its
	 * own copy.
	 */
	private List<AuditSKUResult> lstas;
	private ProductListAdapter adapter;
	/**
	 * Comes from the "isSelected" argument. On finish, frame photo freshness is checked only when
	 * it is non-blank and not "KhongThanhCong".
	 */
	private String selected;
	String _newphoto;
	private AlertDialog alert;
	private RelativeLayout rlImage;
	private LinearLayout llAuditResult;
	private ListView lvAuditResult;
	private Button btnFinish;
	private AuditController apcontroler;
	private RequestContext rc;
	/**
	 * Audidate is filled on finish from the current date as a yyyyMMdd integer.
	 */
	private int ImageType = 500, Audidate;// 500 Anh overview,501:bao cao ngay
	private PhotoController controller;
	private AudioController audioController;
	private String auditFaildSelected;
	/**
	 * Sets whether btnFinish and btnTakePhoto are enabled; it is read from the arguments in
	 * onCreateView.
	 */
	private Boolean STATUS_INPUT = true;// true = chua khoa. flase= da khoa
	/**
	 * Promotion groups loaded once in onCreateView. On finish, only entries with AuditDate greater
	 * than 1 are passed on to getShopPromotion.
	 */
	private List<ShopPromotionResult> datapg;
	private List<AuditResultInfo> data = null;
	private List<AuditDetailV2Info> datadetail = null;
	private LocalBroadcastManager bManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shopoverview, container,
				false);

		// Registered on the host activity, not the fragment, so onDestroy must unregister it from
		// the activity as well.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.quademex.gettime_checkout");
		// From Android 13 (TIRAMISU) a runtime receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, intentFilter);
		}


		audioController = new AudioController(getContext());

		txt_image_time = (TextView) v.findViewById(R.id.txt_image_time);
		txt_count_overview = (TextView) v.findViewById(R.id.txt_count_overview);
		imageOverview = (ImageView) v.findViewById(R.id.imgOverview);
		imageOverview.setOnClickListener(this);

		btnTakePhoto = (ImageButton) v.findViewById(R.id.btnTakeOverview);
		// Any old animation is cleared before the fade is attached, so the button starts with just
		// this one.
		btnTakePhoto.clearAnimation();
		anamation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
		btnTakePhoto.setOnClickListener(this);
		btnTakePhoto.setAnimation(anamation);

		txtOSA = (TextView) v.findViewById(R.id.txtOSA);
		txtOSAPercent = (TextView) v.findViewById(R.id.txtOSAPercent);
		txtOOS = (TextView) v.findViewById(R.id.txtOOS);
		txtOOSPercent = (TextView) v.findViewById(R.id.txtOOSPercent);
		imgOSAHelp = (ImageView) v.findViewById(R.id.imgOSAHelp);
		imgOSAHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewOSA(1, 1);
			}
		});
		imgOOSHelp = (ImageView) v.findViewById(R.id.imgOOSHelp);
		imgOOSHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewOOS(1, 1);
			}
		});

		controller = new PhotoController(getActivity());
		apcontroler = new AuditController(getActivity());

		rc = new RequestContext(getActivity());

		Bundle args = getArguments();
		selected = args.getString("isSelected");
		auditFaildSelected = args.getString("falseSelected");
		// Preferences.create is called with the name "Photo" before any photo lookup runs.
		Preferences.create(getActivity(), "Photo");

		// Each lookup in this block can throw, for example get(0) on an empty list. Any failure
		// skips the rest of the block and leaves the count and time labels as the layout set them.
		// _overview then stays null until onResume reloads it.
		try {

			SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
			STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT");
			Log.d("STATUS_INPUT", "STATUS: " + STATUS_INPUT);
			auditresult = (AuditResultInfo) getArguments().getSerializable(
					"auditresult");

			// When the caller passes no audit result, the first entry of today's GetAuditResultTop
			// list is used instead.
			if (auditresult == null) {
				auditresult = apcontroler.GetAuditResultTop(SHOP.ShopId,
						DateTime.today()).get(0);
			}

			_overview = controller.getOverview(SHOP.ShopId, DateTime.today(), 0);
			if (Long.valueOf(_overview.get(0).ImageTime) != null) {
				txt_count_overview.setVisibility(View.VISIBLE);
				// For example, three overview photos give the label "Xem ảnh (3)". The first
				// photo's time is shown beside it.
				String count_text = "Xem ảnh (" + _overview.size() + ")";
				txt_count_overview.setText(count_text);

				txt_image_time.setVisibility(View.VISIBLE);
				txt_image_time.setText(DateTime.getTimeString((_overview
						.get(0).ImageTime)));

			}

		} catch (Exception ex) {
		}
		try {
			txt_count_overview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// _overview is read when the label is clicked, not when the listener is set,
					// so a reload in onResume changes what the gallery shows.
					if (_overview != null && _overview.size() > 0) {
						ArrayList<String> dulieu = new ArrayList<String>();
						for (AuditPhotoInfo item : _overview) {
							dulieu.add(item.ImagePath);
						}
						Intent i = new Intent(getActivity(), GalleryActivity.class);
						i.putExtra("PHOTO", dulieu);
						startActivity(i);
					} else {
						Toast.makeText(getActivity(), "Chưa có hình ảnh nào",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		} catch (Exception ex) {
		}

		rlImage = (RelativeLayout) v.findViewById(R.id.rlImage);

		try {
			llAuditResult = (LinearLayout) v.findViewById(R.id.lllAuditResult);
		} catch (Exception ex) {
			Log.d("", ex.getMessage());
		}
		lvAuditResult = (ListView) v.findViewById(R.id.lvAuditResult);
		btnFinish = (Button) v.findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);

		// btnFinish is enabled or disabled here from STATUS_INPUT. btnTakePhoto is enabled in
		// onResume instead.
		btnFinish.setEnabled(STATUS_INPUT);

		try {
			// Bundle.getInt returns 0 when IMAGETYPE is absent. That value is not 500, so a
			// missing argument shows the audit result panel and the finish button instead of the
			// photo area.
			ImageType = getArguments().getInt("IMAGETYPE");
			if (ImageType == 500) {
				rlImage.setVisibility(View.VISIBLE);
				llAuditResult.setVisibility(View.GONE);

				lvAuditResult.setVisibility(View.GONE);
				btnFinish.setVisibility(View.GONE);

			} else {

				rlImage.setVisibility(View.GONE);
				llAuditResult.setVisibility(View.VISIBLE);

				lvAuditResult.setVisibility(View.VISIBLE);
				btnFinish.setVisibility(View.VISIBLE);

			}

		} catch (Exception ex) {
		}

		datapg = apcontroler.getPromotionGroup(SHOP.ShopId);

		return v;
	}

	/**
	 * Returns "ok" or the first blocking message. It fails when today's AuditSummary is empty, or
	 * when any item has a null IsDisplay or a result of "TC". When the shop has frames, each frame
	 * with IsRegister null or 1 needs at least one photo and an empty product list from
	 * GetProductByFrameByPromotion_logout. The first frame that fails stops the scan.
	 */
	public String CheckDone() {

		// Frames are loaded before the summary, but they are only used once every summary item has
		// passed the display check.
		List<ShopFrameInfo> _lfframe = apcontroler.GetListFrameByShop(
				SHOP.ShopId, Utility.TODAY(), 0, 0);
		String ret = "ok";
		data = apcontroler.AuditSummary(SHOP.ShopId, DateTime.today());
		if (data.size() > 0) {
			boolean isDisplay = true;
			for (AuditResultInfo item : data) {
				if (item.IsDisplay == null
						|| (item.AuditResult.equals("TC") && !item.AuditResult
								.equals("KTC")))
					isDisplay = false;
			}
			if (!isDisplay) {
				return "Chưa hoàn thành dữ liệu Chương trình trưng bày";
			}

			else if (_lfframe != null && _lfframe.size() > 0) {

				for (ShopFrameInfo obj : _lfframe) {
					if (obj.IsRegister == null || obj.IsRegister == 1) {

						List<AuditPhotoInfo> photo = controller
								.getPhotoByPromotionByFrame(SHOP.ShopId,
										DateTime.today(), obj.PromotionId,
										obj.NumOfPromotion, obj.FrameId);
						if (photo == null || photo.size() == 0) {
							return obj.PromotionName + "/Suất "
									+ obj.NumOfPromotion + "/"
									+ obj.FrameName
									+ " chưa chụp đủ hình ảnh!";
						} else {

							List<AuditSKUResult> lstNotAudit = apcontroler
									.GetProductByFrameByPromotion_logout(
											obj.AuditId, obj.PromotionId,
											obj.FrameId, SHOP.ShopFormatId,
											SHOP.SupplierId);

							if (lstNotAudit != null && lstNotAudit.size() > 0) {

								return obj.PromotionName + "/Suất "
										+ obj.NumOfPromotion + "/"
										+ obj.FrameName
										+ " chưa hoàn thành đủ KPI!";
							}
						}
					}
				}
			} else {
				// This branch runs when the shop has no frames. The summary is fetched again and
				// only IsDisplay is checked, so a missing display entry is the only thing that can
				// block here.
				data = apcontroler.AuditSummary(SHOP.ShopId, DateTime.today());
				if (data.size() > 0) {
					isDisplay = true;

					for (AuditResultInfo item : data) {

						if (item.IsDisplay == null) {
							isDisplay = false;
						}
					}
					if (!isDisplay) {
						return "Chưa hoàn thành dữ liệu Chương trình trưng bày";
					}

				} else {
					return "Chưa hoàn thành dữ liệu Chương trình trưng bày";
				}

			}
		} else {
			return "Chưa hoàn thành dữ liệu Chương trình trưng bày";
		}

		return ret;

	}

	/**
	 * Returns "ok" or the first message for today's request details in the shop's area, filtered
	 * to the shop's promotions. Boolean, text and numeric fields are checked in that order, so a
	 * detail with several missing fields reports only the first. An image-required detail needs at
	 * least one stored photo for its RequestId.
	 */
	public String CheckDoneRequest() {

		String ret = "ok";

		List<PromotionStoreInfo> lpromotion = apcontroler
				.getPromotionByShop(SHOP.ShopId);

		// Starts at "0" so the promotion list is never empty. For example, promotions 12 and 15
		// give "0,12,15", and no promotions give "0".
		String promotions = "0";
		if (lpromotion != null && lpromotion.size() > 0) {

			for (PromotionStoreInfo _p : lpromotion) {
				promotions += "," + _p.PromotionId;
			}
		}
		String condition = UmerApplication.dynamic_queryT2("REQUEST",
				promotions);
		// The ordering is appended after dynamic_queryT2 builds the condition, so details are
		// checked by KPIId and then by RequestId, and the message comes from the first failing
		// detail in that order.
		condition += " order by r.KPIId,rd.RequestId ";

		List<RequestResultDetailInfo> _list = rc.GetRequestDetailByShopByKPI(
				SHOP.ShopId, SHOP.Area, DateTime.today(), condition);
		if (_list != null && _list.size() > 0) {

			for (RequestResultDetailInfo _dataRE : _list) {
				// An "IN" flag above zero marks the field as required. A required field whose
				// stored value is null blocks finishing.
				if (_dataRE.BooleanFieldIN != null
						&& _dataRE.BooleanFieldIN > 0
						&& _dataRE.FieldBoolean == null) {
					return _dataRE.ItemName
							+ ",BooleanFieldIN,/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!";

				} else if (_dataRE.TextFieldIN != null
						&& _dataRE.TextFieldIN > 0
						&& _dataRE.FieldText == null) {

					return _dataRE.ItemName
							+ ",TextFieldIN,/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!";
				} else if (_dataRE.ValueFieldIN != null
						&& _dataRE.ValueFieldIN > 0
						&& _dataRE.FieldNumber == null) {

					return _dataRE.ItemName
							+ ",ValueFieldIN,/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!";
				} else if (_dataRE.ImageFieldIN != null
						&& _dataRE.ImageFieldIN > 0) {

					List<RequestPhotoInfo> photo = rc
							.GetPhotoByShopByRequest(SHOP.ShopId,
									_dataRE.RequestId, DateTime.today());
					if (photo == null || photo.size() == 0) {

						return "Bạn phải chụp ảnh đầy đủ KPI 3.Các chương trình khác!";
					}
				}
			}

		}
		return ret;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Read again on every resume, so a result passed in the arguments always takes priority
		// over the one found by the lookup in onCreateView.
		auditresult = (AuditResultInfo) getArguments().getSerializable(
				"auditresult");

		if (auditresult == null) {
			// Today is formatted with Utility.formatDate and parsed as an int. If no top result
			// exists, auditresult stays null and later code has to allow for that.
			String s = Utility.formatDate.format(new Date());
			int today = Integer.parseInt(s);

			List<AuditResultInfo> lstTop = apcontroler.GetAuditResultTop(
					SHOP.ShopId, today);
			if (lstTop != null && lstTop.size() > 0) {
				auditresult = lstTop.get(0);
			}
		}

		if (SHOP != null) {
			// Reloaded on each resume, so an overview photo taken after the view was created counts.
			_overview = controller.getOverview(SHOP.ShopId, DateTime.today(), 0);

			/**
			 * LOAD IMAGE OVERVIEW SHOP
			 */

			int itype = ImageType == 501 ? 1 : 0;// 1: bao cao ngay
			List<AuditPhotoInfo> _overviews = controller.getOverview(
					SHOP.ShopId, DateTime.today(), itype);

			if (_overviews != null && _overviews.size() > 0) {

				if (auditresult != null
						&& !StringUtils.IsNullOrWhiteSpace(auditresult.AuditResult)) {
					// The countdown only applies when the result is not "KTC". It starts once a
					// first overview photo exists and isDone is null or false, and only if the
					// service is not already running, so repeated resumes do not restart it.
					if (!(auditresult.AuditResult.equalsIgnoreCase("KTC"))) {
						List<AuditPhotoInfo> firstoverview = controller
								.getFirstOverview(SHOP.ShopId,
										DateTime.today(), 0);
						// Start Time Daily report
						if (firstoverview != null
								&& firstoverview.size() > 0
								&& (auditresult.isDone == null || (auditresult.isDone != null && auditresult.isDone == false))) {
							if (!Utility.isMyServiceRunning(
									TimeCheckOutService.class, getActivity())) {

								Intent service = new Intent(getActivity(),
										TimeCheckOutService.class);

								// The service gets the first overview's time, the shop's target
								// minutes (TimeCOMin) and RESET 0.
								service.putExtra("TIME_OVERVIEW",
										firstoverview.get(0).ImageTime);
								service.putExtra("TARGET_TIME", SHOP.TimeCOMin);
								service.putExtra("RESET", 0);
								getActivity().startService(service);

							}
						}
					} else {
						//Nếu KTC thì tắt coundown
						if (Utility.isMyServiceRunning(TimeCheckOutService.class,getActivity())) {
							Intent service = new Intent(getActivity(),
									TimeCheckOutService.class);
							getActivity().stopService(service);

						}
					}
				}
				
				// The first photo in the list is read from its file and decoded. Any read or
				// decode error is only printed, and the image view keeps whatever it showed
				// before.
				try {
					File overviewFile = new File(_overviews.get(0).ImagePath);
					byte[] body = Utility.readFile(overviewFile);
					Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0,
							body.length);
					imageOverview.setImageBitmap(bitmap);

				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// Twenty or more photos remove the take-photo button entirely. Its fade animation
				// is cleared first so it stops running.
				if (_overviews.size() >= 20) {
					btnTakePhoto.clearAnimation();
					btnTakePhoto.setVisibility(View.GONE);

				}
				btnTakePhoto.setEnabled(STATUS_INPUT);

				// The tag holds the file path here and the URL in the branch below. onClick passes
				// it unchanged as PhotoUrl to FulllScreenPhotoActivity.
				imageOverview.setTag(_overviews.get(0).ImagePath);
				imageOverview.setScaleType(ScaleType.CENTER_CROP);
			}

			else if (SHOP.ImageUrl != null && SHOP.ImageUrl.length() > 0) {
				ImageLoader loader = new ImageLoader(getActivity());
				loader.DisplayImage(SHOP.ImageUrl, imageOverview);
				imageOverview.setTag(SHOP.ImageUrl);
				imageOverview.setScaleType(ScaleType.CENTER_CROP);
			}

		}

		/**
		 * BAO CAO THEO NGAY
		 */

		if (ImageType == 501) {

			// auditresult may still be null here if the lookup above found nothing, and its
			// result text may be empty. Both cases are treated as not "KTC".
			if (auditresult == null || !"KTC".equals(auditresult.AuditResult)) {
				data = apcontroler.AuditSummary(SHOP.ShopId, DateTime.today());
				// The adapter attaches itself to lvAuditResult in its constructor, so the new
				// instance does not need to be kept.
				new DisplayAdapter(getActivity(), lvAuditResult, data);

				if (data != null && data.size() > 0) {
					// The OSA count is shown only when the target is above zero. The percentage
					// below is still computed, and any exception leaves it at 0.
					if (data.get(0).OSATarget != null
							&& data.get(0).OSATarget > 0) {
						txtOSA.setText(data.get(0).OSA + "/"
								+ data.get(0).OSATarget);
					}
					double value = 0;
					try {
						// For example, OSA 2 and OSATarget 3 give 66.67, round gives 67.0, and
						// removing ".0" shows "67 %".
						value = round((Double.valueOf(data.get(0).OSA)
								/ Double.valueOf(data.get(0).OSATarget) * 100),
								0);
					} catch (Exception ex) {
					}

					// replace removes only literal ".0" substrings, so 67.0 becomes "67" and 66.5
					// stays "66.5".
					txtOSAPercent.setText(String.valueOf(value).replace(".0",
							"") + " %");
					try {
						String value1 = "";
						// Shows the target minus the OOS count over the target. For example, OOS 3
						// and target 10 show "7/10".
						value1 = (data.get(0).OOSTarget - data.get(0).OOS)
								+ "/" + data.get(0).OOSTarget;
						txtOOS.setText(value1.replace(".0", ""));
					} catch (Exception ex) {
					}

					double value2 = 0;
					try {
						// The percentage shown is 100 minus the rounded OOS share. It is printed
						// with a leading "-", and any exception leaves 0.
						value2 = 100 - round((data.get(0).OOS / data.get(0).OOSTarget) * 100, 0);
					} catch (Exception ex) {
					}

					txtOOSPercent.setText("-"
							+ String.valueOf(value2).replace(".0", "") + " %");
				}
			} else if (auditresult.AuditResult.equals("KTC")) {
				data = apcontroler.AuditSummary(SHOP.ShopId, DateTime.today());
				new DisplayAdapter(getActivity(), lvAuditResult, data);
			}
		}
	}

	/**
	 * Rounds half up to the given number of decimal places by scaling with 10^places. For example,
	 * round(2.345, 2) scales to 234.5, Math.round gives 235, and the result is 2.35. A negative
	 * places value throws IllegalArgumentException.
	 */
	public double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/**
	 * Lists the audit summary rows. Its constructor sets it as the list's adapter and item click
	 * listener, so creating it is enough to show the rows. Tapping a row opens ViewAuditDetail.
	 */
	private class DisplayAdapter extends BaseAdapter implements
			OnItemClickListener {

		private final Context context;
		private final ListView gridView;

		private List<AuditResultInfo> data;

		public DisplayAdapter(Context context, ListView gridView,
				List<AuditResultInfo> data) {
			super();
			this.context = context;
			this.gridView = gridView;
			this.data = data;
			notifyDataSetChanged();
			gridView.setAdapter(this);
			gridView.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			if (data == null)
				return 0;
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			if (data == null)
				return null;
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			if (data == null)
				return 0;
			// Row ids are the entities' _id values, not their positions.
			return data.get(pos)._id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AuditResultInfo item = (AuditResultInfo) this
					.getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_auditsummary,
						null, false);
			}
			TextView txtPromotionName = (TextView) convertView
					.findViewById(R.id.txtPromotionName);
			TextView txtAuditResult = (TextView) convertView
					.findViewById(R.id.txtAuditResult);
	 		try {

				txtPromotionName.setText(item.PromotionName+ " Suất "+ item.NumOfPromotion);

				// The default text stays only when the result is "KTC". IsDisplay 0 takes priority
				// over the result code. If AuditResult is null, equals throws, the catch skips
				// setText, and the row keeps its earlier text.
				String sResult = "Không thành công";
				if (item.IsDisplay!=null&&item.IsDisplay==0)sResult="Không trưng bày";
				else if (item.AuditResult.equals("Dat")) {
					sResult = "Đạt";
				} else if (item.AuditResult.equals("KDat")) {
					sResult = "Không Đạt";
				}else if (!item.AuditResult.equals("KTC")) {
					sResult = "Chưa khảo sát";
				}
				

				txtAuditResult.setText(sResult);

			} catch (Exception ex) {
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AuditResultInfo item = (AuditResultInfo) getItem(position);
			ViewAuditDetail(item);
		}
	}
	
	/**
	 * Shows the detail lines of one audit result. Unlike DisplayAdapter it sets no click listener.
	 */
	private class AuditDetailAdapter extends BaseAdapter {

		private final Context context;
		private final ListView gridView;

		private List<AuditDetailV2Info> data;

		public AuditDetailAdapter(Context context, ListView gridView,
				List<AuditDetailV2Info> data) {
			super();
			this.context = context;
			this.gridView = gridView;
			this.data = data;
			notifyDataSetChanged();
			gridView.setAdapter(this);
		}

		@Override
		public int getCount() {
			if (data == null)
				return 0;
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			if (data == null)
				return null;
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			if (data == null)
				return 0;
			return data.get(pos)._id;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AuditDetailV2Info item = (AuditDetailV2Info) this
					.getItem(position);

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater
						.inflate(R.layout.item_auditdetailv2, null, false);
			}
 
			TextView txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			TextView txtValue = (TextView) convertView
					.findViewById(R.id.txtValue);
			TextView txtResult = (TextView) convertView
					.findViewById(R.id.txtResult);
			
			txtName.setText(item.Name);
			txtValue.setText(item.Value);
			// Only Result values 0 and 1 set text and color. Any other value leaves whatever the
			// recycled row showed.
			if(item.Result == 0)
			{
				txtResult.setText("Không Đạt");
				txtResult.setTextColor(Color.RED);
			}
			else if(item.Result == 1)
			{
				txtResult.setText("Đạt");
				txtResult.setTextColor(Color.BLUE);
			}
			return convertView;
		}
	}

	/**
	 * Opens a dialog at full screen size that lists getAuditDetail for the result's _id. It also
	 * replaces the datadetail field each time.
	 */
	public void ViewAuditDetail(AuditResultInfo obj) {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View custom = inflate.inflate(R.layout.activity_auditdetail, null);
		ListView listView = (ListView) custom.findViewById(R.id.lvAuditDetail);
		TextView txt_promotion_name = (TextView) custom
				.findViewById(R.id.txt_promotion_name);
		// The minimum width and height are set to the display size so the dialog content fills the
		// screen.
		custom.setMinimumHeight(height);
		custom.setMinimumWidth(width);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(custom); // Setting layout to the dialog

		txt_promotion_name.setText("Chi tiết kết quả chấm điểm gói "
				+ obj.PromotionName + " Suất " + obj.NumOfPromotion);
		datadetail = apcontroler.getAuditDetail(obj._id);

		// The constructor attaches itself to listView, so the local variable is not read again.
		AuditDetailAdapter adapter = new AuditDetailAdapter(getActivity(),
				listView, datadetail);

		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Shows today's SKUs returned by GetNOOSAByShop, with their count in a custom title. The list
	 * is attached only when non-empty, so an empty result shows just the title with 0.
	 */
	public void ViewOSA(long audittransId, int displaywith) {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View custom = inflate.inflate(R.layout.popup_osa_detail, null);
		int lcount = 0;
		lstas = apcontroler.GetNOOSAByShop(SHOP.ShopId, DateTime.today());
		if (lstas != null && lstas.size() > 0)
			lcount = lstas.size();
		ListView listView = (ListView) custom.findViewById(R.id.listView1);

		custom.setMinimumHeight(height);
		custom.setMinimumWidth(width);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(custom);

		// The title is built in code and passed as setCustomTitle, not taken from the popup
		// layout.
		final TextView txtfinish = new TextView(getActivity());
		txtfinish.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
		txtfinish.setText("Danh sách SKU cửa hàng không có ("
				+ lcount + " SKU)");
		txtfinish.setTextColor(Color.parseColor("#2962ff"));
		txtfinish.setTypeface(Typeface.DEFAULT_BOLD);
		txtfinish.setTextSize(15);
		builder.setCustomTitle(txtfinish);
		final AlertDialog alertdlgFinish = builder.create();

		if (lstas != null && lstas.size() > 0) {
			adapter = new ProductListAdapter();
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		if (!alertdlgFinish.isShowing())
			alertdlgFinish.show();
	}

	/**
	 * Shows today's SKUs returned by GetNOOSByShop in a title-less dialog. The title text lives
	 * inside the popup layout.
	 */
	public void ViewOOS(long audittransId, int displaywith) {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View custom = inflate.inflate(R.layout.popup_oos_detail, null);
		int lcount = 0;

		// Overwrites the shared lstas, so an OSA popup still open would show this list the next
		// time its adapter redraws.
		lstas = apcontroler.GetNOOSByShop(SHOP.ShopId, DateTime.today());

		if (lstas != null && lstas.size() > 0)
			lcount = lstas.size();
		ListView listView = (ListView) custom.findViewById(R.id.listView1);

		custom.setMinimumHeight(height);
		custom.setMinimumWidth(width);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(custom); // Setting layout to the dialog

		TextView title = (TextView) custom.findViewById(R.id.txtTitleOOS);
		title.setText("SKU SL thực tế nhỏ hơn chỉ tiêu(" + lcount + " SKU" + ")");
		if (lstas != null && lstas.size() > 0) {

			adapter = new ProductListAdapter();
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Both startCamera overloads are synchronized on the fragment. This one passes ImageType and
	 * the other passes the caller's request code.
	 */
	public synchronized void startCamera() {

		CameraUtils.takePhoto(getActivity(), ImageType);

	}

	public synchronized void startCamera(int requestCode) {

		// The finish confirmation calls this overload with 555.
		CameraUtils.takePhotoFont(getActivity(), requestCode);
	}

	/**
	 * Builds a dialog that cannot be cancelled and has a single button that dismisses it. Each
	 * call replaces the alert field.
	 */
	public void Alert(String title, String content) {

		alert = new AlertDialog.Builder(getContext()).create();
		alert.setIcon(R.drawable.ic_launcher);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(content);
		alert.setButton("Đồng ý", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	public void Alert(int icon, String title, String content) {

		alert = new AlertDialog.Builder(getContext()).create();
		alert.setIcon(icon);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(content);
		alert.setButton("OK", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	@Override
	public void onClick(View v) {
		// In daily report mode a photo is allowed only after CheckDone returns "ok". In any other
		// mode the photo is taken in AttendantActivity, which is always sent IMAGETYPE 500.
		if (v.getId() == btnTakePhoto.getId()) {
			if (ImageType == 501) {
				String check = CheckDone();
				if (!check.equals("ok")) {
					Alert("Thông báo", check);
					return;
				}
				this.startCamera();
			} else {
				Intent attendant = new Intent(getActivity(),
						AttendantActivity.class);
				attendant.putExtra("SHOP", SHOP);
				attendant.putExtra("IMAGETYPE", 500);
				startActivity(attendant);
			}
		} else if (imageOverview.getTag() != null
				&& imageOverview.getId() == v.getId()) {
			Intent i = new Intent(getActivity(),
					FulllScreenPhotoActivity.class);
			i.putExtra("PhotoUrl", imageOverview.getTag().toString());
			startActivity(i);
		}
		// This is checked separately from the branches above, but view ids differ, so only one of
		// them acts on a given click.
		if (v.getId() == R.id.btnFinish) {
			// The checks run in a fixed order and the first failure shows an alert and returns.
			// Any exception in the chain is caught and its message is shown in an alert.
			try {
				List<ShopFrameInfo> _lframe = apcontroler.GetListFrameByShop(
						SHOP.ShopId, Utility.TODAY(), 0, 0);
				List<AuditPhotoInfo> _overviews = controller.getAllOverview(
						Integer.parseInt(Utility.Today()), 0, SHOP.ShopId);

				// Audio for today is loaded before any of the checks run.
				audioController.getAudio(SHOP.ShopId, Utility.Today());

				List<ShopPromotionResult> datapg1 = null;
				if (datapg != null && datapg.size() > 0) {
					datapg1 = new ArrayList<ShopPromotionResult>();
					for (ShopPromotionResult obj : datapg) {
						// Only promotion groups with AuditDate above 1 are kept. datapg1 stays
						// null when datapg is empty, and getShopPromotion receives that null.
						if (obj.AuditDate > 1)
							datapg1.add(obj);
					}
				}

				Audidate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd")
						.format(new Date(System.currentTimeMillis())));

				// getShopPromotion is called before any check that can return early, so it runs on
				// every finish attempt that gets this far without an exception.
				apcontroler.getShopPromotion(SHOP.ShopId, auditresult, datapg1);

				if (_lframe != null && _lframe.size() > 0) {

					for (ShopFrameInfo frame : _lframe) {
						// Frames with a non-null IsRegister other than 1 are skipped. A null
						// IsRegister is treated as registered, as in CheckDone.
						if (frame.IsRegister != null && frame.IsRegister != 1) {

						} else {
							List<AuditPhotoInfo> photolste = controller
									.getPhotoByPromotionByFrameV2(SHOP.ShopId,
											DateTime.today(), frame.PromotionId,
											frame.NumOfPromotion,
											frame.FrameId);

							if (!StringUtils.IsNullOrWhiteSpace(selected)) {
								if (!selected.equals("KhongThanhCong")) {

									if (photolste != null
											&& photolste.size() > 0) {
										long tmp = photolste.get(0).ImageTime;
										// _overview is reloaded on each resume. If it is
										// empty this throws, and the catch shows the exception
										// message.
										long overviewtime = _overview.get(0).ImageTime;
										// The first frame photo must not be older than the first
										// overview photo. For example, a frame photo at time 1000
										// and an overview at time 2000 asks for the frame to be
										// retaken.
										if (tmp < overviewtime) {

											Alert("Hình ảnh",
													"Bạn phải chụp lại ảnh khung "
															+ frame.FrameName
															+ " trong "
															+ frame.PromotionName
															+ " Suất "
															+ frame.NumOfPromotion);
											return;
										}
									}
								}
							}

						}

					}
				}

				// Compares the first element of _overview with the first element of
				// getAllOverview. An older _overview photo asks for the overview to be retaken.
				// Finishing with no overview at all is blocked just below.
				if (_overview != null && _overview.size() > 0
						&& _overviews != null) {
					long tmp = _overview.get(0).ImageTime;
					long overviewtime = _overviews.get(0).ImageTime;
					if (tmp < overviewtime) {

						Alert("Hình ảnh", "Bạn phải chụp lại ảnh overview");
						return;
					}
				}
				if (_overview == null || _overview.size() == 0) {
					Alert("Hình ảnh", "Bạn chưa chụp hình tổng thể cửa hàng");
					return;
				}

				// Finishing is blocked while RecorderService is still running.
				if (Utility.isMyServiceRunning(RecorderService.class,
						getActivity().getApplicationContext())) {
					Alert("Ghi âm", "Bạn chưa tắt ghi âm");
					return;
				}

					// The working-time check is skipped for EmployeeId 3 and 8167. For everyone
					// else, an empty GetAuditResultTop makes get(0) throw, and the catch shows the
					// message.
					if (Helper.getUser(getContext()).EmployeeId != 3
							&& Helper.getUser(getContext()).EmployeeId != 8167) {
						// check thoi gian lam viec
						String s = Utility.formatDate.format(new Date());
						int today = Integer.parseInt(s);
						
						AuditResultInfo auto_auditresult = apcontroler
								.GetAuditResultTop(SHOP.ShopId, today).get(0);
					
	
							List<AuditPhotoInfo> _firstoverviews = controller
									.getFirstOverview(SHOP.ShopId,DateTime.today(), 0);
							
							if (auto_auditresult != null && !"KTC".equals(auto_auditresult.AuditResult))
							{
							// ImageTime is in milliseconds, so the time since the first overview photo
							// is compared with TimeCOMin minutes of milliseconds.
							if (_firstoverviews != null
									&& _firstoverviews.size() > 0
									&& (System.currentTimeMillis()
											- _firstoverviews.get(0).ImageTime) < (SHOP.TimeCOMin * 60000L)) {
								Alert(R.drawable.ic_launcher,
										"Thông báo",
										"Thời gian làm việc phải lớn hơn "
												+ SHOP.TimeCOMin + " phút");
								return;
							}
						}
					}

				String check = CheckDone();
				// CheckDone always runs, but its message is ignored when the audit result is
				// "KTC". CheckDoneRequest runs only after that and is ignored in the same way.
				if ((!check.equals("ok") && !auditresult.AuditResult
						.equals("KTC"))) {
					Alert("Thông báo", check);
					return;
				}

				else {
					String checkrequest = CheckDoneRequest();

					if (( !checkrequest.equals("ok") && !auditresult.AuditResult
							.equals("KTC"))) {

						Alert("Thông báo", checkrequest);
						return;
					}

				}

				// The data lock message is shown before the camera opens. Choosing "Có" starts the
				// camera with request code 555, and "Không" only closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.create();
				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setCancelable(false);
				dialog.setTitle("Thông báo");
				dialog.setMessage("Hệ thống sẽ khóa dữ liệu cửa hàng khi bạn thực hiện thao tác này. Bạn có đồng ý không?");

				dialog.setButton("Có",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								startCamera(555);

							}
						});

				dialog.setButton2("Không",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				dialog.show();
			} catch (Exception ex) {
				Alert("Thông báo", ex.getMessage());
			}

		}

	}
	
	/**
	 * Listens for "action.quademex.gettime_checkout". TIME_TARGET equal to "FINISH" stops
	 * TimeCheckOutService and restores the finish button label. Any other value is shown as the
	 * remaining time, but only while the audit result is not "KTC".
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Holds the last TIME_TARGET value and keeps it between broadcasts.
		private String result = "";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("action.quademex.gettime_checkout")) {
				// Built only to name TimeCheckOutService for stopService.
				Intent service = new Intent(context, TimeCheckOutService.class);
				if (intent.hasExtra("TIME_TARGET")) {
					result = intent.getStringExtra("TIME_TARGET");
					if (result.equalsIgnoreCase("FINISH")) {
						getActivity().stopService(service);
						btnFinish.setText("Hoàn thành công việc");
					} else {
						// Neu co ta audit va KTc thi khong can countdown;
						if (auditresult != null
								&& !"KTC".equals(auditresult.AuditResult)) {
							// For example, a TIME_TARGET of "05:00" and a TimeCOMin of 30 give the
							// label "05:00  Thời gian làm việc 30 phút".
							btnFinish.setText(result
									+ "  Thời gian làm việc "+ SHOP.TimeCOMin + " phút");
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, and
		// requireActivity throws when detached. The catch ignores both so onDestroy still reaches
		// super.
		try {
			requireActivity().unregisterReceiver(receiver);
		} catch (Exception ex) {
			
		}
		super.onDestroy();
	}

	/**
	 * Renders the SKUs in lstas for the OSA and OOS popups. It uses the shared product-frame row,
	 * hides its radio group, and shows facing and quantity only when a target applies.
	 */
	private class ProductListAdapter extends BaseAdapter {
		public ProductListAdapter() {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflate = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(R.layout.item_product_frame,
						parent, false);
			}
			AuditSKUResult mItem = lstas.get(position);
			RadioGroup rbgCheck = (RadioGroup) convertView
					.findViewById(R.id.rbgCheck);
			rbgCheck.setVisibility(View.GONE);

			TextView mLbProductName = (TextView) convertView
					.findViewById(R.id.lbProductName);

			EditText txtFacing = (EditText) convertView
					.findViewById(R.id.txtFacing);
			LinearLayout llFacing = (LinearLayout) convertView
					.findViewById(R.id.llFacing);
			llFacing.setVisibility(View.GONE);

			LinearLayout llQuantity = (LinearLayout) convertView
					.findViewById(R.id.llQuantity);
			EditText txtQuantity = (EditText) convertView
					.findViewById(R.id.txtQuantiy);

			// Quantity details are shown only when QuantityTarget is above zero and MarketId is
			// not 90. The facing field then shows the shortfall, for example target 10 and
			// quantity 7 show 3 in red.
			if (mItem.QuantityTarget != null && mItem.QuantityTarget > 0
					&& mItem.MarketId != 90) {
				TextView lbFacing = (TextView) convertView
						.findViewById(R.id.lblFacing);
				llFacing.setVisibility(View.VISIBLE);
				txtQuantity.setText(String.valueOf(mItem.Quantity));
				llQuantity.setVisibility(View.VISIBLE);
				try {
					txtFacing.setText(String.valueOf(mItem.QuantityTarget
							- mItem.Quantity));
					txtFacing.setTextColor(Color.RED);
				} catch (Exception ex) {
				}

				lbFacing.setText("SL Thiếu");
				lbFacing.setTextColor(Color.RED);

				TextView lbQ = (TextView) convertView
						.findViewById(R.id.lblQuantity);
				lbQ.setText("Thực tế");
				lbQ.setTextColor(Color.BLUE);
				txtQuantity.setTextColor(Color.BLUE);
			} else {
				llQuantity.setVisibility(View.GONE);
			}

			mLbProductName.setText(mItem.ProductName);

			final TextView tvMarket = (TextView) convertView
					.findViewById(R.id.lblMarket);
			if (!StringUtils.IsNullOrWhiteSpace(mItem.Market_vi)) {
				tvMarket.setText(mItem.Market_vi);
				tvMarket.setVisibility(View.VISIBLE);
			} else {
				tvMarket.setText("");
				tvMarket.setVisibility(View.GONE);
			}

			final TextView tvBrand = (TextView) convertView
					.findViewById(R.id.lblBrand);
			if (!StringUtils.IsNullOrWhiteSpace(mItem.Brand)) {
				tvBrand.setText(mItem.Brand);
				tvBrand.setVisibility(View.VISIBLE);
			} else {
				tvBrand.setText("");
				tvBrand.setVisibility(View.GONE);
			}

			TextView lbTarget = (TextView) convertView
					.findViewById(R.id.lbTarget);
			// When QuantityTarget is null, the target label is hidden and never shown again. A
			// recycled row keeps it hidden even for an item that has a target.
			if (mItem.QuantityTarget != null)
				lbTarget.setText("Chỉ tiêu số lượng:" + mItem.QuantityTarget);
			else
				lbTarget.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public AuditSKUResult getItem(int position) {
			if (lstas != null) {
				return lstas.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (lstas != null) {
				// Ids are just positions, because AuditSKUResult rows are used here without an id
				// field.
				return (long) position;
			}
			return 0;
		}

		@Override
		public int getCount() {
			if (lstas != null)
				return lstas.size();
			return 0;
		}

	}
}
