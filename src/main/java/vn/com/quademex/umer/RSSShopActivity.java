/*
 * Shows one shop's RSS survey rows and saves each answer as it is entered. On every resume,
 * bind_data loads the following for today in the background: the shop's overview photos, its
 * promotion ids, its request photos and its detail rows. It links each row to its sub-rows through
 * the area's setups and lists the top-level rows in a single-column RecyclerView. Yes/no, text and
 * number inputs write into the row object, then call startUpdateNew on an AsyncTask; answering
 * anything but Yes clears the sub-rows two levels down. Sub-rows are inflated by
 * addsubRequestDetail, which calls itself for nested answers. Back press checks that required
 * answers and photos exist before leaving.
 */
package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.RSSRequestResultDetailInfo;
import vn.com.quademex.umer.entities.RequestDetailSetup;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.CheckBoxItemHandler_View;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.locations.ILocationCallBack;

public class RSSShopActivity extends YActivity implements ILocationCallBack {
    /**
     * Rebuilt by each successful load over that load's lstData, then set on lvOtherKPI.
     */
    private StoreListAdapter adapter;
    private Thread thread;
    /**
     * Created once in onCreate and not cancelable. The initial load and every save show it, so
     * input is blocked while a save runs.
     */
    private ProgressDialog dialog;
    /**
     * Every row the query returned, sub-rows included. Each parent's lstSub holds references into
     * this same list, so editing a sub-row edits the object here too.
     */
    private List<RSSRequestResultDetailInfo> data;
    /**
     * Today's overview photos for the shop. When empty, the list is not shown and back press
     * leaves without checks.
     */
    private List<AuditPhotoInfo> _overview;
    /**
     * Today's photos for the shop, matched by RequestId to show a photo count beside each request
     * title.
     */
    private List<RequestPhotoInfo> lpi;
    /**
     * Read from the "AUDIT" extra. When it is null, STATUS_INPUT is true and bind never sets the
     * enabled state of the inputs.
     */
    private AuditResultInfo auditresult;
    private AuditController auditController;
    private PhotoController photoController;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Data access used for every query and for setInput, with SHOP.ShopId and today's date as
     * keys.
     */
    private RequestContext rc;
    /**
     * Current user. Its AllowCamera value lets a photo with a non-positive request code be stored.
     */
    private JSONLogin login;
    /**
     * Synchronized list that UpdateRunnable drains in first-in, first-out order.
     */
    public static List<RequestResultDetailInfo> UPDATECACHE = Collections.synchronizedList(new ArrayList<RequestResultDetailInfo>());
    private RecyclerView lvOtherKPI;
    /**
     * Read from the "SHOP" extra. ShopId and Area key every query, and it is forwarded to
     * PhotoListActivity.
     */
    private StoreListInfo SHOP;
    /**
     * False only when the audit result is marked uploaded. When false, bound inputs are disabled
     * and UpdateRunnable does nothing.
     */
    private Boolean STATUS_INPUT;
    /**
     * Set to the adapter position before the camera opens, and to each index while sub-rows are
     * built.
     */
    private int selectedItem = 0;
    /**
     * Top-level rows shown by the adapter. A fresh list is made in each load's onPreExecute, so
     * rows from an earlier load do not carry over.
     */
    private List<RSSRequestResultDetailInfo> lstData;

    /**
     * Reads the extras, builds the controllers, derives STATUS_INPUT and prepares the progress
     * dialog. Data is loaded later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rssshop);
        lvOtherKPI = (RecyclerView) findViewById(R.id.lvOtherKPI);
        // Extras are read only when an intent exists. SHOP is used without a null check everywhere
        // after this.
        if (getIntent() != null) {
            auditresult = (AuditResultInfo) getIntent().getSerializableExtra("AUDIT");
            SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
        }
        auditController = new AuditController(RSSShopActivity.this);
        photoController = new PhotoController(RSSShopActivity.this);
        rc = new RequestContext(RSSShopActivity.this);
        // Worked cases: isUploaded true gives false; isUploaded null or false gives true; no audit
        // result gives true.
        if (auditresult != null) {
            if (auditresult.isUploaded != null && auditresult.isUploaded) {
                STATUS_INPUT = false;
            } else {
                STATUS_INPUT = true;
            }
        } else {
            STATUS_INPUT = true;
        }
        // Needed in onActivityResult, where AllowCamera is read.
        login = Helper.getUser(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Update data.....");
        dialog.setCancelable(false);
    }

    /**
     * Runs the load on an AsyncTask. It fills _overview, lpi, data and lstData in the background,
     * then builds the adapter on the main thread. Any failure, thrown or returned as text, ends in
     * an alert.
     */
    private void bind_data() {
        try {
            AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog.show();
                    // Assigned on the main thread before doInBackground runs, so the adapter built
                    // afterwards wraps exactly this load's rows.
                    lstData = new ArrayList<RSSRequestResultDetailInfo>();
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // Only read in onPostExecute and onBackPressed, where an empty result
                        // blocks the list and skips the exit checks.
                        _overview = photoController.getOverview(SHOP.ShopId, DateTime.today(), 0);
                        // Starts with "0" so the id list is never empty. For example, promotions 5
                        // and 7 give "0,5,7".
                        String promotionids = "0";
                        List<PromotionStoreInfo> lprs = auditController.getPromotionByShop(SHOP.ShopId);
                        if (lprs != null && lprs.size() > 0) {
                            for (PromotionStoreInfo pod : lprs) {
                                promotionids += "," + pod.PromotionId;
                            }
                        }
                        lpi = rc.GetAllPhotoByShopByRequest(SHOP.ShopId, DateTime.today());
                        // String.replace swaps every "select " in the built query, adding rd.IsSub
                        // to the selected columns. The IsSub flag drives the top-level split
                        // below.
                        String query = UmerApplication.dynamic_queryT2("REQUEST", promotionids).replace("select ", "select rd.IsSub, ");
                        // Appended after the dynamic query: keeps only rows flagged IsRSS = 1,
                        // ordered by KPI and then by request.
                        query += " where (rd.IsRSS is not NULL and rd.IsRSS = 1) order by r.KPIId,rd.RequestId ";
                        data = rc.GetRSSRequestDetailByShopByKPI(SHOP.ShopId, SHOP.Area, DateTime.today(), query);
                        List<RequestDetailSetup> setups = rc.RequestDetailSetup(SHOP.Area);
                        // Sub-rows are linked only when both setups and rows exist. Otherwise the
                        // else branch picks top-level rows another way.
                        if (setups != null && setups.size() != 0 && data != null && data.size() != 0) {
                            for (RSSRequestResultDetailInfo rs : data) {
                                // Reset on each load, so sub-lists never collect duplicates across
                                // resumes.
                                rs.lstSub = new ArrayList<RSSRequestResultDetailInfo>();
                                for (RequestDetailSetup setup : setups) {
                                    // A setup applies to the row with the same ItemId and a
                                    // non-blank SubItems. For example, "12,15" appends every row
                                    // with ItemId 12, then every row with ItemId 15. A non-numeric
                                    // piece makes Long.parseLong throw, and the load ends with
                                    // that message.
                                    if (rs.ItemId == setup.ItemId && !StringUtils.IsNullOrWhiteSpace(setup.SubItems)) {
                                        List<String> splitItemsID = Arrays.asList(setup.SubItems.split(","));
                                        if (splitItemsID.size() != 0) {
                                            for (String s : splitItemsID) {
                                                for (RSSRequestResultDetailInfo dt : data) {
                                                    if (dt.ItemId == Long.parseLong(s)) {
                                                        rs.lstSub.add(dt);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            // With setups, only rows with IsSub equal to 0 are top-level. Rows
                            // with IsSub null or non-zero are reached only through a parent's
                            // lstSub.
                            for (RSSRequestResultDetailInfo rs : data) {
                                if (rs.IsSub != null && rs.IsSub == 0) lstData.add(rs);
                            }
                        } else {
                            // Without setups, only rows with IsSub null are listed, and lstSub is
                            // not assigned in this branch.
                            if ((data != null && data.size() != 0)) {
                                for (RSSRequestResultDetailInfo rs : data) {
                                    if (rs.IsSub == null) lstData.add(rs);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The message is returned rather than thrown, so onPostExecute can show it
                        // on the main thread.
                        return e.toString();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A null or blank result means the load succeeded.
                    if (StringUtils.IsNullOrWhiteSpace(result)) {
                        // Without an overview photo the user gets an alert and no adapter is set,
                        // so the list stays empty until a later resume.
                        if (_overview == null || _overview.size() == 0) {
                            Alert("Hình ảnh", "Bạn chưa chụp hình tổng thể cửa hàng");
                        } else {
                            // One span, vertical: the grid acts as a single-column list.
                            RSSShopActivity.this.mLayoutManager = new GridLayoutManager(RSSShopActivity.this, 1, GridLayoutManager.VERTICAL, false);
                            lvOtherKPI.setLayoutManager(mLayoutManager);
                            adapter = new StoreListAdapter(lstData);
                            // Combined with getItemId, each row's stable id is its position.
                            adapter.setHasStableIds(true);
                            lvOtherKPI.setAdapter(adapter);
                        }
                    } else {
                        Alert("Thông báo", result);
                    }
                    // Runs on both the success and the error path, so the dialog never stays up
                    // after a load.
                    dialog.hide();
                }
            };
            // AsyncTask.execute runs tasks one at a time on the default serial executor, so saves
            // started later queue behind this load.
            async.execute();
        } catch (Exception e) {
            Alert("Thông báo", e.toString());
        }
    }

    /*
     * Adapter for RSS
     * */
    private class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {
        /**
         * Same list object as lstData when the adapter was built. A later load makes a new list
         * and a new adapter.
         */
        private final List<RSSRequestResultDetailInfo> data;

        public StoreListAdapter(List<RSSRequestResultDetailInfo> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions. Row 3 has id 3 whatever item sits there.
            if (data != null) {
                return i;
            }
            return 0;
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed only for layout parameters; attachToRoot false leaves adding
            // the view to RecyclerView.
            View v = LayoutInflater.from(RSSShopActivity.this).inflate(R.layout.item_other_kpi_v2, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Binds one top-level row: labels, input visibility and values, listeners, the nested
         * sub-rows when the answer is Yes, and the enabled state. Holders are recycled, so every
         * branch sets both states of each view it touches.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final RSSRequestResultDetailInfo item = data.get(position);
            viewHolder.txtName.setText(item.ItemName);
            // Counts today's photos whose RequestId matches this row. For example, three matching
            // photos give the title followed by "(3" and the photo word.
            int nFinish = 0;
            if (lpi != null && lpi.size() > 0) {
                for (RequestPhotoInfo pif : lpi) {
                    if (pif.RequestId == item.RequestId) nFinish++;
                }
            }
            // The KPI label appears only for a positive KPIId.
            if (item.KPIId > 0) {
                viewHolder.lblKPI.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lblKPI.setVisibility(View.GONE);
            }
            viewHolder.lblRequest.setText(item.RequestTitle + "(" + nFinish + " hình)");

            if (!StringUtils.IsNullOrWhiteSpace(item.RequestTitle)) {
                viewHolder.llRequest.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llRequest.setVisibility(View.GONE);
            }

            viewHolder.imgRequest.setTag(item);
            // The camera button shows for an ImageFieldIN of zero or more, while the other inputs
            // need a value above zero.
            if (item.ImageFieldIN != null && item.ImageFieldIN >= 0) {
                viewHolder.imgRequest.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgRequest.setVisibility(View.GONE);
            }
            viewHolder.imgRequest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The position is captured when the row is bound, not when it is clicked.
                    selectedItem = position;
                    // The request id, cast to int, is the activity request code. onActivityResult
                    // stores the photo under that code as its RequestId.
                    CameraUtils.takePhoto(RSSShopActivity.this, (int) item.RequestId);
                }
            });
            viewHolder.lblRequest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the photo list for this request. The extra detail carries only
                    // RequestId, and OTHERKPI is 1.
                    Intent i = new Intent(RSSShopActivity.this, PhotoListActivity.class);
                    RequestResultDetailInfo rrdi = new RequestResultDetailInfo();
                    rrdi.RequestId = item.RequestId;
                    i.putExtra("SHOP", SHOP);
                    i.putExtra("REQUEST", rrdi);
                    i.putExtra("OTHERKPI", 1);
                    startActivity(i);
                }
            });
            if (item.BooleanFieldIN != null && item.BooleanFieldIN > 0) {
                viewHolder.rbgCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rbgCheck.setVisibility(View.GONE);
            }
            // Mirrors FieldBoolean into the two boxes: 0 checks No, 1 checks Yes, null clears
            // both. Any other value leaves the boxes as they are.
            if (item.FieldBoolean != null) {
                if (item.FieldBoolean == 0) {
                    viewHolder.rbAYes.setChecked(false);
                    viewHolder.rbANo.setChecked(true);
                } else if (item.FieldBoolean == 1) {
                    viewHolder.rbAYes.setChecked(true);
                    viewHolder.rbANo.setChecked(false);
                }
            } else {
                viewHolder.rbAYes.setChecked(false);
                viewHolder.rbANo.setChecked(false);
            }
            // Sub-rows are built only under a Yes answer. Otherwise they are removed, so a
            // recycled holder does not keep another item's sub-rows.
            if (item.FieldBoolean != null && item.FieldBoolean == 1) {
                viewHolder.ll_subRequest.setVisibility(View.VISIBLE);
                addsubRequestDetail(item, viewHolder.ll_subRequest);
            } else {
                viewHolder.ll_subRequest.setVisibility(View.GONE);
                viewHolder.ll_subRequest.removeAllViews();
            }
            // The handler ties the Yes and No boxes of this item together and reports the new
            // value through onChange.
            new CheckBoxItemHandler_View(position, item, viewHolder.rbAYes, viewHolder.rbANo, new CheckBoxItemHandler_View.OnCheckBoxChange() {

                @Override
                public void onChange(Object data, int requestid, final Boolean value) {
                    // Only a non-null value prompts for confirmation. A null value changes nothing
                    // here.
                    if (value != null) {
                        // The first listener applies and saves the new value. The second puts the
                        // boxes back to the stored FieldBoolean.
                        RSSShopActivity.this.Confirm("Thông báo", "Xác nhận thay đổi giá trị", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The shared dialog is shown and both boxes are disabled
                                        // until onPostExecute, so the value cannot change while it
                                        // is saved.
                                        RSSShopActivity.this.dialog.show();
                                        viewHolder.rbAYes.setEnabled(false);
                                        viewHolder.rbANo.setEnabled(false);
                                        // The value is written into the item on the main thread
                                        // before the background save reads it.
                                        if (value == null) {
                                            item.FieldBoolean = null;
                                        } else {
                                            item.FieldBoolean = value ? 1 : 0;
                                        }
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // Saves the parent first, then clears and saves the
                                        // dependants.
                                        startUpdateNew(item);
                                        // Any answer other than Yes wipes the sub-rows and their
                                        // own sub-rows, two levels down. For example, No on a
                                        // parent with child A and grandchild B saves the parent,
                                        // then A, then B, each with all four fields null. Deeper
                                        // levels are not touched.
                                        if ((item.FieldBoolean == null || item.FieldBoolean == 0) && item.lstSub != null && item.lstSub.size() != 0) {
                                            for (RSSRequestResultDetailInfo rs : item.lstSub) {
                                                rs.FieldBoolean = null;
                                                rs.FieldText = null;
                                                rs.FieldNumber = null;
                                                rs.FieldImage = null;
                                                startUpdateNew(rs);
                                                if (rs.lstSub != null && rs.lstSub.size() != 0) {
                                                    for (RSSRequestResultDetailInfo info : rs.lstSub) {
                                                        info.FieldBoolean = null;
                                                        info.FieldText = null;
                                                        info.FieldNumber = null;
                                                        info.FieldImage = null;
                                                        startUpdateNew(info);
                                                    }
                                                }
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        // Rebuilds or clears the nested rows to match the saved
                                        // answer.
                                        if (item.FieldBoolean != null && item.FieldBoolean == 1) {
                                            viewHolder.ll_subRequest.setVisibility(View.VISIBLE);
                                            addsubRequestDetail(item, viewHolder.ll_subRequest);
                                        } else {
                                            viewHolder.ll_subRequest.setVisibility(View.GONE);
                                            viewHolder.ll_subRequest.removeAllViews();
                                        }
                                        RSSShopActivity.this.dialog.dismiss();
                                        viewHolder.rbAYes.setEnabled(true);
                                        viewHolder.rbANo.setEnabled(true);
                                    }
                                };
                                async.execute();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Restores the boxes from the stored value, undoing the tap the
                                // user declined.
                                if (item.FieldBoolean != null) {
                                    if (item.FieldBoolean == 0) {
                                        viewHolder.rbAYes.setChecked(false);
                                        viewHolder.rbANo.setChecked(true);
                                    } else if (item.FieldBoolean == 1) {
                                        viewHolder.rbAYes.setChecked(true);
                                        viewHolder.rbANo.setChecked(false);
                                    }
                                } else {
                                    viewHolder.rbAYes.setChecked(false);
                                    viewHolder.rbANo.setChecked(false);
                                }
                            }
                        });
                    }
                }
            });
            // The text input appears only for a TextFieldIN above zero.
            if (item.TextFieldIN != null && item.TextFieldIN > 0) {
                viewHolder.txtText.setVisibility(View.VISIBLE);
                if (viewHolder.txtText.getTag() instanceof TextWatcher) viewHolder.txtText.removeTextChangedListener((TextWatcher) viewHolder.txtText.getTag());
                // The text is set after the old watcher is removed and before the new one is
                // added, so showing the stored value never triggers a save.
                viewHolder.txtText.setText(item.FieldText);
                // A new watcher is attached on every bind. The watcher from the earlier bind is
                // kept in the tag and removed first, so an edit saves only to the bound item.
                viewHolder.txtText.setTag(new OnTextChange(viewHolder.txtText, item));
            } else {
                viewHolder.txtText.setVisibility(View.GONE);
            }
            // The number input appears only for a ValueFieldIN above zero.
            if (item.ValueFieldIN != null && item.ValueFieldIN > 0) {
                viewHolder.txtValue.setVisibility(View.VISIBLE);
                if (viewHolder.txtValue.getTag() instanceof TextWatcher) viewHolder.txtValue.removeTextChangedListener((TextWatcher) viewHolder.txtValue.getTag());
                // String.valueOf on a null Double gives "null", so the field is filled only when
                // FieldNumber has a value.
                if (!String.valueOf(item.FieldNumber).equals("null")) {
                    // Pattern "#" with no fraction digits prints whole numbers and rounds
                    // half-even. For example, 12.6 shows "13" and 12.5 shows "12".
                    DecimalFormat df = new DecimalFormat("#");
                    df.setMaximumFractionDigits(0);
                    viewHolder.txtValue.setText(df.format(item.FieldNumber));
                }
                // Keeps the watcher in the tag so the next bind can detach it, as the text field
                // does.
                viewHolder.txtValue.setTag(new OnValueChange(viewHolder.txtValue, item));
            } else {
                viewHolder.txtValue.setVisibility(View.GONE);
            }
            // The enabled state is set only when an audit result exists. STATUS_INPUT then enables
            // or disables every input together.
            if (auditresult != null) {
                if (STATUS_INPUT) {
                    viewHolder.imgRequest.setEnabled(true);
                    viewHolder.rbgCheck.setEnabled(true);
                    viewHolder.rbANo.setEnabled(true);
                    viewHolder.rbAYes.setEnabled(true);
                    viewHolder.imgRequest.setEnabled(true);
                    viewHolder.txtText.setEnabled(true);
                    viewHolder.txtValue.setEnabled(true);
                } else {
                    viewHolder.imgRequest.setEnabled(false);
                    viewHolder.rbgCheck.setEnabled(false);
                    viewHolder.rbANo.setEnabled(false);
                    viewHolder.rbAYes.setEnabled(false);
                    viewHolder.imgRequest.setEnabled(false);
                    viewHolder.txtText.setEnabled(false);
                    viewHolder.txtValue.setEnabled(false);
                }
            }
        }

        /**
         * Looks up the views of item_other_kpi_v2 once per holder. The same layout is also
         * inflated per sub-row in addsubRequestDetail.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName;
            public LinearLayout llRequest;
            public TextView lblKPI;
            public TextView lblRequest;
            public LinearLayout rbgCheck;
            public CheckBox rbAYes;
            public CheckBox rbANo;
            public EditText txtText;
            public EditText txtValue;
            public ImageView imgRequest;
            public LinearLayout ll_subRequest;

            public ViewHolder(View v) {
                super(v);
                txtName = (TextView) v.findViewById(R.id.txtName);
                llRequest = (LinearLayout) v.findViewById(R.id.llRequest);
                lblKPI = (TextView) v.findViewById(R.id.lblKPI);
                lblRequest = (TextView) v.findViewById(R.id.lblRequest);
                // The holder field rbgCheck maps to the view id rbCheck.
                rbgCheck = (LinearLayout) v.findViewById(R.id.rbCheck);
                rbAYes = (CheckBox) v.findViewById(R.id.rbAYes);
                rbANo = (CheckBox) v.findViewById(R.id.rbANo);
                txtText = (EditText) v.findViewById(R.id.txtText);
                txtValue = (EditText) v.findViewById(R.id.txtValue);
                imgRequest = (ImageView) v.findViewById(R.id.imgRequest);
                ll_subRequest = (LinearLayout) v.findViewById(R.id.ll_subRequest);
            }
        }
    }

    /**
     * Saves the numeric field of one item. Text changes count only after the field has been
     * touched, so values the code sets do not save. Each later change posts its own runnable to
     * the main looper 50 ms ahead; these runnables are never cancelled, so each change leads to
     * its own parse and save.
     */
    private class OnValueChange implements View.OnTouchListener, TextWatcher {
        Runnable runnable;
        Handler handler = new Handler(Looper.getMainLooper());
        private EditText txtValue;
        private RSSRequestResultDetailInfo item;
        private boolean select;

        public OnValueChange(EditText txt, RSSRequestResultDetailInfo info) {
            txtValue = txt;
            item = info;
            // Registers both roles on the same field: the touch listener arms the watcher.
            txt.setOnTouchListener(this);
            txtValue.addTextChangedListener(this);
            item = info;
            select = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            select = true;
            // Returning false lets the field handle the touch as usual, so focus and the cursor
            // still work.
            return false;
        }

        @Override
        public void afterTextChanged(final Editable arg0) {
            // Until the field is touched, text changes are ignored.
            if (select) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Parsing rules: "12" stores 12.0, empty or blank text stores null, and
                        // text that does not parse clears the field and stores null.
                        Double value = 0.0;
                        String text = arg0.toString();
                        if (!StringUtils.IsNullOrWhiteSpace(text)) {
                            try {
                                value = Double.parseDouble(text);
                            } catch (Exception e) {
                                // Clearing the field fires this watcher again, which schedules one
                                // more save of null.
                                txtValue.setText(null);
                                value = null;
                            }
                        } else {
                            value = null;
                        }
                        // The item is updated before the save, so startUpdateNew copies the new
                        // number.
                        item.FieldNumber = value;
                        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The same shared progress dialog as the load and the yes/no
                                // saves.
                                dialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Runs off the main thread. startUpdateNew calls rc.setInput
                                // directly.
                                startUpdateNew(item);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                dialog.hide();
                            }
                        };
                        async.execute();
                    }
                }, 50L);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    }

    /**
     * Saves the text field of one item, with the same touch gate and 50 ms main-looper delay as
     * OnValueChange. Blank or whitespace-only text is stored as null.
     */
    private class OnTextChange implements View.OnTouchListener, TextWatcher {
        private EditText txtText;
        private RSSRequestResultDetailInfo item;
        private boolean select;
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable runnable;

        public OnTextChange(EditText txt, RSSRequestResultDetailInfo info) {
            txtText = txt;
            // Touching the field sets select, which arms the watcher below.
            txt.setOnTouchListener(this);
            txtText.addTextChangedListener(this);
            item = info;
            select = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            select = true;
            return false;
        }

        @Override
        public void afterTextChanged(final Editable arg0) {
            // Without a prior touch, text changes are ignored, so setting stored text at bind does
            // not save.
            if (select) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the text when the runnable runs. Whitespace-only text is stored as
                        // null.
                        if (StringUtils.IsNullOrWhiteSpace(arg0.toString())) {
                            item.FieldText = null;
                        } else {
                            item.FieldText = arg0.toString();
                        }
                        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                dialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Saves off the main thread with the item's current values.
                                startUpdateNew(item);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                dialog.hide();
                            }
                        };
                        async.execute();
                    }
                }, 50L);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    }

    /**
     * Drains UPDATECACHE in order and writes each detail through rc.setInput for the shop and
     * today. It stops at once when input is disabled. A failed write is logged through writeToFile
     * and the loop goes on to the next entry.
     */
    private final Runnable UpdateRunnable = new Runnable() {

        @Override
        public void run() {
            if (!STATUS_INPUT) {
                return;
            }
            // Locks on the runnable itself, so two threads running it drain the list one after the
            // other.
            synchronized (this) {
                RequestResultDetailInfo detail = null;
                while (UPDATECACHE.size() > 0) {
                    // Removes from the head, so entries are written in the order they were added.
                    detail = UPDATECACHE.remove(0);
                    Log.i("UPDATE", detail._toString());
                    try {
                        rc.setInput(detail, SHOP.ShopId, DateTime.today());
                    } catch (Exception e) {
                        rc.writeToFile(e.getMessage(), false);
                    }
                }
            }
        }
    };

    /**
     * Builds one row view per sub-item into the given layout. It applies the same rules as
     * onBindViewHolder, except that the KPI label is always hidden and no watcher bookkeeping is
     * needed, because every view is freshly inflated. A sub-item answered Yes calls this method
     * again on its own container.
     */
    private void addsubRequestDetail(RSSRequestResultDetailInfo itemparent, LinearLayout ll_subRequest) {
        // With no sub-items, it returns before clearing, so views already in the layout stay.
        if (itemparent.lstSub == null || itemparent.lstSub.size() == 0) return;
        // Cleared before rebuilding, so repeated calls from bind and after saves do not add
        // duplicate rows.
        ll_subRequest.removeAllViews();
        for (int i = 0; i < itemparent.lstSub.size(); i++) {
            selectedItem = i;
            final RSSRequestResultDetailInfo sditem = itemparent.lstSub.get(i);
            // Inflated with no parent; the view is added to ll_subRequest at the end of each pass.
            View subrowItem = LayoutInflater.from(RSSShopActivity.this).inflate(R.layout.item_other_kpi_v2, null);
            TextView txtName = (TextView) subrowItem.findViewById(R.id.txtName);
            LinearLayout llRequest = (LinearLayout) subrowItem.findViewById(R.id.llRequest);
            TextView lblKPI = (TextView) subrowItem.findViewById(R.id.lblKPI);
            TextView lblRequest = (TextView) subrowItem.findViewById(R.id.lblRequest);
            LinearLayout rbCheck = (LinearLayout) subrowItem.findViewById(R.id.rbCheck);
            final CheckBox rbAYes = (CheckBox) subrowItem.findViewById(R.id.rbAYes);
            final CheckBox rbANo = (CheckBox) subrowItem.findViewById(R.id.rbANo);
            ImageView imgRequest = (ImageView) subrowItem.findViewById(R.id.imgRequest);
            EditText txtText = (EditText) subrowItem.findViewById(R.id.txtText);
            EditText txtValue = (EditText) subrowItem.findViewById(R.id.txtValue);

            final LinearLayout ll_subRequest1 = (LinearLayout) subrowItem.findViewById(R.id.ll_subRequest);
            txtName.setText(sditem.ItemName);
            // Same photo count as the top-level label, matched on this sub-item's RequestId.
            int nFinish = 0;
            if (lpi != null && lpi.size() > 0) {
                for (RequestPhotoInfo pif : lpi) {
                    if (pif.RequestId == sditem.RequestId) nFinish++;
                }
            }
            // Sub-rows never show the KPI label.
            lblKPI.setVisibility(View.GONE);
            lblRequest.setText(sditem.RequestTitle + "(" + nFinish + " hình)");
            if (!StringUtils.IsNullOrWhiteSpace(sditem.RequestTitle)) {
                llRequest.setVisibility(View.VISIBLE);
            } else {
                llRequest.setVisibility(View.GONE);
            }
            imgRequest.setTag(sditem);
            // As at the top level, an ImageFieldIN of zero or more shows the camera button.
            if (sditem.ImageFieldIN != null && sditem.ImageFieldIN >= 0) {
                imgRequest.setVisibility(View.VISIBLE);
            } else {
                imgRequest.setVisibility(View.GONE);
            }
            imgRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The sub-item's request id becomes the request code, so the photo is stored
                    // under that request.
                    CameraUtils.takePhoto(RSSShopActivity.this, (int) sditem.RequestId);
                }
            });
            lblRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(RSSShopActivity.this, PhotoListActivity.class);
                    RequestResultDetailInfo rrdi = new RequestResultDetailInfo();
                    rrdi.RequestId = sditem.RequestId;
                    i.putExtra("SHOP", SHOP);
                    i.putExtra("REQUEST", rrdi);
                    i.putExtra("OTHERKPI", 1);
                    startActivity(i);
                }
            });
            if (sditem.BooleanFieldIN != null && sditem.BooleanFieldIN > 0) {
                rbCheck.setVisibility(View.VISIBLE);
            } else {
                rbCheck.setVisibility(View.GONE);
            }
            if (sditem.FieldBoolean != null) {
                if (sditem.FieldBoolean == 0) {
                    rbAYes.setChecked(false);
                    rbANo.setChecked(true);
                } else if (sditem.FieldBoolean == 1) {
                    rbAYes.setChecked(true);
                    rbANo.setChecked(false);
                }
            } else {
                rbAYes.setChecked(false);
                rbANo.setChecked(false);
            }
            // Recursion happens only under a Yes answer, so nesting depth follows the answers
            // given.
            if (sditem.FieldBoolean != null && sditem.FieldBoolean == 1) {
                ll_subRequest1.setVisibility(View.VISIBLE);
                addsubRequestDetail(sditem, ll_subRequest1);
            } else {
                ll_subRequest1.setVisibility(View.GONE);
                ll_subRequest1.removeAllViews();
            }
            // The handler gets the sub-list index i instead of an adapter position.
            new CheckBoxItemHandler_View(i, sditem, rbAYes, rbANo, new CheckBoxItemHandler_View.OnCheckBoxChange() {

                @Override
                public void onChange(Object data, int requestid, final Boolean value) {
                    if (value != null) {
                        RSSShopActivity.this.Confirm("Thông báo", "Xác nhận thay đổi giá trị.", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same save flow as a top-level row: disable the boxes, write the
                                // value, save, clear dependants two levels down if the answer is
                                // not Yes, then rebuild.
                                AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        RSSShopActivity.this.dialog.show();
                                        rbAYes.setEnabled(false);
                                        rbANo.setEnabled(false);
                                        if (value == null) {
                                            sditem.FieldBoolean = null;
                                        } else {
                                            sditem.FieldBoolean = value ? 1 : 0;
                                        }
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        startUpdateNew(sditem);
                                        // For example, No on this sub-item clears and saves its
                                        // children and their children, two levels below it.
                                        if ((sditem.FieldBoolean == null || sditem.FieldBoolean == 0) && sditem.lstSub != null && sditem.lstSub.size() != 0) {
                                            for (RSSRequestResultDetailInfo rs : sditem.lstSub) {
                                                rs.FieldBoolean = null;
                                                rs.FieldText = null;
                                                rs.FieldNumber = null;
                                                rs.FieldImage = null;
                                                startUpdateNew(rs);
                                                if (rs.lstSub != null && rs.lstSub.size() != 0) {
                                                    for (RSSRequestResultDetailInfo info : rs.lstSub) {
                                                        info.FieldBoolean = null;
                                                        info.FieldText = null;
                                                        info.FieldNumber = null;
                                                        info.FieldImage = null;
                                                        startUpdateNew(info);
                                                    }
                                                }
                                            }
                                        }
                                        return null;
                                    }


                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        if (sditem.FieldBoolean != null && sditem.FieldBoolean == 1) {
                                            ll_subRequest1.setVisibility(View.VISIBLE);
                                            addsubRequestDetail(sditem, ll_subRequest1);
                                        } else {
                                            ll_subRequest1.setVisibility(View.GONE);
                                            ll_subRequest1.removeAllViews();
                                        }
                                        RSSShopActivity.this.dialog.dismiss();
                                        rbAYes.setEnabled(true);
                                        rbANo.setEnabled(true);
                                    }
                                };
                                async.execute();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (sditem.FieldBoolean != null) {
                                    if (sditem.FieldBoolean == 0) {
                                        rbAYes.setChecked(false);
                                        rbANo.setChecked(true);
                                    } else if (sditem.FieldBoolean == 1) {
                                        rbAYes.setChecked(true);
                                        rbANo.setChecked(false);
                                    }
                                } else {
                                    rbAYes.setChecked(false);
                                    rbANo.setChecked(false);
                                }
                                // Declining also dismisses the dialog explicitly after the boxes
                                // are restored.
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            if (sditem.TextFieldIN != null && sditem.TextFieldIN > 0) {
                txtText.setVisibility(View.VISIBLE);
                txtText.setText(sditem.FieldText);
                // A fresh view, so there is no earlier watcher to remove before attaching one.
                new OnTextChange(txtText, sditem);
            } else {
                txtText.setVisibility(View.GONE);
            }
            if (sditem.ValueFieldIN != null && sditem.ValueFieldIN > 0) {
                txtValue.setVisibility(View.VISIBLE);
                // Same null check and whole-number format as the top-level number field.
                if (!String.valueOf(sditem.FieldNumber).equals("null")) {
                    DecimalFormat df = new DecimalFormat("#");
                    df.setMaximumFractionDigits(0);
                    txtValue.setText(df.format(sditem.FieldNumber));
                }
                new OnValueChange(txtValue, sditem);
            } else {
                txtValue.setVisibility(View.GONE);
            }
            // The enabled state follows the same rule as top-level rows and is set only when an
            // audit result exists.
            if (auditresult != null) {
                if (STATUS_INPUT) {
                    imgRequest.setEnabled(true);
                    rbCheck.setEnabled(true);
                    rbANo.setEnabled(true);
                    rbAYes.setEnabled(true);
                    imgRequest.setEnabled(true);
                    txtText.setEnabled(true);
                    txtValue.setEnabled(true);
                } else {
                    imgRequest.setEnabled(false);
                    rbCheck.setEnabled(false);
                    rbANo.setEnabled(false);
                    rbAYes.setEnabled(false);
                    imgRequest.setEnabled(false);
                    txtText.setEnabled(false);
                    txtValue.setEnabled(false);
                }
            }
            // The finished row is appended in sub-list order.
            ll_subRequest.addView(subrowItem);
        }
    }

    /**
     * Copies the identity, input and configuration fields into a new RequestResultDetailInfo and
     * writes it for the shop and today. lstSub and IsSub are not copied. It runs on the calling
     * thread, and every call in this file comes from a background task.
     */
    public void startUpdateNew(RSSRequestResultDetailInfo ds) {
        RequestResultDetailInfo info = new RequestResultDetailInfo();
        info.ItemId = ds.ItemId;
        info.ItemName = ds.ItemName;
        info.RequestId = ds.RequestId;
        info.RequestTitle = ds.RequestTitle;
        info.KPIId = ds.KPIId;
        info.FieldImage = ds.FieldImage;
        info.FieldNumber = ds.FieldNumber;
        info.FieldText = ds.FieldText;
        info.FieldBoolean = ds.FieldBoolean;
        info.BooleanFieldIN = ds.BooleanFieldIN;
        info.ValueFieldIN = ds.ValueFieldIN;
        info.TextFieldIN = ds.TextFieldIN;
        info.ImageFieldIN = ds.ImageFieldIN;
        rc.setInput(info, SHOP.ShopId, DateTime.today());
    }

    /**
     * Handles camera results. The request code is the request id passed to takePhoto, and a
     * successful shot is resized and stored as a photo record for today.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (resultCode == RESULT_OK) {
            // A positive code comes from a request's camera button. Any other code is accepted
            // only when the user's AllowCamera is 1.
            if (requestCode > 0 || login.AllowCamera == 1) {
                // One timestamp is used both for the signal call and for PhotoDate, so the two
                // match.
                long now = System.currentTimeMillis();
                try {

                    String path = CameraUtils.GETPHOTO_PATH(this);
                    File image = new File(path);
                    // A missing, empty or unreadable file ends with an alert asking for a retake,
                    // and nothing is stored.
                    if (!image.exists() || image.length() <= 0 || !image.canRead()) {
                        Alert("Thông báo", "Lưu ảnh không thành công vui lòng chụp lại !");
                        return;
                    }
                    // The path returned by Resize replaces the original and is the one stored.
                    path = CameraUtils.Resize(image, 1024);
                    CameraUtils.SignalImageV2(RSSShopActivity.this, path, SHOP.ShopId, now);
                    RequestPhotoInfo pi = new RequestPhotoInfo();
                    pi.PhotoPath = path;
                    pi.RequestDate = DateTime.today();
                    pi.PhotoDate = now;
                    pi.ShopId = SHOP.ShopId;
                    // The request code becomes the photo's RequestId, which the row labels count
                    // on the next load.
                    pi.RequestId = requestCode;
                    photoController.insert(pi);
                } catch (Exception e) {
                    Alert("Thông báo", e.getMessage());
                }
            }
        }
    }

    /**
     * Reloads on every resume, so photo counts refresh after returning from the camera or the
     * photo list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bind_data();
    }

    /**
     * Leaves at once when there is no overview photo. Otherwise it checks lstData in the
     * background and, on a problem, asks whether to stay or leave anyway.
     */
    @Override
    public void onBackPressed() {
        if (_overview == null || _overview.size() == 0) {
            super.onBackPressed();
            return;
        }
        AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // For each top-level row, an input whose flag is above zero must hold a value,
                    // and a row requiring an image needs at least one photo today. Example:
                    // ValueFieldIN 1 with FieldNumber null returns the item name, "ValueFieldIN"
                    // and the message.
                    for (RSSRequestResultDetailInfo rs : lstData) {
                        if (rs.BooleanFieldIN != null && rs.BooleanFieldIN > 0 && rs.FieldBoolean == null) {
                            return (rs.ItemName + "," + "BooleanFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                        }
                        // Blank text counts as missing here. The sub-row checks below fail only on
                        // null text.
                        if (rs.TextFieldIN != null && rs.TextFieldIN > 0 && StringUtils.IsNullOrWhiteSpace(rs.FieldText)) {
                            return (rs.ItemName + "," + "TextFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                        }
                        if (rs.ValueFieldIN != null && rs.ValueFieldIN > 0 && rs.FieldNumber == null) {
                            return (rs.ItemName + "," + "ValueFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                        }
                        if (rs.ImageFieldIN != null && rs.ImageFieldIN > 0) {
                            List<RequestPhotoInfo> lp = rc.GetPhotoByShopByRequest(SHOP.ShopId, rs.RequestId, DateTime.today());
                            if (lp == null || lp.size() == 0) {
                                return "Bạn phải chụp ảnh đầy đủ các câu khảo sát RSS";
                            }
                        }
                        // Sub-rows are checked only when their parent has an answer: Yes, a number
                        // above zero, or non-blank text. This rule is applied once more for the
                        // next level, two levels in all.
                        if (((rs.FieldBoolean != null && rs.FieldBoolean == 1) || (rs.FieldNumber != null && rs.FieldNumber > 0) || (!StringUtils.IsNullOrWhiteSpace(rs.FieldText)))) {
                            if (rs.lstSub != null && rs.lstSub.size() != 0) {
                                for (RSSRequestResultDetailInfo rs1 : rs.lstSub) {
                                    if (rs1.BooleanFieldIN != null && rs1.BooleanFieldIN > 0 && rs1.FieldBoolean == null) {
                                        return (rs1.ItemName + "," + "BooleanFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                                    }
                                    if (rs1.TextFieldIN != null && rs1.TextFieldIN > 0 && rs1.FieldText == null) {
                                        return (rs1.ItemName + "," + "TextFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                                    }
                                    if (rs1.ValueFieldIN != null && rs1.ValueFieldIN > 0 && rs1.FieldNumber == null) {
                                        return (rs1.ItemName + "," + "ValueFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                                    }
                                    if (rs1.ImageFieldIN != null && rs1.ImageFieldIN > 0) {
                                        List<RequestPhotoInfo> lp = rc.GetPhotoByShopByRequest(SHOP.ShopId, rs1.RequestId, DateTime.today());
                                        if (lp == null || lp.size() == 0) {
                                            return "Bạn phải chụp ảnh đầy đủ các câu khảo sát RSS";
                                        }
                                    }
                                    if (((rs1.FieldBoolean != null && rs1.FieldBoolean == 1) || (rs1.FieldNumber != null && rs1.FieldNumber > 0) || (!StringUtils.IsNullOrWhiteSpace(rs1.FieldText)))) {
                                        if (rs1.lstSub != null && rs1.lstSub.size() != 0) {
                                            for (RSSRequestResultDetailInfo rs2 : rs1.lstSub) {
                                                if (rs2.BooleanFieldIN != null && rs2.BooleanFieldIN > 0 && rs2.FieldBoolean == null) {
                                                    return (rs2.ItemName + "," + "BooleanFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                                                }
                                                if (rs2.TextFieldIN != null && rs2.TextFieldIN > 0 && rs2.FieldText == null) {
                                                    return (rs2.ItemName + "," + "TextFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                                                }
                                                if (rs2.ValueFieldIN != null && rs2.ValueFieldIN > 0 && rs2.FieldNumber == null) {
                                                    return (rs2.ItemName + "," + "ValueFieldIN" + ",/n Bạn phải khảo sát đủ KPI 3.Các chương trình khác!");
                                                }
                                                if (rs2.ImageFieldIN != null && rs2.ImageFieldIN > 0) {
                                                    List<RequestPhotoInfo> lp = rc.GetPhotoByShopByRequest(SHOP.ShopId, rs2.RequestId, DateTime.today());
                                                    if (lp == null || lp.size() == 0) {
                                                        return "Bạn phải chụp ảnh đầy đủ các câu khảo sát RSS";
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are turned into text so onPostExecute shows them like a validation
                    // message.
                    return e.toString();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The first listener only dismisses, so the user stays. The second leaves the
                // screen despite the message.
                if (!StringUtils.IsNullOrWhiteSpace(result)) {
                    RSSShopActivity.this.Confirm1("Thông báo", result, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            RSSShopActivity.super.onBackPressed();
                        }
                    });
                } else {
                    // Every check passed, so the screen closes normally.
                    RSSShopActivity.super.onBackPressed();
                }
            }
        };
        async.execute();
    }

    /**
     * Last location fix stored by OnChanged. The fields are static, so every instance sees the
     * same values.
     */
    private static double Longitude = 0;
    private static double Latitude = 0;
    private static double Accuracy = 0;

    /**
     * Stores latitude, longitude and accuracy from each fix. The provider, time, altitude and
     * speed are ignored.
     */
    @Override
    public void OnChanged(String provider, double lat, double lng, float accuracy, long time, double altitude, float speed) {
        Latitude = lat;
        Longitude = lng;
        Accuracy = accuracy;

    }

}
