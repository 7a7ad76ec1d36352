/*
 * Shows one shop's request rows for today as an editable list: yes/no checkboxes, a free-text
 * field, a whole-number field, a camera button and a link to the row's photos. Rows come from
 * RequestContext, photo counts and overview photos from PhotoController, and promotion ids from
 * AuditController; the synchronous load runs on every resume and an AsyncTask refresh runs when
 * the page becomes visible. Each edit writes into the row's RequestResultDetailInfo and persists
 * it with rc.setInput on a background AsyncTask. Inputs stay editable while the shop's top audit
 * result for today is not uploaded. The fragment needs a "SHOP" argument and at least one audit
 * result for that shop today.
 */
package vn.com.quademex.umer.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import vn.com.quademex.umer.PhotoListActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.UmerApplication;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.TaskActionController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.ui.CheckBoxItemHandler_View;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.Preferences;
import vn.com.welrinix.library.core.StringUtils;

/**
 * The fields below are shared by the load paths, the adapter and the text watchers, and all of
 * them read or write them on the main thread except the AsyncTask background steps.
 */
public class OtherKPI_Fragment extends YFragment {
    /**
     * Read from the arguments in onCreateView; its ShopId and Area key every query and every save
     * in this fragment.
     */
    private StoreListInfo SHOP;
    private RequestContext rc;
    private RecyclerView lvOtherKPI;
    private RecyclerView.LayoutManager mLayoutManager;
    private StoreListAdapter adapter;
    private List<RequestPhotoInfo> lstPhoto;
    private ProgressDialog dialog;
    /**
     * Captured once in onCreateView and used only by BlockWhenTADone; every other query calls
     * DateTime.today() again.
     */
    private int TODAY;
    WebView wv;
    /**
     * Static, so all instances of this fragment share one value, and each onCreateView overwrites
     * it.
     */
    private static AuditResultInfo auditresult;
    private AuditController auditController;
    private TaskActionController taskActionController;
    private TaskAction taskAction;
    private LinearLayout ln_ta_done;
    private Activity activity;
    private PhotoController photoController;
    private List<AuditPhotoInfo> _overview;
    /**
     * Replaced by GetData_OtherKPIv2 and by WebAppInterface.sendResult; each new StoreListAdapter
     * is built from whatever list it holds at that moment.
     */
    private List<RequestResultDetailInfo> data;
    /**
     * Comma-joined promotion ids behind a leading "0", rebuilt on each load; promotions 12 and 15
     * give "0,12,15".
     */
    String Support = "0";
    /**
     * True while rows may be edited; each load recomputes it from auditresult.isUploaded,
     * replacing the argument value.
     */
    private Boolean STATUS_INPUT;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.otherkpi_v2_fragment, container, false);

        lvOtherKPI = (RecyclerView) view.findViewById(R.id.lvOtherKPI);
        auditController = new AuditController(getActivity());
        // The arguments must carry a serializable "SHOP", or the ShopId read on the next line
        // throws.
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        // get(0) throws when the shop has no audit result for today, so the view cannot be created
        // without one.
        auditresult = auditController.GetAuditResultTop(SHOP.ShopId, DateTime.today()).get(0);
        //OtherKPI INIT
        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT", true);
        Log.d("CHECK_OTHER","OTHER STATUS_INPUT INIT: " + STATUS_INPUT);

        TODAY = DateTime.today();
        rc = new RequestContext(activity);

        photoController = new PhotoController(activity);
        taskActionController = new TaskActionController(activity);

        Preferences.create(getActivity(), "Photo");
        // Built non-cancelable; bind_data hides it when its background work finishes.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Đang ghi dữ liệu..");
        dialog.setCancelable(false);

        // When the page is already visible at creation the refresh starts now; otherwise
        // setUserVisibleHint starts it later.
        if (getUserVisibleHint())
        {
            bind_data();
        }

        // Only BlockWhenTADone uses this panel, and it toggles it against the list.
        ln_ta_done = (LinearLayout) view.findViewById(R.id.ln_ta_done);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed())
        {
            BlockWhenTADone();
            bind_data();
        }

    }

    @Override
    public void onResume() {
        // Reloads every time the fragment resumes, synchronously on the main thread, and any
        // InterruptedException is rethrown unchecked.
        super.onResume();
        try {
            GetData_OtherKPIv2();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Synchronous load: works out editability, builds the promotion id list, queries request rows,
     * photos and overview photos, and attaches a new adapter only when overview photos exist.
     */
    private void GetData_OtherKPIv2() throws InterruptedException {
        Log.d("WF_CHECK_DATA","GET_OTHER_DATA================");
        // A null isUploaded counts as not uploaded, so editing stays allowed.
        if (auditresult.isUploaded == null || !auditresult.isUploaded)
            STATUS_INPUT = true;
        else
            STATUS_INPUT = false;

        // A one-column vertical grid, so rows stack as a plain vertical list.
        mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        lvOtherKPI.setLayoutManager(mLayoutManager);

        Support = "0";
        List<PromotionStoreInfo> lstSP = auditController.getPromotionByShop(SHOP.ShopId);
        if(lstSP != null && lstSP.size() > 0)
        {
            for(PromotionStoreInfo x : lstSP)
            {
                Support += "," + x.PromotionId;
            }

        }
        // The query string built from "REQUEST" and the promotion id list has every double quote
        // removed before it is passed as the row filter.
        String query_Request = UmerApplication.dynamic_queryT2("REQUEST", Support);
        query_Request = query_Request.replace("\"","");
        Log.d("WF_CHECK_DATA", "query: " + query_Request);

        data = rc.GetRequestDetailByShopByKPI(SHOP.ShopId, SHOP.Area, DateTime.today(), query_Request);

        Log.d("CHECK_DATA_X", JsonUtils.toJson(data));
        // All request photos for the shop today; onBindViewHolder counts them per row.
        lstPhoto = rc.GetPhotoByRequest(SHOP.ShopId, DateTime.today());
        _overview = photoController.getOverview(SHOP.ShopId, DateTime.today(), 0);
        // With no overview photo the previous adapter, if any, stays attached and no message is
        // shown.
        if (_overview != null && _overview.size() != 0) {
            adapter = new StoreListAdapter(data);
            adapter.setHasStableIds(true);
            lvOtherKPI.setAdapter(adapter);
        }

    }

    /**
     * Refresh on visibility: the main-thread pre-step sets editability and the layout manager, the
     * background step reloads promotions, photos and overview photos, and the main-thread
     * post-step rebuilds the adapter. The request rows themselves are not fetched here; the
     * adapter uses the list currently in data.
     */
    private void bind_data() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (auditresult.isUploaded == null || !auditresult.isUploaded)
                    STATUS_INPUT = true;
                else
                    STATUS_INPUT = false;
                mLayoutManager = new GridLayoutManager(getActivity(), 1,
                        GridLayoutManager.VERTICAL, false);
                lvOtherKPI.setLayoutManager(mLayoutManager);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread; the fields it assigns are read in onPostExecute, which
                // runs after it on the main thread.
                Log.d("CHECK_RUN", "CHECK RUN OTHER KPI RUN IN BG");
                Support = "0";
                List<PromotionStoreInfo> lstSP = auditController.getPromotionByShop(SHOP.ShopId);
                if(lstSP != null && lstSP.size() > 0)
                {
                    for(PromotionStoreInfo x : lstSP)
                    {
                        Support += "," + x.PromotionId;
                    }

                }
                lstPhoto = rc.GetPhotoByRequest(SHOP.ShopId, DateTime.today());
                 _overview = photoController.getOverview(SHOP.ShopId, DateTime.today(), 0);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                dialog.hide();
                // Without an overview photo the list is left as it was and an alert asks for the
                // shop overview photo.
                if (_overview != null && _overview.size() != 0) {
                    adapter = new StoreListAdapter(data);
                    adapter.setHasStableIds(true);
                    lvOtherKPI.setAdapter(adapter);
                } else {
                    Alert("Hình ảnh", "Bạn chưa chụp hình tổng thể cửa hàng .");

                }
            }
        }.execute();
    }

    /**
     * One row per RequestResultDetailInfo; each row shows only the inputs its *FieldIN values
     * enable and writes user changes back into that same object.
     */
    private class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {

        private final List<RequestResultDetailInfo> data;

        public StoreListAdapter(List<RequestResultDetailInfo> data) {
            this.data = data;
            // View type 0 is the only type this adapter produces, so a pool size of 0 keeps no
            // spare holders.
            lvOtherKPI.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, and 0 is returned when the list is null.
            if (data != null) {
                return position;
            }
            return 0;
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_other_kpi_v2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Reads from the adapter's own list, not from the fragment's data field, which may
            // have been replaced since.
            RequestResultDetailInfo item = data.get(position);
            holder.txtName.setText(item.ItemName);

            // Counts photos whose RequestId matches this row; three photos for request 7 give a
            // label like "Title(3 hình)".
            int total = 0;
            if (lstPhoto != null && lstPhoto.size() != 0) {
                for (RequestPhotoInfo x : lstPhoto) {
                    if (x.RequestId == item.RequestId) {
                        total++;
                    }
                }
            }

            // The KPI badge shows only for a positive KPIId.
            if (item.KPIId > 0) {
                holder.lblKPI.setVisibility(View.VISIBLE);
            } else {
                holder.lblKPI.setVisibility(View.GONE);
            }

            holder.lblRequest.setText(item.RequestTitle + "(" + total + " hình)");
            // The label text is set even when its row is hidden, so a blank title still gets a
            // count string.
            if (!StringUtils.IsNullOrWhiteSpace(item.RequestTitle))
                holder.llRequest.setVisibility(View.VISIBLE);
            else
                holder.llRequest.setVisibility(View.GONE);

            // The row object travels in the view tag, and the click handler reads it back from the
            // clicked view.
            holder.imgRequest.setTag(item);
            // Unlike the other inputs, the camera shows for zero as well as positive values; only
            // null or negative hides it.
            if (item.ImageFieldIN != null && item.ImageFieldIN >= 0)
                holder.imgRequest.setVisibility(View.VISIBLE);
            else
                holder.imgRequest.setVisibility(View.GONE);
            holder.imgRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RequestResultDetailInfo item = (RequestResultDetailInfo) v.getTag();
                    // Chụp hình ảnh cho từng thụ hiệu HasImageIN

                    CameraUtils.takePhoto(getActivity(), (int) item.RequestId);
                }
            });

            holder.lblRequest.setTag(item);
            // Opens the photo list for this shop and request, with OTHERKPI set to 1.
            holder.lblRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiển thị khu vực hình ảnh cho request
                    Intent i = new Intent(getActivity(), PhotoListActivity.class);
                    i.putExtra("SHOP", SHOP);
                    RequestResultDetailInfo Request = (RequestResultDetailInfo) v.getTag();
                    i.putExtra("REQUEST", Request);
                    i.putExtra("OTHERKPI", 1);
                    startActivity(i);
                }
            });

            // The yes/no pair shows only when BooleanFieldIN is positive.
            if (item.BooleanFieldIN != null && item.BooleanFieldIN > 0)
                holder.rbgCheck.setVisibility(View.VISIBLE);
            else
                holder.rbgCheck.setVisibility(View.GONE);


            // 0 checks No and 1 checks Yes, null clears both, and any other value leaves both
            // boxes as the layout set them.
            if (item.FieldBoolean != null) {
                if (item.FieldBoolean == 0) {
                    holder.rbAYes.setChecked(false);
                    holder.rbANo.setChecked(true);
                } else if (item.FieldBoolean == 1) {
                    holder.rbAYes.setChecked(true);
                    holder.rbANo.setChecked(false);
                }
            } else {
                holder.rbAYes.setChecked(false);
                holder.rbANo.setChecked(false);
            }

            // The callback receives the row and the new value, where null means neither box is
            // chosen.
            new CheckBoxItemHandler_View(position, item, holder.rbAYes, holder.rbANo, new CheckBoxItemHandler_View.OnCheckBoxChange() {
                @Override
                public void onChange(Object tag, int index, Boolean value) {

                    final RequestResultDetailInfo update = (RequestResultDetailInfo) tag;
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // update item boolean value;

                            if (value == null)
                                update.FieldBoolean = null;
                            else
                                update.FieldBoolean = (value == true ? 1 : 0);

                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Persists the whole row for this shop and today, off the main thread.
                            rc.setInput(item, SHOP.ShopId, DateTime.today());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void unused) {
                            super.onPostExecute(unused);
                        }
                    }.execute();
                }
            });

            // The text box shows only for a positive TextFieldIN; otherwise it is hidden and no
            // watcher is attached.
            if (item.TextFieldIN != null && item.TextFieldIN > 0) {
                holder.txtText.setVisibility(View.VISIBLE);
                if (holder.txtText.getTag() instanceof TextWatcher) holder.txtText.removeTextChangedListener((TextWatcher) holder.txtText.getTag());
                // The stored text is loaded before the new watcher is attached, so loading it does
                // not schedule a save.
                holder.txtText.setText(item.FieldText);
                // The constructor attaches itself to txtText as touch listener and text watcher.
                // It is kept in the tag, so the next bind of this recycled row removes it first.
                holder.txtText.setTag(new OnTextChange(holder, item));
            } else {
                holder.txtText.setVisibility(View.GONE);
            }

            // The number box shows only for a positive ValueFieldIN.
            if (item.ValueFieldIN != null && item.ValueFieldIN > 0) {
                holder.txtValue.setVisibility(View.VISIBLE);
                if (holder.txtValue.getTag() instanceof TextWatcher) holder.txtValue.removeTextChangedListener((TextWatcher) holder.txtValue.getTag());
                // String.valueOf on a null FieldNumber yields "null", so a null value leaves the
                // box as inflated.
                if (!String.valueOf(item.FieldNumber).equals("null")) {
                    // "#" with no fraction digits prints a whole number using the default
                    // half-even rounding: 12.5 shows as "12", 13.5 as "14".
                    DecimalFormat format = new DecimalFormat("#");
                    format.setMaximumFractionDigits(0);
                    holder.txtValue.setText(format.format(item.FieldNumber));
                }

                // The constructor attaches itself as touch listener and text watcher, and the tag
                // keeps it so the next bind can remove it.
                holder.txtValue.setTag(new OnValueChange(holder, item));
            } else {
                holder.txtValue.setVisibility(View.GONE);
            }

            // AuditResult must be non-null here, because equals is called on it.
            if (auditresult != null) {
                Log.d("CHECK_OTHER","STATUS_INPUT: " + String.valueOf(STATUS_INPUT));
                if (auditresult.AuditResult.equals("KTC")) {
                    holder.imgRequest.setEnabled(true);
                    holder.rbgCheck.setEnabled(true);
                    holder.rbANo.setEnabled(true);
                    holder.rbAYes.setEnabled(true);
                    holder.imgRequest.setEnabled(true);
                    holder.txtText.setEnabled(true);
                    holder.txtValue.setEnabled(true);

                } else {
                    holder.imgRequest.setEnabled(true);
                    holder.rbgCheck.setEnabled(true);
                    holder.rbANo.setEnabled(true);
                    holder.rbAYes.setEnabled(true);
                    holder.imgRequest.setEnabled(true);
                    holder.txtText.setEnabled(true);
                    holder.txtValue.setEnabled(true);
                }

                // Runs after the enables, so an uploaded audit result always locks the camera,
                // both checkboxes and both edit boxes.
                if (!STATUS_INPUT)  {
                    holder.imgRequest.setEnabled(false);
                    holder.rbgCheck.setEnabled(false);
                    holder.rbANo.setEnabled(false);
                    holder.rbAYes.setEnabled(false);
                    holder.imgRequest.setEnabled(false);
                    holder.txtText.setEnabled(false);
                    holder.txtValue.setEnabled(false);
                }
            }


        }

        /**
         * Holds the row's views, found once per inflated row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView txtName, lblRequest, lblKPI;
            public EditText txtText, txtValue;
            public LinearLayout llRequest, rbgCheck;
            public CheckBox rbAYes, rbANo;
            public ImageView imgRequest;

            public ViewHolder(View itemView) {
                super(itemView);
                txtName = (TextView) itemView.findViewById(R.id.txtName);
                llRequest = (LinearLayout) itemView.findViewById(R.id.llRequest);
                lblKPI = (TextView) itemView.findViewById(R.id.lblKPI);
                lblRequest = (TextView) itemView.findViewById(R.id.lblRequest);
                rbgCheck = (LinearLayout) itemView.findViewById(R.id.rbCheck);

                rbAYes = (CheckBox) itemView.findViewById(R.id.rbAYes);
                rbANo = (CheckBox) itemView.findViewById(R.id.rbANo);

                txtText = (EditText) itemView.findViewById(R.id.txtText);
                txtValue = (EditText) itemView.findViewById(R.id.txtValue);
                imgRequest = (ImageView) itemView.findViewById(R.id.imgRequest);
                // RecyclerView will not put this holder back into the pool; with the pool size of
                // 0 this means rows scrolled back into view are inflated again.
                setIsRecyclable(false);
            }
        }
    }

    /**
     * Saves the free-text field after the user has touched it: the touch sets select, and from
     * then on each text change schedules a save 50 ms later. Typing "abc" queues three saves, and
     * each save reads the live Editable when it runs.
     */
    private class OnTextChange implements View.OnTouchListener, TextWatcher {
        private RequestResultDetailInfo item;
        private StoreListAdapter.ViewHolder holder;
        private boolean select;
        private Handler handler;
        private Runnable runnable;


        public OnTextChange(StoreListAdapter.ViewHolder holder, RequestResultDetailInfo item) {
            // Uses the main looper so the delayed runnable runs on the main thread, where it
            // starts its AsyncTask.
            handler = new Handler(Looper.getMainLooper());
            this.holder = holder;
            this.holder.txtText.setOnTouchListener(this);
            this.holder.txtText.addTextChangedListener(this);
            this.item = item;
            select = false;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            select = true;
            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (select) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Blank or whitespace-only text is stored as null.
                        if (StringUtils.IsNullOrWhiteSpace(s.toString()))
                            item.FieldText = null;
                        else
                            item.FieldText = s.toString();
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Persists the row for this shop and today, off the main thread.
                                rc.setInput(item, SHOP.ShopId, DateTime.today());
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void unused) {
                                super.onPostExecute(unused);
                            }
                        }.execute();

                    }

                }, 50);
            }
        }
    }

    /**
     * Same touch-gated, 50 ms delayed save as OnTextChange, but it parses the text into
     * FieldNumber first.
     */
    private class OnValueChange implements View.OnTouchListener, TextWatcher {
        private RequestResultDetailInfo item;
        private StoreListAdapter.ViewHolder holder;
        private boolean select;
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable;

        public OnValueChange(StoreListAdapter.ViewHolder holder, RequestResultDetailInfo item) {
            this.holder = holder;
            this.holder.txtValue.setOnTouchListener(this);
            this.holder.txtValue.addTextChangedListener(this);
            this.item = item;
            select = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            select = true;
            return false;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (select) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // "12.5" stores 12.5, and blank text stores null.
                        Double value = 0d;
                        String txtValue = s.toString();
                        if (StringUtils.IsNullOrWhiteSpace(txtValue))
                            item.FieldNumber = null;
                        else {

                            try {
                                value = Double.parseDouble(txtValue);
                                item.FieldNumber = value;
                            } catch (Exception e) {
                                item.FieldNumber = null;
                                holder.txtValue.setText(null);
                            }
                        }

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Persists the row, including the new or cleared number, off the
                                // main thread.
                                rc.setInput(item, SHOP.ShopId, DateTime.today());
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void unused) {
                                super.onPostExecute(unused);
                            }
                        }.execute();

                    }

                }, 50);


            }
        }
    }


    /*
    - Javascript Link
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * When exposed to a WebView, JavaScript can call this with a row filter; it replaces data
         * with the matching rows and only logs any exception. The list on screen changes only when
         * a new StoreListAdapter is built from data.
         */
        @JavascriptInterface
        public void sendResult(String result) {
            try {
                Log.d("CHECK_CT",result);
                data = rc.GetRequestDetailByShopByKPI(SHOP.ShopId, SHOP.Area, DateTime.today(), result);
            } catch (Exception e) {
                Log.d("CHECK_CAL_XE",e.toString());
            }

        }
    }
    /**
     * Shows the list only when a task action exists for this shop on TODAY and its isDone equals
     * 1; a missing action or any other isDone shows the done panel instead. Exceptions, such as
     * null views before creation, are logged and the visibility is left unchanged.
     */
    public void BlockWhenTADone()
    {
        try
        {
            Log.d("CHECK_RELOAD","RELOAD PROMOTION tAB !!");
            // The shop id is narrowed to int for this lookup.
            taskAction = taskActionController.getTaskAction((int) SHOP.ShopId, TODAY);
            if(taskAction == null){
                lvOtherKPI.setVisibility(View.GONE);
                ln_ta_done.setVisibility(View.VISIBLE);
            }
            else if(taskAction.isDone == 1)
            {
                lvOtherKPI.setVisibility(View.VISIBLE);
                ln_ta_done.setVisibility(View.GONE);
            }
            else
            {
                lvOtherKPI.setVisibility(View.GONE);
                ln_ta_done.setVisibility(View.VISIBLE);
            }
        }catch (Exception e)
        {
            Log.d("CHECK_TA_2",e.toString());
        }

    }
}
