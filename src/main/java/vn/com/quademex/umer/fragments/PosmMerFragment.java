/*
 * Shows the POSM survey for one shop's current audit and saves each answer as it is typed.
 * onCreateView loads the shop's latest audit result for today, and input stays open only while
 * that audit is not uploaded. When an overview photo and set codes exist, initLayoutView fills a
 * set-code spinner and a RecyclerView with one row per POSM item. Each row builds one sub-row per
 * survey, and numeric fields get an UpdateValueHandler that checks the entry against the item's
 * target and its sibling surveys after a short delay. The handler then writes the value into the
 * shared survey object and saves it through AuditController. Changing the set code reloads the
 * list and the photo count, and the check button lists empty answers and a missing photo, then
 * redraws rows with empty fields in red.
 */
package vn.com.quademex.umer.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.PhotoListActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Preferences;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmDetailResult;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.PosmResultInfo;
import vn.com.quademex.umer.entities.PosmSetCodeObj;
import vn.com.quademex.umer.entities.PosmShopResult;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.ListViewItem;
import vn.com.quademex.umer.ui.TouchImageView;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.StringUtils;

public class PosmMerFragment extends YFragment {
    /**
     * Tapping this opens the photo list for the current set code through ViewPosmPicture.
     */
    private ImageView imgViewPosmPic;

    private ImageView ivCheckPosmMer;
    /**
     * POSM rows for the current set code; reloadPosmSurveyList replaces this list and builds a
     * fresh adapter around it.
     */
    private List<PosmModel> lstPosm;
    private AuditController auditController;
    private PhotoController photoController;
    private RecyclerView lvPosmKPI;
    private RecyclerView.LayoutManager mLayoutManager;
    private PosmAdapter posmAdapter;
    private PosmShopResult posmShopResult;
    /**
     * Overview photos for the audit; null means none have been taken, and then the survey list is
     * not set up at all.
     */
    private List<AuditPhotoInfo> _overview;
    private StoreListInfo SHOP;
    /**
     * Audit row for today taken from GetAuditResultTop; its ShopId, AuditDate and _id are the keys
     * for every query and saved answer.
     */
    private AuditResultInfo auditresult;
    /**
     * Set in onAttach and used to build the controllers and inflate survey rows, so onAttach must
     * run before onCreateView.
     */
    private Activity activity;
    private Context contextMaster;
    int isDataBinded = 0;
    private ImageView imgBtnPosm;
    private TextView txtPosm_PicCount;
    private TextView txtPosm_TakePic;
    private Spinner spinnerPosmStatusx;
    private LinearLayout layout_SetCodeFilter;
    private LinearLayout llTakePicPosm;

    private Spinner spinnerPOSMSET;
    private Boolean STATUS_INPUT; //True:ok, False:locked
    private DDLAdapter adapter_SETCODE;
    private List<MasterListInfo> lm;
    /**
     * Becomes 1 after a failed CheckPosmSurveyFinish; from then on every bind paints empty numeric
     * fields red.
     */
    int checkPosmClick = 0;
    /**
     * Compared with 2 in CheckPosmSurveyFinish to narrow which empty surveys are reported, and
     * with 1 in initLayoutView to keep the filter rows hidden.
     */
    int POSMSTATUS = 0;

    List<PosmSetCodeObj> lstPosmSetCode = new ArrayList<PosmSetCodeObj>();
    /**
     * SETCODE, SETCODEID and SETCODEPOS hold the selected set code, its Id and its spinner
     * position. An empty SETCODE means nothing has been chosen yet.
     */
    int SETCODEID = 0;
    int SETCODEPOS = 0;
    String SETCODE = "";

    /**
     * Captured once when the fragment object is created, so the day-of-month lock uses that day
     * even if the screen stays open past midnight.
     */
    LocalDate today = LocalDate.now();
    int dayOfMonth = today.getDayOfMonth();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
        try {
            contextMaster = context;
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posmz, container, false);
        // Both arguments must be supplied by whoever creates the fragment.
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT");

        auditController = new AuditController(activity);
        photoController = new PhotoController(activity);
        // Assumes at least one audit result exists for this shop today, because only the first row
        // is used.
        List<AuditResultInfo> result = auditController.GetAuditResultTop(SHOP.ShopId, DateTime.today());
        auditresult = result.get(0);
        // The passed STATUS_INPUT is overridden: a null or false isUploaded keeps input open, and
        // only true locks it.
        if (auditresult.isUploaded == null || auditresult.isUploaded != true) {
            STATUS_INPUT = true;
        } else {
            STATUS_INPUT = false;
        }

        try {
            // If the master list fails to load, an alert is shown and creation still continues.
            lm = auditController.getMasterList("POSMSURVEY");
        } catch (Exception ex) {
            Alert("Th\u00f4ng ba\u0301o l\u00f4\u0303i", "..." + ex.toString());
        }
        Log.d("CHECK_POSM_2", "NEW ON_CREATED FRAGMENT POSMx v2 =====================");
        // Permits every operation on this thread, so the synchronous controller queries that
        // follow can run on the UI thread without StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        _overview = photoController.getOverview(SHOP.ShopId, auditresult.AuditDate, 0);
        // With no overview photo, only the alert is shown, and the list has no layout manager or
        // adapter.
        if (_overview == null) {
            Alert("Thông báo", "Vui lòng chụp hình tổng thể cửa hàng.");
        } else {
            lvPosmKPI = (RecyclerView) view.findViewById(R.id.lvPosmKPI);
            lvPosmKPI.setItemAnimator(null);
        }
        _overview = photoController.getOverview(SHOP.ShopId, auditresult.AuditDate, 0);
        // Once the overview exists, the set codes decide whether anything beyond the alert is
        // built.
        if (_overview == null) {
            Alert("Thông báo", "Vui lòng chụp hình tổng thể cửa hàng.");
        } else {
            lstPosmSetCode = new ArrayList<PosmSetCodeObj>();
            lstPosmSetCode = auditController.getPosmSetCodeAdapter(SHOP.ShopId);
            layout_SetCodeFilter = (LinearLayout) view.findViewById(R.id.layout_SetCodeFilter);
            llTakePicPosm = (LinearLayout) view.findViewById(R.id.llTakePicPosm);
            lvPosmKPI = (RecyclerView) view.findViewById(R.id.lvPosmKPI);
            lvPosmKPI.setItemAnimator(null);

            // Only a null set-code list ends here, returning before initLayoutView, so no spinner
            // listeners or adapter are created. An empty list continues on.
            if (lstPosmSetCode == null) {
                llTakePicPosm.setVisibility(View.GONE);
                lvPosmKPI.setVisibility(View.GONE);
                TextView llNoPosm = (TextView) view.findViewById(R.id.lbl_no_posm);
                llNoPosm.setText("Kh\u00f4ng co\u0301 \u0111\u0103ng ky\u0301 l\u00e0m vi\u1ec7c TB POSM.");
                llNoPosm.setVisibility(View.VISIBLE);
                return view;
            }

            posmShopResult = auditController.getPosmShopResult(SHOP.ShopId, auditresult.AuditDate, auditresult._id);

            auditController.CheckShopHasPosmHistoryCopiedYet((int) SHOP.ShopId, auditresult.AuditDate);
            // initLayoutView must run first, because reloadState uses the spinner and photo-count
            // views it assigns.
            initLayoutView(view);
            reloadState();
        }
        return view;
    }

    /**
     * Wires the set-code spinner, the photo buttons, the check button and the POSM list. It then
     * loads rows for SETCODE, which is the first set code unless one was already chosen.
     */
    private void initLayoutView(View view) {
        spinnerPosmStatusx = (Spinner) view.findViewById(R.id.spinnerPosmStatusx);
        List<String> items = new ArrayList<String>();

        items.add("Co\u0301 tham gia tr\u01b0ng ba\u0300y");
        items.add("Kh\u00f4ng tham gia tr\u01b0ng ba\u0300y");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item,
                items);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerPosmStatusx.setAdapter(dataAdapter);
        spinnerPosmStatusx.setSelection(0, false);
        // The participation spinner is filled but stays hidden, and no listener reads its choice.
        spinnerPosmStatusx.setVisibility(View.GONE);
        spinnerPOSMSET = (Spinner) view.findViewById(R.id.spinnerPOSMSET);
        // Starts with an empty item list; items are added below only when set codes exist.
        adapter_SETCODE = DDLAdapter.create(activity.getApplicationContext(), spinnerPOSMSET, new ArrayList<ListViewItem>());
        // With an empty set-code list the spinner gets no adapter, and SETCODE stays empty for
        // every later query.
        if (lstPosmSetCode != null && lstPosmSetCode.size() > 0) {
            // Keeps an earlier choice if the view is rebuilt while this fragment object lives.
            if (SETCODE.isEmpty()) {
                SETCODE = lstPosmSetCode.get(0).SetCode;
                SETCODEID = lstPosmSetCode.get(0).Id;
                SETCODEPOS = 0;
            }
            for (int i = 0; i < lstPosmSetCode.size(); i++) {
                // Label and key are both the SetCode, and the object is stored as the item value
                // that the listener reads back.
                adapter_SETCODE.addItem(
                        lstPosmSetCode.get(i).SetCode,
                        lstPosmSetCode.get(i).SetCode, lstPosmSetCode.get(i));
            }

            spinnerPOSMSET.setAdapter(adapter_SETCODE);
            // The listener is attached only after this initial selection. reloadState later moves
            // the spinner to SETCODEPOS.
            spinnerPOSMSET.setSelection(0, false);
            spinnerPOSMSET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored before the comparison, so reloadState can restore it
                    // even when no reload follows.
                    SETCODEPOS = position;
                    ListViewItem item = (ListViewItem) spinnerPOSMSET.getSelectedItem();
                    PosmSetCodeObj value = (PosmSetCodeObj) item.getValue();
                    // Selecting the set code already in SETCODE does nothing. The spinner's first
                    // callback for position 0 matches the default chosen above, so the list is not
                    // loaded twice.
                    if (!value.SetCode.equalsIgnoreCase(SETCODE)) {
                        // LOAD LAI LIST POSM THEO PoSM
                        SETCODE = value.SetCode;
                        SETCODEID = value.Id;
                        drawPosmPictureCount();
                        reloadPosmSurveyList();

                        // The ALL entry hides the camera button, so photos are only taken for a
                        // specific set code.
                        if (SETCODE.equalsIgnoreCase("ALL")) {
                            imgBtnPosm.setVisibility(View.GONE);
                            txtPosm_TakePic.setText("Tất cả POSM");
                        } else {
                            imgBtnPosm.setVisibility(View.VISIBLE);
                            txtPosm_TakePic.setText("Chụp hình POSM");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The filter and photo rows are shown only when set codes exist and POSMSTATUS is not
            // 1.
            if (POSMSTATUS != 1) {
                layout_SetCodeFilter.setVisibility(View.VISIBLE);
                llTakePicPosm.setVisibility(View.VISIBLE);
            }
        }
        // Looked up again because the early exit in onCreateView may not have run; the result is
        // the same view.
        llTakePicPosm = (LinearLayout) view.findViewById(R.id.llTakePicPosm);
        imgBtnPosm = (ImageView) view.findViewById(R.id.imgBtnPosm);
        imgViewPosmPic = (ImageView) view.findViewById(R.id.imgViewPosmPic);
        txtPosm_PicCount = (TextView) view.findViewById(R.id.txtPhotoC);
        txtPosm_TakePic = (TextView) view.findViewById(R.id.txtPosm_TakePic);
        imgBtnPosm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TakePosmPicture();
            }
        });
        imgViewPosmPic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewPosmPicture();
            }
        });

        // A one-column vertical grid, so each POSM row spans the full width.
        GridLayoutManager lm = new GridLayoutManager(this.getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mLayoutManager = lm;
        lvPosmKPI.setLayoutManager(lm);
        // A null result gives an adapter with zero items, and the photo-button texts below are
        // then left untouched.
        lstPosm = auditController.getPosmByStoreAndPOSMSET(SHOP.ShopId, auditresult.AuditDate, SETCODE);
        Log.d("CHECK_POSMZ", JsonUtils.toJson(lstPosm));
        posmAdapter = new PosmAdapter(lstPosm);
        // Ids are row positions, as returned by PosmAdapter.getItemId.
        posmAdapter.setHasStableIds(true);
        lvPosmKPI.setAdapter(posmAdapter);
        ivCheckPosmMer = (ImageView) view.findViewById(R.id.ivCheckPosmMer);
        ivCheckPosmMer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPosmSurveyFinish();
            }
        });
        if (lstPosm != null) {
            if (SETCODE.equalsIgnoreCase("ALL")) {
                imgBtnPosm.setVisibility(View.GONE);
                txtPosm_TakePic.setText("Tất cả POSM");
            } else {
                imgBtnPosm.setVisibility(View.VISIBLE);
                txtPosm_TakePic.setText("Chụp hình POSM");
            }
        }
    }

    /**
     * Returns 0 when every required answer and a POSM photo exist for SETCODE, and 1 otherwise.
     * Either way it shows an alert with the result, and on failure it marks rows so empty fields
     * turn red.
     */
    public int CheckPosmSurveyFinish() {
        //Validate

        String missingItems = "";
                // A null selection means the spinner has no items; then no POSM rows are checked
                // and only the photo is checked.
                ListViewItem actionItem = (ListViewItem) spinnerPOSMSET.getSelectedItem();

        List<PosmModel> posmList;
        if (actionItem != null) {
            // Queries by Utility.TODAY() and set code, rather than the audit date used to build
            // the list.
            posmList = auditController.getPosmByStoreAndSetCode(SHOP.ShopId, Utility.TODAY(), SETCODE);
        } else {
            posmList = null;
        }

        if (posmList != null) {
            for (PosmModel item : posmList) {
                Integer vDisplay = null;
                Integer vCTA = null;
                Integer vBroken = null;
                String vFreeText = null;
                // First pass: records the values of surveys 1, 6, 7 and 10, and reports survey 1
                // here when it is empty.
                for (PosmDetailResult survey : item.lstSurvey) {
                    Log.d("CHECK_OTHER_S", "XXX " + survey.SurveyId + " " + survey.Name + "  ---> " + survey.Value + " --> " + survey.ValueStr);
                    if (survey.SurveyId == 1) {
                        vDisplay = survey.Value;
                        if (vDisplay == null) {
                            missingItems += item.Cate + " - " + item.Brand + "\n";
                            missingItems += item.PosmName + " - " + item.PosmCode + " / " + survey.Name + "\n\n";
                        }
                    }

                    if (survey.SurveyId == 6) {
                        vCTA = survey.Value;
                    }

                    if (survey.SurveyId == 7) {
                        vBroken = survey.Value;
                    }
                    if (survey.SurveyId == 10) {
                        vFreeText = survey.ValueStr;
                    }
                }

                // Second pass: with POSMSTATUS 2, only empty surveys 1 and 3 are reported, and
                // only when survey 1 is set and nonzero. Otherwise every survey with a null Value
                // is reported.
                for (PosmDetailResult survey : item.lstSurvey) {
                    //VALIDATION
                    if (POSMSTATUS == 2) {
                        if (survey.SurveyId == 1 || survey.SurveyId == 3) {
                            if (survey.Value == null && vDisplay != null && vDisplay != 0) {
                                missingItems += item.Cate + " - " + item.Brand + "\n";
                                missingItems += item.PosmName + " - " + item.PosmCode + " / " + survey.Name + "\n\n";
                            }
                        }
                    } else {
                        if (survey.Value == null) {
                            missingItems += item.Cate + " - " + item.Brand + "\n";
                            missingItems += item.PosmName + " - " + item.PosmCode + " / " + survey.Name + "\n\n";
                        }
                    }
                }
            }
        }

        // Photo type 10 for this set code; null means no photo, which counts as missing.
        List photoPosm = photoController.getPhotoPosmBySetCode(Utility.TODAY(), SHOP.ShopId, 10, SETCODE);
        if (photoPosm == null) {
            missingItems += "Ch\u01b0a chu\u0323p hi\u0300nh POSM - SETCODE: " + SETCODE + " \n\n";
        }

        if (missingItems != "") {
            Alert("Th\u00f4ng ba\u0301o", "Chưa hoàn thành Khảo sát POSM: \n\n" + missingItems);
        } else {
            Alert("Th\u00f4ng ba\u0301o", "\u0110a\u0303 hoa\u0300n th\u00e0nh Kh\u1ea3o s\u00e1t POSM - " + SETCODE);
        }

        if (missingItems == "") {
            return 0;
        }

        // The flag plus a full redraw makes ViewListSurvey paint every empty numeric field red.
        checkPosmClick = 1;
        posmAdapter.notifyDataSetChanged();
        return 1;
    }

    private void ValidateSurvey(PosmModel item, PosmDetailResult survey, PosmAdapter.ViewHolder holder, EditText txtValue,
                                List<View> vCTA) {
        Integer vDisplay = 0;
        Integer vBroken = 0;
        String text = txtValue.getText().toString();
        if (!StringUtils.IsNullOrWhiteSpace(survey.Target) && survey.Target > 0) {
            int vT = survey.Target;
        }
    }

    /**
     * Shows one row per PosmModel, and each row rebuilds its survey sub-rows on every bind. Its
     * inner UpdateValueHandler validates and saves the answers typed into them.
     */
    private class PosmAdapter
            extends RecyclerView.Adapter<PosmAdapter.ViewHolder> {
        List<PosmModel> data;

        public PosmAdapter(List<PosmModel> data) {
            this.data = data;
            // Sets the pool size for view type 0 to zero. Because getItemViewType returns the
            // position and ViewHolder marks itself non-recyclable, row views are not handed to
            // other items.
            lvPosmKPI.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView txtName;
            public TextView txtBrandCat;
            public TextView txtCTAContent;

            public LinearLayout llRequest;

            public ImageView imgViewHelpInfo;


            public ImageView imgBtn;
            public TextView txtCount;
            public ImageView imgView;
            public TextView txtTarget;

            public ViewHolder(View itemView) {
                super(itemView);
                txtName = (TextView) itemView.findViewById(R.id.txtName);
                txtBrandCat = (TextView) itemView.findViewById(R.id.txtBrandCat);
                txtCTAContent = (TextView) itemView.findViewById(R.id.txtCTAContent);

                llRequest = (LinearLayout) itemView.findViewById(R.id.llRequest);

                imgBtn = (ImageView) itemView.findViewById(R.id.imgBtn);
                txtCount = (TextView) itemView.findViewById(R.id.txtCount);
                imgView = (ImageView) itemView.findViewById(R.id.imgView);

                txtTarget = (TextView) itemView.findViewById(R.id.txtPosmTarget);
                imgViewHelpInfo = (ImageView) itemView.findViewById(R.id.imgViewHelpInfo);
                this.setIsRecyclable(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty RecyclerView instead of throwing.
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the stable id, so ids follow list order, not item identity.
            return data != null ? position : 0;
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public PosmAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_posm_kpi, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, which keeps a row's views from being reused
            // for another position.
            return position;
        }

        @Override
        public void onBindViewHolder(final PosmAdapter.ViewHolder holder, final int position) {
            final PosmModel item = data.get(position);
            holder.txtTarget.setBackgroundColor(Color.parseColor("#f15a29"));
            holder.txtTarget.setText("S\u00f4\u0301 l\u01b0\u01a1\u0323ng y\u00eau c\u00e2\u0300u: " + item.Target);
            // Numbers rows from one; position 0 of 5 reads "1/5. " followed by name and code.
            holder.txtName.setText((position + 1) + "/" + (data.size()) + ". " + item.PosmName + " - " + item.PosmCode);
            holder.txtBrandCat.setText(item.Cate + " - " + item.Brand);


            // A BarLength of 0 leaves the size suffix off the CTA text.
            if (item.BarLength == 0) {
                holder.txtCTAContent.setText(item.CTAContent);
            } else {
                holder.txtCTAContent.setText(item.CTAContent + " - Ki\u0301ch th\u01b0\u01a1\u0301c: " + item.BarLength + " cm");
            }
            holder.txtName.setBackgroundColor(Color.parseColor("#6fa8dc"));

            // Opens a full-screen dialog sized to the display metrics, showing the item's POSM
            // name and a close icon that dismisses it.
            holder.imgViewHelpInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int height = displaymetrics.heightPixels;
                    int width = displaymetrics.widthPixels;
                    // Inflate layout custom dialog
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.layout_full_screen_image_info, null);
                    layout.setMinimumHeight(height);
                    layout.setMinimumWidth(width);
                    TextView imgViewText = (TextView) layout.findViewById(R.id.imgViewText);
                    ImageView pic = (ImageView) layout.findViewById(R.id.imgExit);
                    // Prepare dialog
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(layout);

                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    // show image posm info
                    imgViewText.setText(item.PosmName);
                    imgViewText.setVisibility(View.VISIBLE);
                    pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // A cast failure on the image view is only logged, and the dialog stays open.
                    try {
                        TouchImageView _image = null;
                        _image = (TouchImageView) layout.findViewById(R.id.img_view_image_full);
                        _image.setTag(position + "");
                        _image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } catch (Exception ex) {
                        Log.e("CHECK_LOAD", "2... " + ex.toString());
                    }
                }
            });

            // Clearing first keeps a rebind from stacking a second set of survey sub-rows under
            // the same item.
            holder.llRequest.removeAllViews();
            ViewListSurvey(holder, item, position);
        }



        /**
         * Inflates one sub-row per survey, setting each view's id to its SurveyId and collecting
         * the views in vCTA. This lets handlers find a sibling survey's field by id, for example
         * survey 3 through getId() == 3. Only surveys with InputType "N" get a visible number
         * field and a handler.
         */
        void ViewListSurvey(ViewHolder holder, PosmModel item, int position) {
            if (item.lstSurvey != null) {
                List<View> vCTA = new ArrayList<View>();
                for (final PosmDetailResult survey : item.lstSurvey) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_posm_kpi_survey, null);
                    // The view id doubles as a lookup key; the handler finds survey 3's field by
                    // matching getId() to 3.
                    view.setId(survey.SurveyId);
                    vCTA.add(view);
                    TextView txtSurveyName = (TextView) view.findViewById(R.id.txtSurveyName);
                    if (survey.SurveyId == 1) {
                        txtSurveyName.setText(survey.Name);
                    } else {
                        txtSurveyName.setText(survey.Name);
                    }
                    if (!StringUtils.IsNullOrWhiteSpace(survey.InputType) && survey.InputType.equals("N")) {
                        LinearLayout llN = (LinearLayout) view.findViewById(R.id.llN);
                        final EditText txtValue = (EditText) view.findViewById(R.id.txtValue);
                        llN.setVisibility(View.VISIBLE);
                        // An empty stored value shows an empty field instead of text.
                        String value = !StringUtils.IsNullOrWhiteSpace(survey.Value) ? survey.Value.toString() : "";
                        txtValue.setText(value);

                        // When input is locked after upload, every field is disabled.
                        if (STATUS_INPUT == false) {
                            txtValue.setEnabled(false);
                        }
                        // Surveys 3 and 6 are locked from day 3 to day 20 inclusive. On the 15th
                        // they are disabled; on the 2nd or the 21st they stay editable.
                        if ((survey.SurveyId == 3 || survey.SurveyId == 6) && (dayOfMonth <= 20 && dayOfMonth >= 3)) {
                            txtValue.setEnabled(false);
                        }
                        if (survey.SurveyId == 3 && (survey.Value != null && survey.Value > 0)) {
                            txtValue.setBackgroundColor(Color.YELLOW);
                        }
                        // After a failed check, each empty numeric field turns red; this runs
                        // after the yellow rule, so red wins.
                        if (checkPosmClick == 1 && survey.Value == null) {
                            txtValue.setBackgroundColor(Color.RED);
                        }
                        // The handler attaches itself to the field in its constructor, so no
                        // reference needs to be kept here.
                        new UpdateValueHandler(item, survey, holder, txtValue, position, vCTA);
                    }
                    holder.llRequest.addView(view);
                }
            }
        }

        public class OnItemSelected implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
            public Spinner spinner;
            public boolean isTouch = false;
            List<View> lv = null;

            public OnItemSelected(Spinner spinner, List<View> lv) {
                this.spinner = spinner;
                this.spinner.setOnItemSelectedListener(this);
                this.spinner.setOnTouchListener(this);
                this.lv = lv;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false records the touch but still lets the spinner handle it normally.
                isTouch = true;
                return false;
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }

        /**
         * Watches one survey's number field. Each edit is re-checked 50 ms later against the
         * item's target and its sibling surveys, then written into the survey object and saved
         * through auditController.
         */
        private class UpdateValueHandler implements TextWatcher {
            PosmDetailResult survey;
            PosmModel item;
            ViewHolder holder;
            EditText txtValue;
            List<View> vCTA;
            int position;

            /**
             * Built during binding on the UI thread, so posted runnables run there and can touch
             * views and show alerts.
             */
            private final Handler handler = new Handler(Looper.myLooper());
            private Runnable runnable;
            Integer vDisplay;
            Integer vBroken;
            Integer vExtra;
            Integer displayTmp;

            UpdateValueHandler(final PosmModel item, final PosmDetailResult survey, final ViewHolder holder, final EditText txtValue, final int position, final List<View> vCTA) {
                this.displayTmp = this.vBroken = this.vExtra = this.vDisplay = 0;
                this.survey = survey;

                this.item = item;
                this.holder = holder;
                this.txtValue = txtValue;
                this.vCTA = vCTA;
                this.txtValue.addTextChangedListener(this);

                // Losing focus on survey 1, 3 or 6 triggers ValidateSurvey for that field.
                this.txtValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (v.hasFocus() == false && survey.SurveyId == 6) {
                            ValidateSurvey(item, survey, holder, txtValue, vCTA);
                        }
                        if (v.hasFocus() == false && survey.SurveyId == 1) {
                            ValidateSurvey(item, survey, holder, txtValue, vCTA);
                        }
                        if (v.hasFocus() == false && survey.SurveyId == 3) {
                            ValidateSurvey(item, survey, holder, txtValue, vCTA);
                        }
                    }
                });
                this.position = position;
            }

            @Override
            public void afterTextChanged(final Editable s) {
				/*
		         * Created a runnable handler to execute when the EditText is
		         * finished.
		         */
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String text = s.toString();
                        Integer txtValue = null;
                        Integer vY = null;
                        // Assign the entered value if entered value length is one
                        if (!StringUtils.IsNullOrWhiteSpace(text)) {
                            try {
                                // Non-numeric text throws here, and the catch below clears the
                                // field unless the survey is 10.
                                txtValue = Integer.parseInt(text);
                                // Only a single character is kept, so accepted entries are 0 to 9.
                                // Typing "12" clears the field, and that clear triggers another
                                // run that stores null.
                                if (text.length() > 1) {
                                    UpdateValueHandler.this.txtValue.setText(null);
                                    txtValue = null;
                                }
                                // Target checks apply only when Target is above 0; otherwise the
                                // parsed value is stored as it is.
                                if (!StringUtils.IsNullOrWhiteSpace(survey.Target) && survey.Target > 0) {
                                    int vT = survey.Target;
                                    // Sibling values come from item.lstSurvey, which earlier runs
                                    // of other handlers have updated, so they reflect what was
                                    // last accepted.
                                    for (int i = 0; i < item.lstSurvey.size(); i++) {
                                        if (item.lstSurvey.get(i).SurveyId == 3) {
                                            vBroken = item.lstSurvey.get(i).Value;
                                        }
                                        if (item.lstSurvey.get(i).SurveyId == 6) {
                                            vExtra = item.lstSurvey.get(i).Value;
                                        }
                                        if (item.lstSurvey.get(i).SurveyId == 1) {
                                            vDisplay = 0;
                                            vDisplay = item.lstSurvey.get(i).Value;
                                        }
                                    }

                                    if (survey.SurveyId == 1) {
                                        // An entry above the target is rejected; with target 3,
                                        // typing 5 shows the alert and clears the field.
                                        if (txtValue != null && txtValue > vT) {
                                            Alert("Cảnh báo", "Yêu cầu nhập đúng số lượng hiện diện thực tế tại CH.\n(Số lượng yêu cầu: " + vT + ")");
                                            UpdateValueHandler.this.txtValue.setText(null);
                                            txtValue = null;
                                        }

                                        // A positive entry enables survey 3's field, even within
                                        // the day 3 to 20 lock set in ViewListSurvey.
                                        if (txtValue != null && txtValue > 0) {
                                            for (int i = 0; i < vCTA.size(); i++) {
                                                if (vCTA.get(i).getId() == 3) {
                                                    EditText vF = (EditText) vCTA.get(i).findViewById(R.id.txtValue);
                                                    vF.setEnabled(true);
                                                }
                                            }
                                            if (txtValue > vT) {
                                                Alert("Cảnh báo", "Yêu cầu nhập đúng số lượng hiện diện thực tế tại CH.\n(Số lượng yêu cầu: " + vT + ")");
                                                UpdateValueHandler.this.txtValue.setText(null);
                                                txtValue = null;
                                            }
                                            // SO SANH SOLUONG BROKEN < PHAI BẰNG HIEN DIEN
                                            if (vBroken != null && vBroken > txtValue) {
                                                Alert("Cảnh báo", "Số lượng hiện diện phải >= Số hư hỏng đặt thêm.");
                                                UpdateValueHandler.this.txtValue.setText(null);
                                                txtValue = null;
                                            }
                                        }
                                        // A zero for survey 1 sets survey 3's field to "0" and
                                        // disables it; that text change runs survey 3's own
                                        // delayed check and save.
                                        if (txtValue == 0) {
                                            vBroken = 0;
                                            for (int i = 0; i < vCTA.size(); i++) {
                                                if (vCTA.get(i).getId() == 3) {
                                                    EditText vF = (EditText) vCTA.get(i).findViewById(R.id.txtValue);
                                                    vF.setText("0");
                                                    vF.setEnabled(false);
                                                }
                                            }
                                        }
                                    }

                                    // Survey 3 needs survey 1 stored first and may not exceed it;
                                    // with survey 1 at 4, an entry of 5 is rejected.
                                    if (survey.SurveyId == 3) {
                                        if (vDisplay == null) {
                                            Alert("Thông báo", "Vui lòng nhập [Hiện Diện] trước khi nhập [Số lượng hư hỏng đặt thêm mới].");
                                            UpdateValueHandler.this.txtValue.setText(null);
                                            txtValue = null;
                                        } else {
                                            if (txtValue > vDisplay) {
                                                Alert("Thông báo", "[Số lượng hư hỏng đặt thêm mới] phải nhỏ hơn [Hiện Diện] (<= " + vDisplay + ")");
                                                UpdateValueHandler.this.txtValue.setText(null);
                                                txtValue = null;
                                            }
                                        }
                                    }

                                    // Survey 6 also needs survey 1 and may not exceed the target.
                                    // When rejected, vY stays null, so null is stored.
                                    if (survey.SurveyId == 6) {
                                        if (vDisplay == null) {
                                            Alert("Thông báo", "Vui lòng nhập [Hiện Diện] trước khi nhập [Số lượng cần đặt thêm].");
                                            UpdateValueHandler.this.txtValue.setText(null);
                                        } else {
                                            if (txtValue != null && txtValue > vT) {
                                                Alert("Thông báo", "Số lượng cần đặt thêm không đươc lớn  hơn " + vT);
                                                UpdateValueHandler.this.txtValue.setText(null);

                                            } else {
                                                vY = txtValue;
                                            }
                                        }
                                    } else {
                                        vY = txtValue;
                                    }
                                } else {
                                    vY = txtValue;
                                }
                            } catch (Exception ex) {
                                // Survey 10 is free text, so a parse failure keeps its text; any
                                // other survey is cleared.
                                if (survey.SurveyId != 10) {
                                    UpdateValueHandler.this.txtValue.setText(null);
                                }
                            }
                        }
                        //END SPECIAL REQUIRE
                        survey.Value = vY;
                        //HANDLE UPDATE
                        final String vF = text;
                        // The saved row is keyed by the audit's shop and date plus the survey and
                        // POSM ids.
                        final PosmResultInfo itemUpdate = new PosmResultInfo();
                        itemUpdate.ShopId = auditresult.ShopId;
                        itemUpdate.PosmDate = auditresult.AuditDate;
                        itemUpdate.SurveyId = survey.SurveyId;
                        itemUpdate.PosmId = survey.PosmId;
                        itemUpdate.Value = survey.Value;
                        itemUpdate.ValueStr = "";
                        // Red marks a field with no accepted value, and white marks an accepted
                        // one.
                        if (vY == null) {
                            UpdateValueHandler.this.txtValue.setBackgroundColor(Color.RED);
                        } else {
                            UpdateValueHandler.this.txtValue.setBackgroundColor(Color.WHITE);
                        }

                        // Survey 10 saves its raw text in ValueStr with a fixed Value of 9999, and
                        // is red only while the text is empty.
                        if (survey.SurveyId == 10) {
                            itemUpdate.Value = 9999;
                            itemUpdate.ValueStr = vF;
                            if (vF != null && !vF.isEmpty()) {
                                UpdateValueHandler.this.txtValue.setBackgroundColor(Color.WHITE);
                            } else {
                                UpdateValueHandler.this.txtValue.setBackgroundColor(Color.RED);
                            }
                        }

                        // The save runs off the UI thread; exceptions from updatePosm are caught
                        // and dropped, so nothing is shown to the user.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    auditController.updatePosm(itemUpdate);
                                } catch (Exception ex) {
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                            }
                        }.execute();
                    }
                }, 50);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        }
    }

    /**
     * Builds a fresh adapter, so every row and survey sub-row is recreated for the new SETCODE.
     */
    private void reloadPosmSurveyList() {
        Log.d("CHECK_POSM_2", "Reload POSM SURVEY LIST");
        lstPosm = auditController.getPosmByStoreAndPOSMSET(SHOP.ShopId, auditresult.AuditDate, SETCODE);
        Log.d("CHECK_POSM_DATA_HIS", JsonUtils.toJson(lstPosm));
        posmAdapter = new PosmAdapter(lstPosm);
        lvPosmKPI.setAdapter(posmAdapter);
    }

    /**
     * Moving the spinner to SETCODEPOS fires the listener, which reloads the list only when that
     * entry's set code differs from SETCODE.
     */
    private void reloadState() {
        spinnerPOSMSET.setSelection(SETCODEPOS);
        drawPosmPictureCount();
    }

    /**
     * Shows the number of type-10 photos stored today for SETCODE, or 0 when the query returns
     * null.
     */
    private void drawPosmPictureCount() {
        List POSM_PHOTO_LIST = photoController.getPhotoPosmBySetCode(Utility.TODAY(), SHOP.ShopId, 10, SETCODE);
        if (POSM_PHOTO_LIST != null) {
            txtPosm_PicCount.setText(POSM_PHOTO_LIST.size() + "");
        } else {
            txtPosm_PicCount.setText("0");
        }
    }

    /**
     * Writes the set code, its id (under both POSMID and SETCODEID) and image type 10 to
     * Preferences, then calls CameraUtils.takePhoto with 1000. Any exception is shown in an alert.
     */
    private void TakePosmPicture() {
        try {
            Preferences.put(getActivity(), "POSMID", SETCODEID);
            Preferences.put(getActivity(), "SETCODE", SETCODE);
            Preferences.put(getActivity(), "SETCODEID", SETCODEID);
            Preferences.put(getActivity(), "IMAGETYPE", 10);

            CameraUtils.takePhoto(getActivity(), 1000);
        } catch (Exception ex) {
            Alert("Th\u00f4ng ba\u0301o", "Kh\u00f4ng chu\u0323p hi\u0300nh \u0111\u01b0\u01a1\u0323c, vui lo\u0300ng t\u0103\u0301t app m\u01a1\u0309 la\u0323i." + ex.toString());
        }
    }


    /**
     * Opens PhotoListActivity with the shop, photo type 10 and the current set code, matching the
     * filter drawPosmPictureCount uses.
     */
    private void ViewPosmPicture() {
        Intent intent = new Intent(getActivity(), PhotoListActivity.class);
        intent.putExtra("SHOP", SHOP);
        intent.putExtra("POSMKPI", 10);
        intent.putExtra("SETCODE", SETCODE);
        startActivity(intent);
    }
}
