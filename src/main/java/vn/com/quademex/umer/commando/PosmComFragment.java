/*
 * Shows and edits the POSM audit for one set code in one shop, backed by records that
 * CommandoController loads and saves. onCreate reads the shop, the commando result and the set
 * code from the arguments, then loads the shop's POSM result (CPRI) and the detail row for the set
 * code (CPRDI). onCreateView then builds the result spinner, the before and after photo slots and
 * a list with one input row per POSM item. The audit result code decides which views show and
 * whether photos may be taken. Each row edit is saved through the controller on a background task,
 * and refreshStatus then updates the "filled / total" counter.
 */
package vn.com.quademex.umer.commando;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.ComandoPosmPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultDetailInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.scanner.ScannerActivity;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.ListViewItem;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.StringUtils;

public class PosmComFragment extends YFragment {

    /**
     * Every read and write of audit data in this fragment goes through this controller.
     */
    private CommandoController controller;
    TextView tvComPosmStatus;
    private View view;
    ImageView imgBefore;
    ImageView imgAfter;
    ImageView ivCheckPosmCMD;
    /**
     * SHOP and COMMANDO_RESULT come from the fragment arguments; ShopId and AuditDate key every
     * controller lookup below.
     */
    private StoreListInfo SHOP;
    private CommandoResultInfo COMMANDO_RESULT;
    /**
     * CPRI is the shop's POSM result for the audit date, and CPRDI is its detail row for SETCODE;
     * both are set in onCreate, before any view code uses them.
     */
    private CommandoPosmResultInfo CPRI;
    private CommandoPosmResultDetailInfo CPRDI;
    public String SETCODE;
    Spinner spnSetCode;
    Spinner spnResult;
    private RecyclerView list_com_sku;
    private RecyclerView.LayoutManager mLayoutManager;
    private PosmComAdapter posmComAdapter;
    /**
     * Holds the audit result code of the selected spinner item. Codes 1 and 2 allow photos and
     * show the item list, and only code 1 shows the counter and the check icon.
     */
    int AUDIT_RESULT = 1;

    /**
     * Number of input rows; it is the denominator of the status text.
     */
    int countInputs = 0;
    int firstLoad = 1;
    int inputFilled = 0;
    /**
     * Created with the looper of the thread that builds the fragment, so runnables posted by
     * refreshStatus run there, even when refreshStatus is called from a background task.
     */
    private final Handler _handler = new Handler(Looper.myLooper());

    @SuppressLint("LogNotTimber")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so CPRI, CPRDI and the counters
        // survive when the activity is recreated.
        setRetainInstance(true);
        // The arguments must contain SHOP and COMMANDO_RESULT; a missing one leaves a null that
        // throws at the CPRI lookup below.
        SHOP = (StoreListInfo) this.getArguments().getSerializable("SHOP");
        COMMANDO_RESULT = (CommandoResultInfo) getArguments().getSerializable("COMMANDO_RESULT");
        SETCODE = getArguments().getString("SETCODE");
        controller = new CommandoController(getActivity());
        CPRI = controller.getComPosmResult(SHOP.ShopId, COMMANDO_RESULT.AuditDate);
        // Needs CPRI._id, so CPRI must be loaded first. CPRDI.Result later sets the initial
        // spinner choice and visibility.
        CPRDI= controller.addNewComPosmDetail(CPRI._id,SETCODE);
    }

    @SuppressLint({"ResourceAsColor", "LogNotTimber"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_frag_posm_v2, container, false);
        // Read into a local so the listeners below can capture it.
        String _SETCODE = getArguments().getString("SETCODE");
        spnSetCode = (Spinner) view.findViewById(R.id.spnSetCode);
        this.imgBefore = (ImageView) view.findViewById(R.id.img_before);
        this.imgAfter = (ImageView) view.findViewById(R.id.img_after);
        this.tvComPosmStatus = (TextView) view.findViewById(R.id.tvComPosmStatus);
        this.ivCheckPosmCMD = (ImageView) view.findViewById(R.id.ivCheckPosmCMD);
        ivCheckPosmCMD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or whitespace-only message means every input for this set code is done;
                // otherwise the message is shown as is.
                String mes = controller.CheckPosmInputDoneBySetCode(SHOP.ShopId, COMMANDO_RESULT.AuditDate, _SETCODE);
                if (!mes.trim().isEmpty()) {
                    Alert("Th\u00f4ng ba\u0301o", mes);
                } else {
                    Alert("Th\u00f4ng ba\u0301o", "\u0110a\u0303 hoa\u0300n tha\u0300nh POSM " + _SETCODE);
                }
            }
        });

        this.list_com_sku = (RecyclerView) view.findViewById(R.id.list_com_sku);
        this.list_com_sku.setVisibility(View.GONE);
        tvComPosmStatus.setVisibility(View.GONE);
        List<String> categories = new ArrayList<String>();
        categories = controller.getPosmSetCode(SHOP.ShopId);
        List<MasterListInfo> lstResult = controller.getPosmAuditResult("POSMAUDITRESULT");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSetCode.setAdapter(dataAdapter);
        spnResult = (Spinner) view.findViewById(R.id.spinner_AuditResult);
        // Items are added with Code, Name and Id; the selection listener later parses getValue()
        // of the selected item as the result code.
        DDLAdapter CMD_adapter = DDLAdapter.create(this.getActivity(), spnResult, new ArrayList<ListViewItem>());
        if (lstResult != null) {
            for (int i = 0; i < lstResult.size(); i++) {
                MasterListInfo info = lstResult.get(i);
                CMD_adapter.addItem(info.Code, info.Name, info.Id);
            }
        }
        // Result is 1-based and the index is 0-based, so Result 2 selects the second item; this
        // relies on the master list order matching the codes. Passing false skips the animation.
        spnResult.setSelection(CPRDI.Result - 1, false);
        AUDIT_RESULT = CPRDI.Result ;
        // Visibility rule: 1 shows list, counter and check icon; 2 shows only the list; any other
        // value hides all three.
        if (AUDIT_RESULT == 1 ) {
            list_com_sku.setVisibility(View.VISIBLE);
            tvComPosmStatus.setVisibility(View.VISIBLE);
            ivCheckPosmCMD.setVisibility(View.VISIBLE);
        } else if  (AUDIT_RESULT ==2) {
            list_com_sku.setVisibility(View.VISIBLE);
            tvComPosmStatus.setVisibility(View.GONE);
            ivCheckPosmCMD.setVisibility(View.GONE);
        } else {
            list_com_sku.setVisibility(View.GONE);
            tvComPosmStatus.setVisibility(View.GONE);
            ivCheckPosmCMD.setVisibility(View.GONE);
        }
        // Each selection applies the same visibility rule and saves the new code against CPRI._id
        // and the set code.
        spnResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("LogNotTimber")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If the value is not numeric, parseInt throws before AUDIT_RESULT changes,
                    // and the empty catch leaves the views and the stored result as they were.
                    String sCAUCODE = ((ListViewItem) spnResult.getSelectedItem()).getValue().toString();
                    AUDIT_RESULT = Integer.parseInt(sCAUCODE);
                    Log.d("CHECK_COM_POSM", " RESULT Sxxx "+ AUDIT_RESULT);
                    if (AUDIT_RESULT == 1 ) {
                        list_com_sku.setVisibility(View.VISIBLE);
                        tvComPosmStatus.setVisibility(View.VISIBLE);
                        ivCheckPosmCMD.setVisibility(View.VISIBLE);
                    }  else if  (AUDIT_RESULT ==2) {
                        list_com_sku.setVisibility(View.VISIBLE);
                        tvComPosmStatus.setVisibility(View.GONE);
                        ivCheckPosmCMD.setVisibility(View.GONE);
                    } else {
                        list_com_sku.setVisibility(View.GONE);
                        tvComPosmStatus.setVisibility(View.GONE);
                        ivCheckPosmCMD.setVisibility(View.GONE);
                    }

                    controller.updateComPosmDetail(CPRI._id, _SETCODE, AUDIT_RESULT);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        if (CPRDI.Result == 1) {
            list_com_sku.setVisibility(View.VISIBLE);
            tvComPosmStatus.setVisibility(View.VISIBLE);
            ivCheckPosmCMD.setVisibility(View.VISIBLE);
        }

        this.imgBefore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Photos may be taken only while the result is 1 or 2; other codes ignore the tap.
                if (AUDIT_RESULT == 1 || AUDIT_RESULT ==2) {
                    // Request code 501 marks the before photo; 502 below marks the after photo.
                    startCamera(501);
                }
            }
        });

        this.imgAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AUDIT_RESULT == 1 || AUDIT_RESULT ==2) {
                    // An after photo is allowed only once a photo of type 2 (before) is stored for
                    // this result and set code. A null list or a list without type 2 shows an
                    // alert instead.
                    List<ComandoPosmPhotoInfo> lst = controller.getComPosmPhotos(CPRI._id, _SETCODE);

                    if (lst != null) {
                        boolean isCheck = false;
                        for (int i = 0; i < lst.size(); i++) {
                            int _type = lst.get(i).PhotoType;
                            if (_type == 2) {
                                isCheck = true;
                                break;
                            }
                        }
                        if (isCheck == true) {
                            startCamera(502);
                        } else {
                            Alert("Th\u00f4ng ba\u0301o", "Ch\u01b0a chu\u0323p hi\u0300nh Tr\u01b0\u01a1\u0301c");
                        }
                    } else {
                        Alert("Th\u00f4ng ba\u0301o", "Ch\u01b0a chu\u0323p hi\u0300nh Tr\u01b0\u01a1\u0301c");
                    }
                }
            }
        });

        // Restores saved photos: the first type-2 photo goes into the before slot and the first
        // type-3 photo into the after slot.
        List<ComandoPosmPhotoInfo> lst = controller.getComPosmPhotos(CPRI._id, _SETCODE);

        if (lst != null) {
            for (int i = 0; i < lst.size(); i++) {
                int _type = lst.get(i).PhotoType;
                if (_type == 2) {
                    String path = lst.get(i).Photo;
                    displayImage(this.imgBefore, path);
                    break;
                }
            }

            for (int i = 0; i < lst.size(); i++) {
                int _type = lst.get(i).PhotoType;
                if (_type == 3) {
                    String path = lst.get(i).Photo;
                    displayImage(this.imgAfter, path);
                    break;
                }
            }
        }

        try {
            List<PosmModel> items = new ArrayList<PosmModel>();
            // countInputs is set from this list before refreshStatus runs, so the first counter
            // text already has the right total.
            items = controller.getPosmDetailByStoreAndPOSMSET_CMD(SHOP.ShopId, COMMANDO_RESULT.AuditDate, _SETCODE,CPRI._id);
            countInputs = items.size();
            // A span count of 1 with vertical orientation gives a single-column list.
            mLayoutManager = new GridLayoutManager(this.getActivity(), 1, GridLayoutManager.VERTICAL, false);
            list_com_sku.setLayoutManager(mLayoutManager);
            posmComAdapter = new PosmComAdapter(items);
            list_com_sku.setAdapter(posmComAdapter);
            TextView tvSetCode = (TextView) view.findViewById(R.id.tvSetCode);
            tvSetCode.setText(SETCODE);
            refreshStatus();

            // isLocked is a Boolean; null counts as unlocked, and only true disables the photo
            // slots and the spinner.
            if (this.COMMANDO_RESULT.isLocked != null && this.COMMANDO_RESULT.isLocked == true) {
                this.imgAfter.setEnabled(false);
                this.imgBefore.setEnabled(false);
                this.spnResult.setEnabled(false);
            }
        } catch (Exception ex) {
            // Any failure while building the list is only logged; the view is still returned, so
            // the list may be empty or unbound.
            Log.e("CHECK_CMD_POSM_ERR","ERR: "+ ex.toString());
        }
        return view;
    }


    /**
     * Binds each PosmModel to a row. Rows with SurveyId 2 take their value in txtComCTAValue, and
     * all others in txtComValue.
     */
    private class PosmComAdapter extends RecyclerView.Adapter<PosmComAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName;
            public TextView txtCTAContent;
            public EditText txtComValue;
            public EditText txtComCTAValue;
            public EditText txtComBrokenValue;
            public EditText txtComCTAWrongValue;
            public LinearLayout ln_wrongcta;
            public LinearLayout ln_broken;
            public ImageView btnScanQR;
            public TextView tvBarLength;

            public ViewHolder(View view) {
                super(view);
                this.txtName = (TextView) view.findViewById(R.id.txtName);
                this.tvBarLength = (TextView) view.findViewById(R.id.tvBarLength);
                this.txtCTAContent = (TextView) view.findViewById(R.id.txtCTAContent);
                this.txtComValue = (EditText) view.findViewById(R.id.txtComValue);
                this.txtComCTAValue = (EditText) view.findViewById(R.id.txtComCTAValue);
                this.txtComBrokenValue = (EditText) view.findViewById(R.id.txtComBrokenValue);
                this.txtComCTAWrongValue = (EditText) view.findViewById(R.id.txtComCTAWrongValue);
                this.ln_wrongcta = (LinearLayout) view.findViewById(R.id.ln_wrongcta);
                this.ln_broken = (LinearLayout) view.findViewById(R.id.ln_broken);

                this.btnScanQR = (ImageView) view.findViewById(R.id.btnScanQR);
                this.btnScanQR= (ImageView) view.findViewById(R.id.btnScanQR);
                this.btnScanQR.setVisibility(View.GONE);
                // Holders are never reused, so each EditText carries only the watchers added for
                // its own item.
                setIsRecyclable(false);
            }
        }

        private final List<PosmModel> data;

        @SuppressLint("LogNotTimber")
        public PosmComAdapter(List<PosmModel> models) {
            data = models;
            // Also keeps no recycled views for view type 0, the only type this adapter creates.
            list_com_sku.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }

        @Override
        public PosmComAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
            View itemView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_posm_com_kpi, parent, false);
            return new PosmComAdapter.ViewHolder(itemView);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(PosmComAdapter.ViewHolder holder, int position) {
            PosmModel item = data.get(position);

            String _SurveyId = "CTA Content";
            // SurveyId 3 gets its own label; every other SurveyId keeps the CTA label.
            if (item.SurveyId == 3) {
                _SurveyId = "SL hư hỏng";
            }
            holder.txtName.setText((position + 1) + ". " + (item.PosmName) + " - " + (item.PosmCode) + " - " + _SurveyId);
            holder.txtName.setBackgroundColor(Color.parseColor("#6fa8dc"));
            holder.txtCTAContent.setText("CTA: " + item.CTAContent);
            holder.tvBarLength.setText("Chi\u00ea\u0300u da\u0300i (cm): " + item.BarLength + "  -- Target: " + item.Target);
            // The history value is prefilled into the wrong-CTA field (SurveyId 2) or the broken
            // field (SurveyId 3). It turns yellow when it parses to a number above 0; a
            // non-numeric value stays unhighlighted.
            if (item.HistoryValue != null) {

                if (item.SurveyId == 2) {
                    holder.txtComCTAWrongValue.setText(item.HistoryValue);
                    try {
                        int iHistoryValue = Integer.parseInt(item.HistoryValue);
                        if (iHistoryValue > 0) {
                            holder.txtComCTAWrongValue.setBackgroundColor(Color.YELLOW);
                        }
                    } catch (Exception ex) {
                    }
                } else if (item.SurveyId == 3) {
                    holder.txtComBrokenValue.setText(item.HistoryValue);
                    try {
                        int iHistoryValue = Integer.parseInt(item.HistoryValue);
                        if (iHistoryValue > 0) {
                            holder.txtComBrokenValue.setBackgroundColor(Color.YELLOW);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            // SurveyId 2 hides the broken section and bar length; SurveyId 3 hides the wrong-CTA
            // section and CTA text; other ids keep every section visible.
            if (item.SurveyId == 2) {
                holder.ln_broken.setVisibility(View.GONE);
                holder.tvBarLength.setVisibility(View.GONE);
                if (item.Value != null) {
                    holder.txtComCTAValue.setText(item.Value + "");
                }
            } else if (item.SurveyId == 3) {

                holder.ln_wrongcta.setVisibility(View.GONE);
                holder.txtCTAContent.setVisibility(View.GONE);
                if (item.Value != null) {
                    holder.txtComValue.setText(item.Value + "");
                }
            }

            // Both txtComValue and txtComCTAValue are disabled when locked.
            if (COMMANDO_RESULT != null && COMMANDO_RESULT.isLocked != null && COMMANDO_RESULT.isLocked == true) {
                holder.txtComValue.setEnabled(false);
                holder.txtComCTAValue.setEnabled(false);
            }
            // A green header marks a row that already has a value; UpdateValueHandler switches
            // between the same green and blue as the user types.
            if (item.Value != null) {
                holder.txtName.setBackgroundColor(Color.parseColor("#94F49F"));
            }

            if (item.lstCommandoPosmValue.size() != 0) {
                Log.d("CHECK_CPIV", JsonUtils.toJson(item.lstCommandoPosmValue));
            }

            // The scan button is hidden in the ViewHolder constructor; if shown, it starts
            // ScannerActivity with request code 999.
            holder.btnScanQR.setOnClickListener((view) -> {
                Intent i = new Intent(getActivity(), ScannerActivity.class);
                startActivityForResult(i, 999);
            });
            // The watcher is attached to the field that holds this row's value; its constructor
            // registers itself on that field.
            if (item.SurveyId == 2) {
                new UpdateValueHandler(item, holder, holder.txtComCTAValue);
            } else {
                new UpdateValueHandler(item, holder, holder.txtComValue);
            }
            ViewListSurvey(holder, item, position);

        }

        void ViewListSurvey(final PosmComAdapter.ViewHolder holder, final PosmModel item, int position) {
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return (data != null ? position : 0);
        }
    }// end class PosmComAdapter

    /**
     * Watches one row's value field. About 50 ms after each edit it builds a CommandoInstallPosm
     * from the current text and saves it through the controller.
     */
    private class UpdateValueHandler implements TextWatcher {
        PosmModel item;
        private final Handler handler = new Handler(Looper.myLooper());
        private Runnable runnable;
        EditText txtComValue;
        PosmComAdapter.ViewHolder holder;

        UpdateValueHandler(PosmModel item, PosmComAdapter.ViewHolder holder, EditText editText) {
            this.item = item;
            this.holder = holder;
            this.txtComValue = editText;
            editText.addTextChangedListener(this);
        }

        @SuppressLint({"ResourceAsColor", "LogNotTimber"})
        @Override
        public void afterTextChanged(final Editable s) {
            // Each edit posts its own runnable, and none is cancelled. Because s is the live
            // Editable, every runnable reads the text as it is when it runs, so typing "12"
            // quickly can save "12" twice.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        Integer iHistoryValue = 0;
                        Integer newValue = null;
                        String value = s.toString();
                        Log.d("CHECK", value);
                        final CommandoInstallPosm cip = new CommandoInstallPosm();
                        // The ids are turned into int through a string, so an id outside the int
                        // range makes parseInt throw, and the outer catch only logs it.
                        cip.CRId = Integer.parseInt(CPRI._id + "");
                        cip.CTId = Integer.parseInt(CPRDI._id + "");
                        cip.ShopId = CPRI.ShopId;
                        cip.PosmId = item.PosmId;
                        cip.SurveyId = item.SurveyId;
                        try {
                            // Empty or non-numeric text saves a null value and turns the header
                            // back to blue.
                            newValue = Integer.parseInt(value);
                            holder.txtName.setBackgroundColor(Color.parseColor("#94F49F"));
                        } catch (Exception ex) {
                            holder.txtName.setBackgroundColor(Color.parseColor("#6fa8dc"));
                            newValue = null;
                        }
                        cip.Value = newValue;
                        cip.SetCode = item.SetCode;
                        cip.isUpload = 0;
                        cip.PosmDate = COMMANDO_RESULT.AuditDate;
                        cip.PosmInstallTime = System.currentTimeMillis();
                        // The new value may not exceed the row's history value. For example, with
                        // history "3", an input of 5 is cleared and saved as null with an alert,
                        // while 3 is kept. A non-numeric history value skips this check.
                        if (item.HistoryValue != null && newValue != null) {
                            try {
                                iHistoryValue = Integer.parseInt(item.HistoryValue);
                            } catch (NumberFormatException ex) {
                                iHistoryValue = null;
                            }
                            if (iHistoryValue != null && newValue > iHistoryValue) {
                                cip.Value = null;
                                item.Value = null;
                                // Clearing the field triggers afterTextChanged again, which posts
                                // one more save with empty text, stored as null.
                                txtComValue.setText(null);
                                Alert("Thông báo", "Vui lòng nhập số lượng lắp đặt nhỏ hơn số hư hỏng/ sai nội dung CTA");
                                newValue = null;
                            }
                        }

                        // The row keeps one pending entry: the first edit adds cip, and later
                        // edits only update entry 0's Value.
                        if (item.lstCommandoPosmValue.size() != 0) {
                            item.lstCommandoPosmValue.get(0).Value = newValue;
                        } else {
                            item.lstCommandoPosmValue.add(cip);
                        }
                        Log.d("CHECK_PosmCOM_Input", JsonUtils.toJson(cip));

                        // The save runs off the main thread, and its exceptions are swallowed.
                        // refreshStatus may be called here because it only posts to _handler.
                        AsyncTask<Void, Void, Void> uploadTask = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    controller.updatePosm_CMD(cip);
                                } catch (Exception e) {
                                }
                                refreshStatus();
                                return null;
                            }

                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                            }
                        };
                        uploadTask.execute();
                    } catch (Exception ex) {
                        Log.d("CHECK", ex.toString());
                    }
                }
            }, 50);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @SuppressLint("LogNotTimber")
    public void refreshStatus() {
        _handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    Log.d("CHECK_refreshStatus", "refresh Status");
                    inputFilled = controller.getInputFilled(Utility.TODAY(), CPRI._id, SETCODE);
                    tvComPosmStatus.setText("\u0110a\u0303 nh\u00e2\u0323p: " + inputFilled + " / " + countInputs);
                } catch (Exception exx) {
                }
            }
        }, 50);
    }


    /**
     * Synchronized on the fragment; the request code tells the photo result which slot it belongs
     * to.
     */
    public synchronized void startCamera(int code) {
        CameraUtils.takePhoto(getActivity(), code);
    }

    public void bindData() {
    }

    /**
     * Reloads the photos for this set code and shows the first entry of the list in the before
     * slot (type 2) or the after slot (type 3); other types do nothing.
     */
    public void displayImageOnItem(int photoType) {
        List<ComandoPosmPhotoInfo> lst = controller.getComPosmPhotos(CPRI._id, SETCODE);

        if (lst != null) {
            if (photoType == 2) {
                String path = lst.get(0).Photo;
                displayImage(this.imgBefore, path);
            } else if (photoType == 3) {
                String path = lst.get(0).Photo;
                displayImage(this.imgAfter, path);
            }
        }
    }

    /**
     * Reads the whole file into memory, decodes it and stretches it to fill the view. An error
     * message that is not blank is shown in an alert.
     */
    public void displayImage(ImageView img, String path) {

        String errorMsg = null;
        try {
            File imgFile = new File(path);
            byte[] bytes = Utility.readFile(imgFile);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            img.setImageBitmap(bitmap);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (IOException ex) {
            errorMsg = ex.getMessage();
        } catch (Exception ex) {
            errorMsg = ex.getMessage();
        }
        if (!StringUtils.IsNullOrWhiteSpace(errorMsg)) {
            Alert("Thông báo", errorMsg);
        }
    }

}
