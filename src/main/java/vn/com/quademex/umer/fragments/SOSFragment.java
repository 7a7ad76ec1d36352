/*
 * Shows and edits share-of-shelf (SOS) entries for one shop on today's date. onCreateView loads
 * the shop argument, the day's first audit result and the shop's registered SOS list. bind_data
 * then runs an AsyncTask that requires an overview photo, creates the day's SOS result header when
 * none exists, and hands the SOS models to SOSAdapter. The adapter builds one input row per detail
 * inside each card and attaches UpdateValueHandler watchers, which save each edit through
 * AuditController after a 100 ms delay. STATUS_INPUT is shared by all of these parts and decides
 * whether fields are editable and whether the check button is shown.
 */
package vn.com.quademex.umer.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.SOSModel;
import vn.com.quademex.umer.entities.SOSResult;
import vn.com.quademex.umer.entities.SOSResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreSOSInfo;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.Preferences;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Expects the arguments "SHOP" (a serializable StoreListInfo) and "STATUS_INPUT". onCreateView
 * reads both without null checks, so getArguments() must be set before the view is created.
 */
public class SOSFragment extends YFragment {

    private StoreListInfo SHOP;
    /**
     * Its uploaded, done and locked flags decide STATUS_INPUT, its AuditDate keys the SOS lookup,
     * and its _id becomes the WorkId of a newly created SOS header.
     */
    private AuditResultInfo auditresult;
    /**
     * Today's overview photos. When this is null or empty, bind_data neither loads nor creates SOS
     * data and only shows an alert.
     */
    private List<AuditPhotoInfo> _overview;
    private AuditController auditController;
    private PhotoController photoController;

    private ProgressDialog dialog;

    private RecyclerView lvSOSKPI;

    private TextView  lblNoSos;

    private RecyclerView.LayoutManager mLayoutManager;
    private SOSAdapter sosAdapter;
    /**
     * Filled on the AsyncTask's background thread and read in onPostExecute on the main thread.
     */
    private List<SOSModel> lstSOS;
    /**
     * The shop's registered SOS entries. A non-empty list is required before a new SOS result
     * header is created.
     */
    private List<StoreSOSInfo> lstStoreSOS;

    private static final DecimalFormat df = new DecimalFormat("0.00");
    ImageView ivCheckPosmSOS;
    private Activity activity;

    /**
     * Starts as true, is replaced by the fragment argument, and is then recomputed in bind_data's
     * onPreExecute. Rows read it at bind time, so they follow the recomputed value.
     */
    private Boolean STATUS_INPUT = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws. The stored activity builds the
        // controllers in onCreateView and inflates the detail rows.
        this.activity =(Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sos, container , false);
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");

        auditController=new AuditController(activity);
        photoController=new PhotoController(activity);

        ivCheckPosmSOS = view.findViewById(R.id.ivCheckPosmSOS);
        ivCheckPosmSOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mes = auditController.CheckSOSValueValidate(SHOP.ShopId,DateTime.today());
                Log.d("CHECK_SOS", "CHECK_SOS_ERR: "+mes);
                // CheckSOSValueValidate reports success with an empty string. Any other text is
                // the validation message and is shown to the user as is.
                if (!mes.equalsIgnoreCase("")){
                    Alert("Th\u00f4ng ba\u0301o",mes);
                }
                else{
                    Alert("Th\u00f4ng ba\u0301o","\u0110a\u0303 hoa\u0300n tha\u0300nh SOS");
                }
            }
        });

        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT");
        Log.d("STATUS_INPUT","STATUS SOS: "+STATUS_INPUT);
        // Hides the check button early when the argument disables input. bind_data can hide it
        // again after it recomputes the status from the audit result.
        if (!STATUS_INPUT){
            ivCheckPosmSOS.setVisibility(View.GONE);
        }
        lvSOSKPI = view.findViewById(R.id.lvSOSKPI);
        lblNoSos = view.findViewById(R.id.lbl_no_sos);
        // get(0) needs at least one audit result for the shop today. An empty list throws
        // IndexOutOfBoundsException here.
        auditresult = auditController.GetAuditResultTop(SHOP.ShopId,DateTime.today()).get(0);

        lstStoreSOS = auditController.getStoreSOS(SHOP.ShopId, DateTime.today());

        Preferences.create(getActivity(), "Photo");

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("\u0110ang ghi d\u1eef li\u1ec7u..");
        dialog.setCancelable(false);

        // Loads now only if the page is already visible. A later visibility change while resumed
        // is handled by setUserVisibleHint.
        if (getUserVisibleHint()) {
            bind_data ();
        }

        // Runs before the AsyncTask's onPostExecute, which is queued later on the main thread.
        // That callback can therefore still hide the label once SOS rows exist.
        lblNoSos.setVisibility(View.VISIBLE);

        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed means onCreateView has already assigned lvSOSKPI and ivCheckPosmSOS,
        // which onPreExecute uses right away.
        if (isVisibleToUser && isResumed()) {
            bind_data ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs in three steps. onPreExecute works out the edit status and the layout manager,
     * doInBackground reads or creates the SOS data, and onPostExecute binds the adapter or shows
     * the empty state.
     */
    private void bind_data() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("CHECK_ADIT_RES_POS", JsonUtils.toJson(auditresult));

                Log.d("CHECK_STATUS", "BE "+STATUS_INPUT);
                // An uploaded result is read-only. A null isUploaded counts as not uploaded, so
                // input is switched back on.
                if(auditresult != null && auditresult.isUploaded != null && auditresult.isUploaded){
                    STATUS_INPUT = false;
                }
                else {
                    STATUS_INPUT = true;
                }
                try{
                    // A result that is both done and locked also becomes read-only. If this check
                    // throws, the value set by the upload check stays.
                    if(auditresult != null && auditresult.isDone && auditresult.isLocked) {
                        STATUS_INPUT = false;
                    }
                }catch (Exception ex){
                }

                Log.d("CHECK_STATUS", "AF "+STATUS_INPUT);
                if (!STATUS_INPUT){
                    ivCheckPosmSOS.setVisibility(View.GONE);
                }
                // A grid with one column gives a plain vertical list of SOS cards.
                mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
                lvSOSKPI.setLayoutManager(mLayoutManager);

            }

            @Override
            protected Void doInBackground(Void... params) {
                Log.d("CHECK_RUN", "CHECK RUN SOS");
                _overview = photoController.getOverview(SHOP.ShopId,DateTime.today(),0);
                if (_overview != null && _overview.size() != 0) {
                    // SOS models are looked up only when overview photos exist. Otherwise lstSOS
                    // keeps whatever value it already had.
                    lstSOS = auditController.getSOSResultByStore(SHOP.ShopId,auditresult.AuditDate);
                    if (lstSOS == null || lstSOS.size() == 0)
                    {
                        Log.d("CHECK_SOS","\u0110ang ta\u0323o m\u01a1\u0301i LIST SOS ==============");
                        if(lstStoreSOS != null && lstStoreSOS.size() != 0){
                            SOSResult sosResult = new SOSResult();
                            sosResult.ShopId = SHOP.ShopId;
                            sosResult.WorkDate = DateTime.today();
                            sosResult.isUpload = 0;
                            sosResult.Status = 0;
                            // The audit id is passed through a string into parseInt. An id outside
                            // the int range throws NumberFormatException.
                            sosResult.WorkId = Integer.parseInt(""+auditresult._id);
                            int sosId = auditController.AddNewSOSResult(sosResult);
                            // A returned id of 0 is treated as failure. On success the list is
                            // read again so the new header's models appear. On failure lstSOS
                            // stays empty and onPostExecute shows the no-SOS state.
                            if(sosId!=0) {
                                Log.d("CHECK_SOS", "\u0110a\u0303 ta\u0323o m\u01a1\u0301i list SOS " + sosId);
                                lstSOS = auditController.getSOSResultByStore(SHOP.ShopId, auditresult.AuditDate);
                            }
                        }
                    }
                    else {
                        Log.d("CHECK_SOS","\u0110a\u0303 Ta\u0323o - co\u0301 DS SOS cho c\u01b0\u0309a ha\u0300ng na\u0300y ============== >>>>>> ");
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.hide();
                // Without an overview photo, the list is left unbound and only the photo alert is
                // shown.
                if (_overview == null || _overview.size() == 0 ){
                    Alert("H\u00ecnh \u1ea3nh", "B\u1ea1n ch\u01b0a ch\u1ee5p h\u00ecnh t\u1ed5ng th\u1ec3 c\u1eeda h\u00e0ng.");
                }
                else {
                    if (lstSOS != null && lstSOS.size() > 0) {
                        sosAdapter = new SOSAdapter(lstSOS);
                        lvSOSKPI.setAdapter(sosAdapter);
                        lblNoSos.setVisibility(View.GONE);
                        ivCheckPosmSOS.setVisibility(View.VISIBLE);
                        // Only the label text changes here; the label itself stays hidden because
                        // it was set to GONE just above.
                        if (lstStoreSOS!=null && lstStoreSOS.size()>0 ) {
                            lblNoSos.setText("Kh\u00f4ng co\u0301 \u0111\u0103ng ky\u0301 SOS");
                        }

                    } else {
                        lblNoSos.setText("Kh\u00f4ng co\u0301 \u0111\u0103ng ky\u0301 SOS");
                        lblNoSos.setVisibility(View.VISIBLE);
                        ivCheckPosmSOS.setVisibility(View.GONE);
                    }
                    // Applied last, so a locked or uploaded audit hides the check button even
                    // after the branch above made it visible.
                    if (!STATUS_INPUT){
                        ivCheckPosmSOS.setVisibility(View.GONE);
                    }
                }

            }
        }.execute();

    }

    /**
     * Each SOSModel becomes one card. Its detail rows are built by hand in ViewListSOS instead of
     * being nested adapter items.
     */
    private  class SOSAdapter extends RecyclerView.Adapter<SOSAdapter.ViewHolder> {
        private final List<SOSModel> data;

        public SOSAdapter(List<SOSModel> data) {
            // Keeps the list reference it receives, which is the fragment's lstSOS list at the
            // time of binding.
            this.data = data;
            // to disable item position caching
            lvSOSKPI.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_sos_kpi, parent, false);
            // create ViewHolder
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final SOSModel item = data.get(position);

            Log.d("CHECK_SOS_2", JsonUtils.toJson(item));
            // Cập nhật lại khung cho item SOS
            holder.llRequest.removeAllViews();

            // ViewListSOS only appends rows, so llRequest is emptied first. Without that, a rebind
            // would duplicate every detail row.
            ViewListSOS(holder,item,position);

        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(int pos) {
            // The id is simply the adapter position whenever data is non-null.
            return (data != null ? pos : 0);
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        /**
         * Builds one input row per SOSResultDetailInfo with a running number, for example "1. ",
         * "2. ". It fills the stored values, shows the computed percentage, and, when input is
         * allowed, attaches watchers that save edits.
         */
        void ViewListSOS(ViewHolder holder,SOSModel itemSE, int position)
        {
            Log.d("CHECK_STATUS","STATUS_IN IN SOS: "+ STATUS_INPUT);
            // lstSOSDetails must not be null. An empty list leaves the card with no rows.
            if(itemSE.lstSOSDetails.size()!=0) {

                int index = 1;

                for (SOSResultDetailInfo sRDInfo : itemSE.lstSOSDetails) {
                    // Inflating with a null parent ignores the layout parameters of the row's root
                    // element until addView attaches the row to llRequest.
                    View item_DETAIL = LayoutInflater.from(activity).inflate(R.layout.item_sos_kpi_ip, null);
                    TextView txtCategoryName = item_DETAIL.findViewById(R.id.txtCategoryName);
                    txtCategoryName.setText(index + ". " + sRDInfo.CategoryName);

                    EditText txtSOSValue = item_DETAIL.findViewById(R.id.txtSOSValue);
                    EditText txtSOSTotal = item_DETAIL.findViewById(R.id.txtSOSTotal);


                    EditText txtLayerValue = item_DETAIL.findViewById(R.id.txtLayerValue);
                    EditText txtMamValue = item_DETAIL.findViewById(R.id.txtMamValue);

                    EditText txtSOSComment = item_DETAIL.findViewById(R.id.txtSOSComment);

                    TextView txtSOSPercent = item_DETAIL.findViewById(R.id.txtSOSPercent);
                    ImageView imgSOS = item_DETAIL.findViewById(R.id.imgSOS);
                    ImageView imgSOSView = item_DETAIL.findViewById(R.id.imgSOSView);

                    TextView txtImgSOSCount = item_DETAIL.findViewById(R.id.txtImgSOSCount);

                    TextView tvSOSValue = item_DETAIL.findViewById(R.id.tvSOSValue);

                    // Counts the card's photos whose CategoryId matches this detail. When lstPhoto
                    // is null, the counter keeps its text from the layout.
                    if (itemSE.lstPhoto != null) {
                        int countSOSImg = 0;
                        for (AuditPhotoInfo apInfo : itemSE.lstPhoto) {
                            Log.d("CHECK_SOS", "CHECK_SOS_PHOTO " + JsonUtils.toJson(apInfo));
                            if (apInfo.CategoryId== sRDInfo.CategoryId) {
                                countSOSImg++;
                            }
                        }
                        txtImgSOSCount.setText(""+countSOSImg);
                    }

                    imgSOSView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), PhotoListActivity.class);
                            intent.putExtra("SHOP",SHOP);
                            intent.putExtra("CATEGORYID",sRDInfo.CategoryId);
                            intent.putExtra("PHOTOLIST",10);  // Hình ảnh SOS là 10
                            intent.putExtra("CategoryName",sRDInfo.CategoryName);
                            startActivity(intent);
                        }
                    });

                    if (sRDInfo.ValueU != null) {
                        // A whole value is padded by "%3d" to three characters, for example 7 becomes
                        // "  7"; a fraction is shown as it is. The U value keeps the padding, while
                        // Total trims it.
                        String fm = sRDInfo.ValueU % 1 == 0 ? String.format("%3d", sRDInfo.ValueU.intValue()) : String.valueOf(sRDInfo.ValueU);
                        txtSOSValue.setText(fm);
                        tvSOSValue.setText(fm);
                    }

                    if (sRDInfo.Total != null) {
                        // Total shares the U formatting but is trimmed, so 12.0 becomes "12"
                        // rather than " 12".
                        String fm = sRDInfo.Total % 1 == 0 ? String.format("%3d", sRDInfo.Total.intValue()) : String.valueOf(sRDInfo.Total);
                        txtSOSTotal.setText(fm.trim());
                    }

                    if (sRDInfo.Note != null) {
                        txtSOSComment.setText("" + sRDInfo.Note);

                    }

                    if (sRDInfo.ValueU != null && sRDInfo.Total != null) {
                        double resulf = 0;
                        try {
                            // Uses Double arithmetic, so a zero Total does not throw. For example,
                            // 5 / 0 gives Infinity, which the check below shows as the red error
                            // text, while 0 / 0 gives NaN, which is reset to 0 and shown as
                            // "0.00". With U 30 and Total 120 the result is 25.0.
                            resulf = sRDInfo.ValueU / sRDInfo.Total * 100;

                            if (Double.isNaN(resulf)) {
                                resulf = 0;
                            }
                        } catch (Exception ex) {

                        }

                        // A share above 100 percent, such as U 150 over Total 100, shows the error
                        // text on red in place of a number.
                        if (resulf > 100) {
                            txtSOSPercent.setText("L\u00f4\u0303i");
                            txtSOSPercent.setBackgroundColor(Color.RED);
                        } else {
                            String fo = String.format("%.2f", resulf);
                            txtSOSPercent.setText(fo);
                            txtSOSPercent.setBackgroundColor(Color.WHITE);

                        }

                    }

                    if (sRDInfo.Layer != null) {
                        txtLayerValue.setText(""+sRDInfo.Layer);
                    }
                    if (sRDInfo.Mam != null) {
                        // Mam uses the same padding as U and is not trimmed.
                        String fm = sRDInfo.Mam % 1 == 0 ? String.format("%3d", sRDInfo.Mam.intValue()) : String.valueOf(sRDInfo.Mam);
                        txtMamValue.setText(fm);
                    }

                    // These fields are enabled or disabled from STATUS_INPUT as it stands when the
                    // row is bound.
                    txtSOSValue.setEnabled(STATUS_INPUT);
                    txtSOSTotal.setEnabled(STATUS_INPUT);
                    txtSOSComment.setEnabled(STATUS_INPUT);
                    txtLayerValue.setEnabled(STATUS_INPUT);
                    txtMamValue.setEnabled(STATUS_INPUT);
                    imgSOS.setEnabled(STATUS_INPUT);

                    imgSOS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The category, the image type and the detail's PResultId are stored
                            // in preferences before the camera starts with request code 1009.
                            vn.com.quademex.umer.core.Preferences.put(getActivity(), "CATEGORYID", sRDInfo.CategoryId);
                            vn.com.quademex.umer.core.Preferences.put(getActivity(), "IMAGETYPE",9);
                            vn.com.quademex.umer.core.Preferences.put(getActivity(), "PResultId", sRDInfo.PResultId);
                            CameraUtils.takePhoto(getActivity(), 1009);
                        }
                    });

                    // Watchers are attached only when input is allowed. Every bind inflates new
                    // row views, so watchers never pile up on one field.
                    if(STATUS_INPUT) {
                        // For control 1 the watched field is U and the other field is Total. The
                        // next line swaps these two for control 2, so each handler can read the
                        // opposite value.
                        new UpdateValueHandler(itemSE, sRDInfo, holder, txtSOSValue, txtSOSTotal, txtSOSPercent, tvSOSValue, 1, sRDInfo.ValueU == null ? 0.0 : sRDInfo.ValueU);
                        new UpdateValueHandler(itemSE, sRDInfo, holder, txtSOSTotal, txtSOSValue, txtSOSPercent, tvSOSValue, 2, sRDInfo.Total == null ? 0.0 : sRDInfo.Total);
                        new UpdateValueHandler(itemSE, sRDInfo, holder, txtSOSComment, txtSOSValue, txtSOSPercent, tvSOSValue, 3, 0); //Note == 0

                        new UpdateValueHandler(itemSE, sRDInfo, holder, txtLayerValue, txtSOSValue, txtSOSPercent, tvSOSValue, 5, sRDInfo.Layer == null ? 0.0 : sRDInfo.Layer);
                        new UpdateValueHandler(itemSE, sRDInfo, holder, txtMamValue, txtSOSValue, txtSOSPercent, tvSOSValue, 6, sRDInfo.Mam == null ? 0.0 : sRDInfo.Mam);
                    }


                    index++;
                    holder.llRequest.addView(item_DETAIL);
                }




            }

        }

        /**
         * Marked non-recyclable, in line with the empty recycled-view pool set in the adapter's
         * constructor, so every position gets a freshly built card.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtCategoryName;
            public LinearLayout llRequest;
            public ViewHolder (View view) {
                super(view);
                Log.d("CHECK_SOS","View HOLDER");

                txtCategoryName = view.findViewById(R.id.txtCategoryName);
                llRequest = view.findViewById(R.id.llRequest);
                setIsRecyclable(false);
            }
        }

    }


    /**
     * Watches one input field and, 100 ms after each change, parses the text and writes it into
     * sosD according to textControl. It saves through AuditController.UpdateSOSValue and also
     * updates the percentage view for U and Total edits.
     */
    private class UpdateValueHandler implements TextWatcher {
        /**
         * Bound to the looper of the constructing thread, which is the main thread during binding.
         * Posted runnables can therefore touch views and show alerts.
         */
        private final Handler handler = new Handler(Looper.myLooper());
        private Runnable runnable;
        SOSModel item;
        SOSResultDetailInfo sosD;

        EditText txtValue;
        EditText txtOtherValue;
        TextView tvSOSPercent;
        TextView tvSOSValue;

        SOSAdapter.ViewHolder holder;
        /**
         * The codes used by the rows are 1 for U, 2 for Total, 3 for Note, 5 for Layer and 6 for
         * Mam.
         */
        int textControl;
        Double preValue;

        UpdateValueHandler(SOSModel item, SOSResultDetailInfo sosD, SOSAdapter.ViewHolder holder, EditText txtValue, EditText txtOtherValue,TextView tvSOSPercent ,TextView tvSOSValue, int textControl, double value) {
            this.sosD = sosD;
            this.item = item;
            this.holder = holder;
            this.txtValue = txtValue;
            this.txtOtherValue = txtOtherValue;
            this.tvSOSPercent = tvSOSPercent;
            this.textControl = textControl;
            this.preValue = value;
            this.tvSOSValue = tvSOSValue;

            // The constructor registers the watcher itself, so creating the object with new is
            // enough to attach it.
            txtValue.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable editable) {

                // Every change posts its own runnable and earlier ones are not removed. Typing
                // "12" therefore saves twice, about 100 ms after each key.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An emptied note is stored as null. A note of only spaces matches neither
                        // this test nor any blank-text branch below, so the stored note stays
                        // unchanged.
                        if (txtValue.getText().toString().equalsIgnoreCase("") && textControl == 3){
                            sosD.Note = null;
                            auditController.UpdateSOSValue(sosD);
                        }
                        Log.d("CHECK_SOS_2",""+textControl);
                        Double valuem = 0.0;
                        // Blank or whitespace text clears the stored field for Layer, Total or U.
                        // For U, the shown value and the percentage are also cleared.
                        if (StringUtils.IsNullOrWhiteSpace(editable.toString())){
                            if (textControl == 5){
                                sosD.Layer = null;
                                auditController.UpdateSOSValue(sosD);
                            }
                            if (textControl == 2){
                                sosD.Total = null;
                                auditController.UpdateSOSValue(sosD);
                            }
                            if (textControl == 1){
                                sosD.ValueU = null;
                                auditController.UpdateSOSValue(sosD);
                                tvSOSValue.setText("");
                                tvSOSPercent.setText("");
                            }

                        }
                        else {
                            try {

                                // If U is larger than Total, for example 150 against 100, an alert
                                // is shown and the field is emptied. The emptied text fires this
                                // watcher again, and that run sets ValueU to null.
                                if (textControl == 1) {
                                    valuem = null;
                                    try {
                                        valuem = Double.parseDouble(txtValue.getText() + "");
                                    } catch (Exception ex) {
                                    }
                                    Double valuetot = null;
                                    try {
                                        valuetot = Double.parseDouble(txtOtherValue.getText() + "");
                                    } catch (Exception ex) {
                                    }

                                    tvSOSPercent.setText("");

                                    if (valuetot != null) {
                                        if (valuem > valuetot) {
                                            Alert("Th\u00f4ng b\u00e1o", "Chi\u1ec1u d\u00e0i U kh\u00f4ng \u0111\u01b0\u1ee3c l\u1edbn h\u01a1n " + valuetot);
                                            txtValue.setText(null);

                                            valuem = null;

                                        } else {
                                            if (valuem != null) {
                                                // For example, U 30 and Total 120 show "25.00".
                                                double percent = valuem / valuetot * 100;
                                                String v = String.format("%.2f", percent);
                                                tvSOSPercent.setText(v);
                                            }

                                        }
                                    }
                                    sosD.ValueU = valuem;

                                    auditController.UpdateSOSValue(sosD);
                                } else if (textControl == 2) {
                                    valuem = null;
                                    try {
                                        valuem = Double.parseDouble(txtOtherValue.getText() + "");
                                    } catch (Exception ex) {
                                    }
                                    Double valuetot = null;
                                    try {
                                        valuetot = Double.parseDouble(txtValue.getText() + "");
                                    } catch (Exception ex) {
                                    }
                                    tvSOSPercent.setText("");
                                    if (valuem != null) {

                                        if (valuem > valuetot) {
                                            Alert("Th\u00f4ng b\u00e1o", "Chi\u1ec1u d\u00e0i Total (U + \u0111\u1ed1i th\u1ee7) kh\u00f4ng \u0111\u01b0\u1ee3c nh\u1ecf h\u01a1n " + valuem);
                                            txtValue.setText(null);

                                            valuetot = null;

                                        } else {
                                            if (valuetot != null) {
                                                double percent = valuem / valuetot * 100;
                                                String v = String.format("%.2f", percent);
                                                tvSOSPercent.setText(v);
                                            }

                                        }
                                    }

                                    // Saves the parsed Total, or null when it was rejected or
                                    // could not be parsed.
                                    sosD.Total = valuetot;
                                    auditController.UpdateSOSValue(sosD);
                                } else if (textControl == 3) {
                                    Log.d("CHECK_SOS", "NOTE " + txtValue.getText().toString());
                                    sosD.Note = "" + txtValue.getText().toString();
                                    auditController.UpdateSOSValue(sosD);
                                } else if (textControl == 4) {
                                    sosD.Compe = Double.parseDouble("" + txtValue.getText());
                                    auditController.UpdateSOSValue(sosD);
                                } else if (textControl == 5) {
                                    try {
                                        Log.d("Check_SOS", "Update Layer ");
                                        // Layer must be a whole number. Text such as "2.5" makes
                                        // parseInt throw, and the catch stores null.
                                        sosD.Layer = Integer.parseInt("" + txtValue.getText());
                                        auditController.UpdateSOSValue(sosD);
                                        if (txtValue.getText().toString().equalsIgnoreCase("")) {
                                            sosD.Layer = null;
                                            auditController.UpdateSOSValue(sosD);
                                        }
                                    } catch (Exception ex) {
                                        Log.d("CHECK_SOS", "CHECK_SOS_LAYER "+ex.toString());
                                        sosD.Layer = null;
                                        auditController.UpdateSOSValue(sosD);
                                    }
                                } else if (textControl == 6) {
                                    try {
                                        sosD.Mam = Double.parseDouble("" + txtValue.getText());
                                        String sm = "" + txtValue.getText();
                                        // keep at most one digit after the decimal point
                                        if (sm.contains(".")){
                                            // Keeps one decimal by removing the last character.
                                            // For example, "2.35" becomes "2.3", the caret is
                                            // moved back to the end, and the setText fires this
                                            // watcher again with the shortened value.
                                            String lastChar = sm.substring(sm.indexOf(".") + 1);
                                            int count = lastChar.length();
                                            if (count >1){
                                                String istr = sm.substring(0,sm.length()-1);
                                                txtValue.setText(istr);
                                                txtValue.setSelection(txtValue.getText().length());
                                                sosD.Mam = Double.parseDouble("" + txtValue.getText());
                                            }

                                        }
                                        auditController.UpdateSOSValue(sosD);
                                    } catch (Exception e) {
                                        Log.d("CHECK_SOS", "CHECK_SOS "+e.toString());
                                        sosD.Mam = null;
                                        auditController.UpdateSOSValue(sosD);
                                    }
                                } else {
                                    Log.d("CHECK_SOS", "DO NOTHING !!!");
                                }
                            }
                            catch (Exception ex){
                                // Any other exception in the branches above lands here. Only a
                                // failing U edit is handled: its value is set to null, its field
                                // is emptied and "0.00%" is shown.
                                Log.d("CHECK_SOS", "BUG ERROR SOS INPUT "+ ex.toString()+" textControl:"+textControl);
                                if (textControl == 1) {
                                    sosD.ValueU = null;
                                    auditController.UpdateSOSValue(sosD);
                                    txtValue.setText("");
                                    tvSOSPercent.setText("0.00%");
                                }
                            }
                        }
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                            }
                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }
                        }.execute();

                    }
                },100);
        }
    }

}
