/*
 * Shows a shop's promotion display packages for today's audit in a grid, lets the user mark each
 * as displayed or not, and opens the SKU audit screen for a package. onCreateView reads the shop,
 * input flag and audit result from the fragment arguments and builds the controllers. onResume
 * then loads and filters promotion groups, loads the shop's promotions through AuditController,
 * rebinds the grid and toggles the KPI panel against today's task action. Checkbox changes are
 * written through AuditController and followed by a call to onResume, so the grid always redraws
 * from stored state. The overview photo list in _overview is refreshed on create, resume and
 * visibility, and the input button requires it.
 */
package vn.com.quademex.umer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.AuditSkuActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.TaskActionController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultHistoryInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.HelperInfo;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.ShopPromotionResult;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.YBothCheckBoxItemHandler;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.StringUtils;

public class PromotionFragment extends YFragment implements View.OnClickListener {
	/**
	 * Rows shown in the grid, replaced by every onResume; DisplayAdapter receives this same list
	 * and writes IsDisplay values into its entries in place.
	 */
	private List<ShopPromotionResult> data = null;
	private DisplayAdapter adapter;
	/**
	 * SHOP and ShopInfo are both read from the "SHOP" argument; SHOP is used only by
	 * BlockWhenTADone, ShopInfo by everything else.
	 */
	private StoreListInfo SHOP;
	private AuditController auditController;
	private TaskActionController taskActionController;
	private List<AuditResultHistoryInfo> datahistory = null;
	private AuditHistoryApdater adapterHistory;
	private AuditResultInfo auditresult;
	/**
	 * Set once in onCreateView from DateTime.today() and used only for the task action lookup in
	 * BlockWhenTADone.
	 */
	private int TODAY;
	private ImageLoader loader;
	private PhotoController photoController;
	private TaskAction taskAction;
	private LinearLayout ln_promotion_kpi, ln_ta_done;
	private TextView txt_audithistory;
	private Dialog dialog1;
	private ListView lvPromotionGroup;
	private LinearLayout llPGroup;
	private DDLAdapter adapter_P_Group;
	/**
	 * Recomputed in each onResume as an eight-digit yyyyMMdd integer built from the current clock.
	 */
	private int AuditDate;
	/**
	 * Group rows whose AuditDate is greater than 1, rebuilt by onResume and ViewPromotionGroup and
	 * passed to getShopPromotion to shape the grid's rows.
	 */
	private List<ShopPromotionResult> datapg_new;
	private String selected;
	private StoreListInfo ShopInfo;
	/**
	 * Starts as true and is overwritten from the "STATUS_INPUT" argument; it is only forwarded to
	 * AuditSkuActivity.
	 */
	Boolean STATUS_INPUT = true;
	private Button action_mer;
	List<AuditPhotoInfo> PHOTO;

	/**
	 * Binds each ShopPromotionResult to a grid cell with frame names, a result label, a
	 * displayed/not-displayed checkbox pair and an input button.
	 */
	private class DisplayAdapter extends BaseAdapter {
		private List<ShopPromotionResult> data;
		private final GridView gridView;

		public DisplayAdapter(Context context, GridView gridView,
				List<ShopPromotionResult> data) {
			this.gridView = gridView;
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			if (data == null)
				return null;
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			if (data == null)
				return 0;
			// The row id is the PromotionId, so rows for the same promotion with different
			// NumOfPromotion share an id.
			return data.get(position).PromotionId;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			final ShopPromotionResult item = (ShopPromotionResult) getItem(i);
			if (view == null) {
				view = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.view_shopdisplayitem, parent, false);
			}
			final TextView promotion_name = (TextView) view
					.findViewById(R.id.lbl_displayname);
			TextView lbl_name = (TextView) view.findViewById(R.id.txtCate);
			TextView lbl_result = (TextView) view.findViewById(R.id.lbl_result);
			// The label is the promotion name followed by " Suất " and the package count, and the
			// first package (count 1) is drawn in a distinct blue.
			promotion_name.setText(item.PromotionName+" Suất "+item.NumOfPromotion);

			if (item.NumOfPromotion == 1) {
				promotion_name.setTextColor(Color.parseColor("#0d47a1"));
			}
			final CheckBox chkTrue = (CheckBox) view
					.findViewById(R.id.radAccept);
			final CheckBox chkFalse = (CheckBox) view
					.findViewById(R.id.radNotAccept);
			TextView imHelp = (TextView) view.findViewById(R.id.imHelp);
			// Frame names for this shop and promotion are joined with commas, so frames A and B
			// give "A,B"; with no frames the label is cleared rather than left from a recycled
			// view.
			List<MasterListInfo> lst = auditController
					.GetListFrameByPromotion(item.ShopId, item.PromotionId);
			String promotiename = null;
			if (lst != null && lst.size() > 0) {
				for (MasterListInfo frame : lst) {
					if (promotiename == null) {
						promotiename = frame.Name;
					} else {
						promotiename = promotiename + "," + frame.Name;
					}
				}

			}
			if (promotiename != null) {

				lbl_name.setText(promotiename);
			} else {
				lbl_name.setText("");
			}

			// The default label carries the raw AuditResult code; IsDisplay 0 overrides it
			// whatever the result, otherwise the codes Dat, KDat and KTC each map to a fixed label
			// and any other code keeps the default.
			String _auditresult = "Chưa ghi nhận " + item.AuditResult;
			if (item.IsDisplay != null && item.IsDisplay == 0) {
				_auditresult = "Không trưng bày";

			} else {
				if (item.AuditResult.equals("Dat")) {
					_auditresult = "Đạt";
				} else if (item.AuditResult.equals("KDat")) {
					_auditresult = "Không Đạt";
				} else if (item.AuditResult.equals("KTC")) {
					_auditresult = "Không thành công";
				}
			}

			lbl_result.setText(_auditresult);
			// The tag holds the promotion id, parsed back on click to fetch its helper; the cached
			// helper image file is opened in an external viewer as image/png, and nothing happens
			// when the helper has no photo.
			imHelp.setTag(item.PromotionId);
			imHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long promotionid = Long.parseLong(v.getTag().toString());
					HelperInfo helperInfo = auditController.getHelper(promotionid);
					if (helperInfo != null && helperInfo.Photo != null
							&& helperInfo.Photo.length() > 0) {

						vn.com.quademex.umer.core.ImageLoader imgLoader = new vn.com.quademex.umer.core.ImageLoader(
								getActivity());
						File f = imgLoader.GetFileCache(helperInfo.Photo);
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(f), "image/png");
						startActivity(intent);

					}
				}
			});

			// The handler reports null, true or false for the pair; these become IsDisplay null, 1
			// or 0 on both the new AuditResultInfo and the row itself.
			new YBothCheckBoxItemHandler(chkTrue, chkFalse, i, item,
					new YBothCheckBoxItemHandler.OnCheckBoxChange() {
						@Override
						public void onChange(Object tag, int position,
								Boolean check) {
							ShopPromotionResult _item = (ShopPromotionResult) getItem(position);

							// _value is what sibling rows receive: null for a cleared pair, 1 for
							// displayed, and it stays at its initial 0 for not displayed.
							Integer _value = 0;
							AuditResultInfo infoAuditResult = new AuditResultInfo();

							if (check == null) {
								infoAuditResult.IsDisplay = null;
								data.get(position).IsDisplay=null;
								_value = null;

							} else {
								if (check) {
									_value = 1;
									infoAuditResult.IsDisplay = 1;
									data.get(position).IsDisplay=1;

								} else if (!check) {
									data.get(position).IsDisplay=0;
									infoAuditResult.IsDisplay = 0;


								}
							}
							infoAuditResult.ShopId = _item.ShopId;
							infoAuditResult.PromotionId = _item.PromotionId;
							infoAuditResult.AuditDate = _item.AuditDate;
							infoAuditResult.NumOfPromotion = _item.NumOfPromotion;
							String ParentCode = data.get(position).ParentCode;
							// Collects, comma separated, the ids of the other non-primary rows
							// sharing this row's ParentCode; for matching ids 12 then 15 the first
							// pass gives "12" and the second "12,15".
							String promotionIdSub = null;// l=> lưu mảng các
															// xuat tô khác

							for (int i = 0; i < data.size(); i++) {

								if (ParentCode.equals(data.get(i).ParentCode)
										&& data.get(i).IsPrimary == 0
										&& infoAuditResult.PromotionId != data
												.get(i).PromotionId) {

									// Siblings take the same display state as the changed row
									// before the database update, so the list passed to
									// updateIsDisplayV2 is already consistent.
									data.get(i).IsDisplay=_value;
									promotionIdSub = StringUtils
											.IsNullOrWhiteSpace(promotionIdSub) ? ""
											: promotionIdSub + ",";
									promotionIdSub += String
											.valueOf(data.get(i).PromotionId);
								}
							}
      //update database
							auditController.updateIsDisplayV2(infoAuditResult,
									promotionIdSub, ParentCode, _item, data);
							// Reloads every row from the database and binds a new adapter, so
							// enable states and labels recomputed from stored data replace this
							// view.
							onResume();
						}
					});
			// Whether the pair can be changed is decided by isEnable over the whole list, since a
			// row's state can depend on others such as its primary package.
			if (item.isEnable(data)
					) {
				chkTrue.setEnabled(true);
				chkFalse.setEnabled(true);
			} else {
				chkTrue.setEnabled(false);
				chkFalse.setEnabled(false);
			}
			// The boxes mirror IsDisplay: null clears both, 1 ticks the first, 0 ticks the second.
			if (item.IsDisplay == null) {
				chkTrue.setChecked(false);
				chkFalse.setChecked(false);
			} else {
				if (item.IsDisplay == 1) {
					chkTrue.setChecked(true);
					chkFalse.setChecked(false);
				} else if (item.IsDisplay == 0) {
					chkTrue.setChecked(false);
					chkFalse.setChecked(true);
				}
			}

			Button btnGo = (Button) view.findViewById(R.id.btnGo);
			// A KTC result hides the input button and clears and disables the boxes; this runs
			// after the mirroring above so it wins over it.
			if (item.AuditResult!=null&&item.AuditResult.equalsIgnoreCase("KTC")){
				btnGo.setVisibility(View.GONE);
				chkTrue.setChecked(false);
				chkFalse.setChecked(false);
				chkTrue.setEnabled(false);
				chkFalse.setEnabled(false);

			}else {
				btnGo.setVisibility(View.VISIBLE);
			}
			btnGo.setTag(item);
			LinearLayout ln_item= (LinearLayout) view.findViewById(R.id.ll_item_promotion);
			// A row with IsRegister 0 is dimmed and relabelled; otherwise full opacity and the
			// normal label are restored for recycled views.
			if (item.IsRegister!=null&&item.IsRegister==0){

				btnGo.setText("Không đăng ký");
				btnGo.setTextColor(Color.RED);
				ln_item.setAlpha((float) 0.5);
				ln_item.setBackgroundColor(Color.parseColor("#40000000"));
				ln_item.setEnabled(false);

			}else {
				btnGo.setText("Nhập dữ liệu và chụp hình");
				btnGo.setTextColor(Color.WHITE);
				ln_item.setAlpha((float) 1);
				ln_item.setEnabled(true);
			}
			// Once the audit result is marked done, the boxes stay disabled whatever the earlier
			// steps set.
			if(auditresult!=null&&auditresult.isDone!=null&&auditresult.isDone){
				chkTrue.setEnabled(false);
				chkFalse.setEnabled(false);
			}
			// Checks run in order: overview freshness, overview present, display state chosen;
			// then an unlocked package needs confirmation before it is locked and the SKU audit
			// opens, while a locked one opens directly.
			btnGo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    Log.d("CLICK","CLICK ON INPUT DATA");
				  List<AuditPhotoInfo> 	_curentoverview = photoController.getAllOverview(
                          Integer.parseInt(Utility.Today()), 0, ShopInfo.ShopId);

					// The overview photo loaded when the tab was last shown must not be older than the latest
					// one from getAllOverview; if it is, a retake is required. This compares index
					// 0 of both lists, so _curentoverview must hold at least one entry whenever
					// _overview does.
					if(_overview != null && _overview.size()>0){
						if (_overview.get(0).ImageTime<_curentoverview.get(0).ImageTime){
							Alert("Hình ảnh", "Bạn phải chụp lại ảnh overview");
							return;
						}
					}

					if (_overview == null || _overview.size() == 0) {
						Alert("Hình ảnh", "Bạn chưa chụp hình tổng thể cửa hàng");
						return;
					}

					// The row comes from the button's tag, set for each bind, rather than from the
					// enclosing item variable.
					final ShopPromotionResult item = (ShopPromotionResult) v
							.getTag();
					if (item.IsDisplay == null) {
						Alert("Thông báo",
								"Bạn cần chọn trạng thái trưng bày hoặc trạng thái trưng bày của gói chính!");
						return;
					}
					if (!item.IsLocked) {

						Confirm(
								"Thông báo",
								"Khi thực hiện thao tác này hệ thống sẽ khóa chức năng thay đổi tình trạng trưng bày của gói trưng bày. Bạn có muốn tiếp tục không?",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										try {

											// The package is locked before the SKU screen starts;
											// if anything in this block throws, the error is only
											// logged and dismiss is skipped.
											auditController.LockStorePromotion(
													ShopInfo.ShopId,
													Utility.TODAY(),
													item.PromotionId,
													item.NumOfPromotion);
											// The SKU screen receives the shop, promotion id,
											// package count and input flag.
											Bundle extras = new Bundle();
											extras.putSerializable("SHOP", ShopInfo);
											extras.putInt("PromotionId",
													item.PromotionId);
											extras.putInt("NumOfPromotion",
													item.NumOfPromotion);
											extras.putBoolean("STATUS_INPUT",
													STATUS_INPUT);

											Intent intent = new Intent(
													getActivity(),
													AuditSkuActivity.class);
											intent.putExtras(extras);
											getActivity().startActivity(intent);
											Toast.makeText(getActivity(),
													"\u0110a\u0303 l\u01b0u ti\u0300nh tra\u0323ng tr\u01b0ng ba\u0300y.", Toast.LENGTH_SHORT).show();
											dialog.dismiss();

										} catch (Exception ex) {

											Log.e("CHECK_LOCK",
													"CHECK LOCK ERR: "
															+ ex.toString());

										}
										Log.d("CHECK_LOCK", "CHECK LOCK END.... ");

									}
								});

					} else {
						// An already locked package is locked again with the same arguments, then
						// the SKU screen opens; a failure to start it is shown in an alert.
						auditController.LockStorePromotion(ShopInfo.ShopId,
								Utility.TODAY(), item.PromotionId,
								item.NumOfPromotion);
						Bundle extras = new Bundle();
						extras.putSerializable("SHOP", ShopInfo);
						extras.putInt("PromotionId", item.PromotionId);
						extras.putInt("NumOfPromotion", item.NumOfPromotion);
						extras.putBoolean("STATUS_INPUT", STATUS_INPUT);
						try {

							Intent intent = new Intent(getActivity(),
									AuditSkuActivity.class);
							intent.putExtras(extras);
							getActivity().startActivity(intent);

						} catch (Exception ex) {
							Alert("Thông báo",""+ex.toString());
						}

					}

				}
			});

			return view;
		}
	}

	/**
	 * Inflates the layout, reads the arguments and builds the controllers that onResume and the
	 * adapters rely on.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_promotion, container,
				false);
		// SHOP is read outside the try; the other arguments are read inside it, and any exception
		// there finishes the host activity.
		SHOP = (StoreListInfo) this.getArguments().getSerializable("SHOP");
		TODAY = DateTime.today();
		gv = (GridView) view.findViewById(R.id.gridView1);
		txt_audithistory = (TextView) view.findViewById(R.id.txt_audithistory);
		txt_audithistory.setOnClickListener(this);

		try {

			selected = this.getArguments().getString("isSelected");
			ShopInfo = (StoreListInfo) this.getArguments().getSerializable("SHOP");
			STATUS_INPUT=(Boolean) this.getArguments().getSerializable("STATUS_INPUT");
			auditresult=(AuditResultInfo) this.getArguments().getSerializable("auditresult");
		} catch (Exception ex) {
			getActivity().finish();
		}
		action_mer = (Button) view.findViewById(R.id.action_mer);
		action_mer.setOnClickListener(this);
		// All three controllers must exist before onResume runs, which the fragment lifecycle
		// guarantees since onCreateView comes first.
		auditController = new AuditController(getActivity());
		photoController = new PhotoController(getActivity());
		taskActionController = new TaskActionController(getActivity());
		ln_ta_done = (LinearLayout) view.findViewById(R.id.ln_ta_done);
		ln_promotion_kpi = (LinearLayout) view.findViewById(R.id.ln_promotion_kpi);
		// The overview list is loaded at view creation and reloaded whenever the tab resumes or
		// becomes visible, so the input button compares against a current snapshot.
		_overview = photoController.getOverview(ShopInfo.ShopId, Utility.TODAY(), 0);
		llPGroup = (LinearLayout) view.findViewById(R.id.llPGroup);
		lvPromotionGroup = (ListView) view.findViewById(R.id.lvPromotionGroup);

		return view;
	}

	/**
	 * The grid found in onCreateView; onResume sets a new adapter on it each time rows are found.
	 */
	private GridView gv = null;

	/**
	 * The image loader is built on first use and reused for later helper images.
	 */
	public ImageLoader getLoader() {
		if (loader == null) {
			loader = new ImageLoader(getActivity(), R.drawable.ic_launcher,
					R.drawable.ic_snapcamera);
		}
		return loader;
	}

	/**
	 * Reloads the overview photos, promotion groups and grid rows, then updates the KPI panel;
	 * checkbox changes and group saves call it directly to redraw.
	 */
	@Override
	public void onResume() {
		_overview = photoController.getOverview(ShopInfo.ShopId, Utility.TODAY(), 0);
		List<String> data_pgroup_option = new ArrayList<String>();
		List<ShopPromotionResult> datapg = auditController.getPromotionGroup(auditresult);

		if (datapg != null && datapg.size() > 0) {
			datapg_new = new ArrayList<ShopPromotionResult>();
			for (ShopPromotionResult item : datapg) {
				// Only group rows with AuditDate above 1 are kept for the group list and for
				// getShopPromotion.
				if (item.AuditDate > 1) {
					datapg_new.add(item);
				}
			}
			// The adapter attaches itself to lvPromotionGroup in its constructor, so the local
			// variable is not needed afterwards.
			PromotionGroupAdapter adapterGroup = new PromotionGroupAdapter(
					getActivity(), lvPromotionGroup, datapg_new);

			if (datapg_new != null && datapg_new.size() > 0) {
				for (ShopPromotionResult item : datapg_new) {

					data_pgroup_option.add(item.OptionsAudit);

				}
				// The group panel is shown only when at least one group row survives the filter.
				llPGroup.setVisibility(View.VISIBLE);

			} else {
				llPGroup.setVisibility(View.GONE);
			}

		} else {
			llPGroup.setVisibility(View.GONE);

		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(System.currentTimeMillis());
		AuditDate = Integer.parseInt(dateFormat.format(date));
		data = auditController.getShopPromotion(ShopInfo.ShopId,auditresult,datapg_new);

		// With no rows returned, the grid keeps whatever adapter it had before.
		if (data != null && data.size() > 0) {
			adapter = new DisplayAdapter(getActivity(), gv, data);
			gv.setAdapter(adapter);

		}

		super.onResume();
		// Runs after super.onResume so the KPI panel state reflects today's task action on every
		// resume.
		BlockWhenTADone();

	}

	/**
	 * Returns true only when today's promotions are non-empty and every row has IsDisplay set;
	 * with three rows and one unset it returns false, and an empty or null list also gives false.
	 */
	private Boolean CheckStorePromotion() {

		List<ShopPromotionResult> data = null;
		data = auditController.getShopPromotion(ShopInfo.ShopId,
				DateTime.today(), null);
		Boolean result = true;
		if (data != null && data.size() > 0) {
			for (ShopPromotionResult item : data) {
				if (item.IsDisplay == null) {
					result = false;
					break;

				}

			}

		} else {

			result = false;
		}
		return result;

	}
	/**
	 * Shows the display helper photo for a promotion in a dialog sized at least to the screen; the
	 * dialog opens even when no helper photo exists, with the image left empty.
	 */
	public void ViewHelper(long PromotionId) {
    // hiện thị hình ảnh main action hướng dẫn trưng bày
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View view2 = li.inflate(R.layout.activity_fulll_screen_photo, null);
		ImageView img = (ImageView) view2.findViewById(R.id.imgFullView);

		view2.setMinimumHeight(height);
		view2.setMinimumWidth(width);
		Dialog DialogViewEvent2 = new Dialog(getActivity());

		DialogViewEvent2.setContentView(view2);
		DialogViewEvent2.setTitle("Hướng dẫn trưng bày");

		HelperInfo helperInfo = auditController.getHelper(PromotionId);
		if (helperInfo != null && helperInfo.Photo != null
				&& helperInfo.Photo.length() > 0) {

			getLoader().DisplayImage(helperInfo.Photo, img);

		}

		if (!DialogViewEvent2.isShowing()) {
			DialogViewEvent2.show();
		}
	}

	/**
	 * Lists the shop's promotion groups in a dialog; each call builds a new Dialog into dialog1.
	 */
	public void ViewPromotionGroup() {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View promo_view = li.inflate(R.layout.popup_promo_group, null);

		promo_view.setMinimumHeight(height);
		promo_view.setMinimumWidth(width);

		dialog1 = new Dialog(getActivity());

		dialog1.setContentView(promo_view);
		dialog1.setTitle("Chọn chương trình đăng ký");
		ListView lstPGroup = (ListView) promo_view
				.findViewById(R.id.lvPromotionGroup);
        // danh sách xuất tô cần đăng ký
		List<ShopPromotionResult> datapg = auditController
				.getPromotionGroup(ShopInfo.ShopId);
		// Group rows are filtered by AuditDate above 1, as in onResume, and the dialog opens only
		// when some remain.
		if (datapg != null && datapg.size() > 0) {
			datapg_new = new ArrayList<ShopPromotionResult>();
			for (ShopPromotionResult item : datapg) {
				if (item.AuditDate > 1) {
					datapg_new.add(item);
				}
			}

			if (datapg_new != null && datapg_new.size() > 0) {
				PromotionGroupAdapter adapterGroup = new PromotionGroupAdapter(
						getActivity(), lstPGroup, datapg_new);

				if (!dialog1.isShowing()) {
					dialog1.show();
					// Dismissing the dialog calls this method again, so it keeps reappearing while
					// filtered groups remain and stops once none are left.
					dialog1.setOnDismissListener(new Dialog.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							ViewPromotionGroup();
						}
					});

				}

			} else {
				try {

				dialog1.hide();//nếu đã đăng ky xong thì ko hiện thị dialog cho khách chon nữa.
				} catch (Exception ex) {
				}
			}

		} else {

			try {
				dialog1.hide();
			} catch (Exception ex) {
			}

		}
		// The save button is routed to the fragment's onClick.
		Button btnSavePgroup = (Button) promo_view
				.findViewById(R.id.btnSavePgroup);
		btnSavePgroup.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The merchandising button only checks that today's overview photo exists and alerts when
		// it does not.
		if (v.getId() == R.id.action_mer) {
			List<AuditPhotoInfo> _overview = photoController.getOverview(
					ShopInfo.ShopId, Utility.TODAY(), 0);
			if (_overview == null || _overview.size() == 0) {
				Alert("Hình ảnh", "Bạn chưa chụp hình tổng thể cửa hàng");
				return;
			}


		}
		// Opens a full-screen, cancelable dialog listing the shop's audit history with date
		// headings and QC results.
		if (v.getId() == R.id.txt_audithistory) {
			final Dialog dialog2 = new Dialog(getActivity());
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setCancelable(true);
			View view2 = getLayoutInflater().inflate(
					R.layout.dialog_audit_history, null);
			dialog2.setContentView(view2);
			dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			ListView lstAudithistory = (ListView) view2
					.findViewById(R.id.ln_audit_history);

			datahistory = auditController.getAuditHistory(ShopInfo.ShopId);

			List<AuditResultHistoryInfo> dataTemp = new ArrayList<>();
			// flag holds the previous row's AuditDate, so a Title is set only on the first row of
			// each run of equal dates; AuditDate values X, X, Y put headings on the first and
			// third rows.
			int flag = 0;

			if (datahistory != null && datahistory.size() > 0) {
				for (AuditResultHistoryInfo auditResultHistoryInfo : datahistory) {
					if (flag == 0 || flag != auditResultHistoryInfo.AuditDate) {
						auditResultHistoryInfo.Title = Utility
								.covertDatetoString(auditResultHistoryInfo.AuditDate);
					}
					flag = auditResultHistoryInfo.AuditDate;
					dataTemp.add(auditResultHistoryInfo);
				}
				// Rows are sorted by date ascending after titling; a zero date compares equal to
				// anything, and Collections.sort is stable, so rows with equal dates keep their
				// order.
				Collections.sort(dataTemp, new Comparator<AuditResultHistoryInfo>() {
					@Override
					public int compare(AuditResultHistoryInfo lhs,
                                       AuditResultHistoryInfo rhs) {
						if (lhs.AuditDate == 0 || rhs.AuditDate == 0)
							return 0;
						Date lhsDate = Utility.comvertStringtoDate(Utility
								.covertDatetoString(lhs.AuditDate));
						Date rhsDate = Utility.comvertStringtoDate(Utility
								.covertDatetoString(rhs.AuditDate));
						return lhsDate.compareTo(rhsDate);
					}
				});
				// Without history the adapter is not set and the dialog opens empty.
				adapterHistory = new AuditHistoryApdater(getContext(), dataTemp);
				lstAudithistory.setAdapter(adapterHistory);

			}

			dialog2.show();

		}

	}

	/**
	 * Each row shows a group option, a spinner of that group's promotions and a save button;
	 * choosing in the spinner stores the active promotion for today.
	 */
	private class PromotionGroupAdapter extends BaseAdapter implements
			android.widget.AdapterView.OnItemSelectedListener {
		private final ListView lView;
		private List<ShopPromotionResult> data;

		public PromotionGroupAdapter(Context context, ListView lView,
				List<ShopPromotionResult> data) {
			this.lView = lView;
			this.data = data;
			notifyDataSetChanged();
			// The adapter binds itself to the given list, so callers need not call setAdapter.
			lView.setAdapter(this);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			if (data == null)
				return null;
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			if (data == null)
				return 0;
			return data.get(position).PromotionId;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ShopPromotionResult item = (ShopPromotionResult) getItem(position);
			if (view == null) {
				view = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.item_promotion_group, parent, false);
			}
			TextView txtPGroup = (TextView) view.findViewById(R.id.txtPGroup);
			txtPGroup.setText(item.OptionsAudit);
			Spinner spinnerPromotionChild = (Spinner) view
					.findViewById(R.id.spinnerPromotionChild);

			List<ShopPromotionResult> listdata = auditController
					.getPromotionByGroup(ShopInfo.ShopId, item.OptionsAudit);
			if (listdata != null && listdata.size() > 0) {
				// adapter_P_Group is replaced for each row, so setSelection below applies to this
				// row's spinner.
				adapter_P_Group = DDLAdapter.create(getActivity()
						.getApplicationContext(), spinnerPromotionChild,
						new ArrayList<>());
				for (ShopPromotionResult item_pgroup : listdata) {

					adapter_P_Group.addItem(
							String.valueOf(item_pgroup.PromotionId),
							item_pgroup.PromotionName,
							String.valueOf(item_pgroup.PromotionId));

				}
				// The tag keeps the group's promotion list; entries are added in listdata order,
				// so onItemSelected maps the spinner position straight back to a row.
				spinnerPromotionChild.setTag(listdata);
				// The promotion registered today is shown, so the selection fired on layout stores
				// it again instead of the first entry.
				List<AuditResultInfo> registered = auditController.GetAuditResultTop(ShopInfo.ShopId, DateTime.today());
				for (int i = 0; registered != null && i < registered.size(); i++)
					if (registered.get(i).IsRegister != null && registered.get(i).IsRegister == 1)
						adapter_P_Group.setSelection(String.valueOf(registered.get(i).PromotionId));
				spinnerPromotionChild.setOnItemSelectedListener(this);

			}
			Button btnSavePG = (Button) view.findViewById(R.id.btnSavePG);
			btnSavePG.setTag(item);
			btnSavePG.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ShopPromotionResult item = (ShopPromotionResult) v
							.getTag();
					Confirm(
							"Thông báo",
							"Bạn có chắc chắn muốn hoàn thành mục chọn chương trình đăng ký này không?",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// After confirmation, the group's promotions other than the
									// chosen one are removed for today, then onResume reloads the
									// groups and grid.
									auditController.RemovePromotionInactive(
											ShopInfo.ShopId, item.OptionsAudit,
											DateTime.today());
									dialog.dismiss();
									onResume();
								}
							});

				}
			});

			return view;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
			ArrayList<ShopPromotionResult> data_p = (ArrayList<ShopPromotionResult>) parent
					.getTag();
			// The position indexes the list stored as the spinner's tag.
			ShopPromotionResult select_p = data_p.get(position);
			// A spinner fires a selection when it is first laid out; getView shows the registered
			// promotion first, so this stores it again, or the shown entry when none is registered.
			auditController.SetPromotionActive(ShopInfo.ShopId,
					select_p.PromotionId, select_p.OptionsAudit,
					DateTime.today());

		}

		/**
		 * Nothing is stored when the selection is cleared.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}

    /**
     * Today's overview photos, read by the input button; refreshed in onCreateView, onResume and
     * setUserVisibleHint.
     */
    private List<AuditPhotoInfo> _overview = null;
    private List<AuditPhotoInfo> _overview_display = null;

    /**
     * Binds audit history rows; each row shows its date heading only when Title was set while
     * building the list.
     */
    private class AuditHistoryApdater extends BaseAdapter {
		List<AuditResultHistoryInfo> data;

		public AuditHistoryApdater(Context context,
				List<AuditResultHistoryInfo> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			if (data == null)
				return null;
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			if (data == null)
				return 0;
			// The row id is the shop id, which repeats across rows of one shop's history.
			return data.get(position).ShopId;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			AuditResultHistoryInfo item = (AuditResultHistoryInfo) getItem(position);
			if (view == null) {
				view = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.item_audit_history, parent, false);
			}

			TextView txt_auditdate = (TextView) view
					.findViewById(R.id.txt_auditdate);
			TextView txt_content_history = (TextView) view
					.findViewById(R.id.txt_content_history);
			TextView txt_qc_history = (TextView) view
					.findViewById(R.id.txt_qc_history);

			if (!StringUtils.IsNullOrWhiteSpace(item.Title)) {
				txt_auditdate.setText("Thời gian: " + item.Title);
				txt_auditdate.setVisibility(View.VISIBLE);
			} else {
				txt_auditdate.setVisibility(View.GONE);
			}
			// Content reads as promotion, " gói ", package count, " : ", result.
			txt_content_history.setText(data.get(position).Promotion + " gói "
					+ data.get(position).NumOfPromotion + " : "
					+ data.get(position).AuditResult);
			// QC
			if (data.get(position).QcResult != null) {
				txt_qc_history.setText("Kết quả QC: "
						+ data.get(position).QcResult + " " + "\n"
						+ data.get(position).Summary + "\n");
				txt_qc_history.setVisibility(View.VISIBLE);
				if (data.get(position).QcResult.equalsIgnoreCase("Reject")) {
					txt_qc_history.setTextColor(Color.RED);

				} else {
					txt_qc_history.setTextColor(Color.BLUE);

				}
			} else {
				txt_qc_history.setText("");
				txt_qc_history.setVisibility(View.GONE);
			}

			return view;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only acts when resumed, so the controllers and views already exist.
		if (isVisibleToUser && isResumed()) {
			// refresh the blocked state when the tab becomes visible again
			_overview = photoController.getOverview(ShopInfo.ShopId, Utility.TODAY(), 0);
			BlockWhenTADone();
		}
	}

	/**
	 * Shows the promotion KPI panel only when today's task action exists with isDone 1; a missing
	 * or unfinished one shows the other panel instead.
	 */
	public void BlockWhenTADone() {
		try {
			Log.d("CHECK_RELOAD", "RELOAD PROMOTION tAB !!");

			taskAction = taskActionController.getTaskAction((int) SHOP.ShopId,
					TODAY);
			if (taskAction == null) {
				ln_promotion_kpi.setVisibility(View.GONE);
				ln_ta_done.setVisibility(View.VISIBLE);

			} else {

				if (taskAction.isDone == 1) {
					ln_promotion_kpi.setVisibility(View.VISIBLE);
					ln_ta_done.setVisibility(View.GONE);
				} else {
					ln_promotion_kpi.setVisibility(View.GONE);
					ln_ta_done.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {

			// On an exception the error is logged and both panels keep their previous visibility.
			Log.d("CHECK_TA_2", e.toString());

		}

	}
}
