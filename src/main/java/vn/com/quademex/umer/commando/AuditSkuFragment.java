/*
 * Shows one row per task loaded for PARENT_ID and the shop, and stores each row's audit state
 * through CommandoController, keyed by COMMANDO_RESULT._id and the row's CTId. Every bind re-reads
 * the saved detail and photos, so the controller's data is what the screen shows. A row's result
 * spinner, reason spinner and condition checkbox each write straight away. Photo clicks store the
 * row in currentCTId and currentPosition before starting the camera, and displayImageOnItem takes
 * that row back to refresh it. A separate POSM adapter saves typed values through a 50 ms delayed
 * text watcher on a background task.
 */
package vn.com.quademex.umer.commando;

import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.StringUtils;

public class AuditSkuFragment extends YFragment {
    private View view;
    private CommandoController controller;
    private RecyclerView list_sku;
    private RecyclerView lvPosmKPI;
    private RecyclerView.LayoutManager mLayoutManager;
    private PosmComAdapter posmComAdapter;
    /**
     * Set by a row's photo click just before the camera starts, so they name the row and task that
     * displayImageOnItem should refresh for that capture.
     */
    public int currentPosition, currentCTId;
    private SKUAdapter apdater;
    private CommandoResultInfo COMMANDO_RESULT;
    private StoreListInfo SHOP;
    /**
     * Read with a default of true; false makes onBindViewHolder disable every input on each row.
     */
    private Boolean STATUS_INPUT;
    /**
     * getInt gives 0 when the argument is absent.
     */
    private int PARENT_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps these fields, including the stored camera row, when the
        // activity is recreated.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_audit_sku, container, false);
        // getArguments() must be non-null, and SHOP and COMMANDO_RESULT must be present, because
        // later code dereferences both without checks.
        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT", true);
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        COMMANDO_RESULT = (CommandoResultInfo) getArguments().getSerializable("COMMANDO_RESULT");
        PARENT_ID = getArguments().getInt("PARENT_ID");
        list_sku = (RecyclerView) view.findViewById(R.id.list_sku);
        // The controller must exist before bindData and before any adapter runs, since every read
        // and write goes through it.
        controller = new CommandoController(getActivity());

        bindData();
        return view;
    }

    public void bindData() {
        try {
            // If the query throws or returns null, the list gets no adapter and the screen stays
            // empty with no message.
            List<CommandoTaskList> list_Commando = controller.getCommandoTaskListByParentId(PARENT_ID, SHOP.ShopId);

            if (list_Commando == null) {
                return;
            }

            apdater = new SKUAdapter(list_Commando, getActivity(), list_sku);
            apdater.setHasStableIds(true);
            list_sku.setAdapter(apdater);

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Does nothing for a row that has no on-screen holder. Otherwise it reloads the task's photos.
     * If at least one exists, it first stores result 1 with no reason and a last argument of 1 or
     * 0 taken from the checkbox, then draws the photos. For example, after the first before photo
     * the list holds one type 2 photo, so img_before gets it and img_after becomes visible and
     * clickable.
     */
    public void displayImageOnItem(int CTId, int position) {
        try {

            if (apdater != null && apdater.getItemCount() > 0) {
                RecyclerView.ViewHolder holder = list_sku.findViewHolderForAdapterPosition(position);

                if (holder != null) {
                    List<CommandoPhotoInfo> list_Photo = controller.getCommandoPhoto(COMMANDO_RESULT._id, CTId);

                    ImageView img_Before = (ImageView) holder.itemView.findViewById(R.id.img_before);
                    ImageView img_After = (ImageView) holder.itemView.findViewById(R.id.img_after);
                    CheckBox cb_condition = (CheckBox) holder.itemView.findViewById(R.id.cb_condition);

                    if (list_Photo != null && list_Photo.size() > 0) {
                        if (cb_condition.isChecked()) {
                            controller.updateCommandoDetail(COMMANDO_RESULT._id, CTId, 1, null, 1);
                        } else {
                            controller.updateCommandoDetail(COMMANDO_RESULT._id, CTId, 1, null, 0);
                        }

                        for (CommandoPhotoInfo photo : list_Photo) {
                            if (photo.PhotoType == 2) {
                                displayImage(img_Before, photo.PhotoPath);
                            } else if (photo.PhotoType == 3) {
                                displayImage(img_After, photo.PhotoPath);
                            }
                        }

                        img_After.setVisibility(View.VISIBLE);
                        img_After.setEnabled(true);
                    } else {
                        // With no photos, the after view is hidden and disabled, so an after
                        // capture can't start.
                        img_After.setVisibility(View.GONE);
                        img_After.setEnabled(false);
                    }
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            Alert("Thông báo", ex.getMessage());
        }
    }

    /**
     * Only hands off to CameraUtils with request code RC; rows pass 501 for the before view and
     * 502 for the after view.
     */
    public synchronized void startCamera(int RC) {
        CameraUtils.takePhoto(getActivity(), RC);
    }

    /**
     * Reads the whole file into memory and decodes it. If decoding fails, BitmapFactory returns
     * null and the view is cleared. Any exception, including one from a null path, is shown in an
     * alert with its message.
     */
    public void displayImage( ImageView img, String path ) {
        String error = null;

        try
        {
            byte[] bytes = Utility.readFile(new File(path));
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            img.setImageBitmap(bitmap);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (IOException ex) {
            error = ex.getMessage();
        } catch (Exception ex) {
            error = ex.getMessage();
        }
        if ( !StringUtils.IsNullOrWhiteSpace(error) )
            Alert("Thông báo", error);
    }

    /**
     * Besides building rows, the constructor installs a vertical LinearLayoutManager on the
     * RecyclerView it is given.
     */
    public class SKUAdapter extends RecyclerView.Adapter<SKUAdapter.ViewHolder> {
        private List<CommandoTaskList> list;
        private Activity _activity;
        private DDLAdapter adapter_AF, adapter_AR;
        private RecyclerView rcl;

        public SKUAdapter(List<CommandoTaskList> lst_, Activity activity, RecyclerView rcl) {
            this.list = lst_;
            this._activity = activity;
            this.rcl = rcl;
            this.rcl.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }

        @Override
        public SKUAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(_activity).inflate(R.layout.item_sku_commando, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                // Only disabling happens here; the branches below re-enable the photo views only
                // when STATUS_INPUT is true, or when a listener later fires.
                if (!STATUS_INPUT) {
                    holder.img_after.setEnabled(false);
                    holder.img_before.setEnabled(false);
                    holder.spinner_AuditFaild.setEnabled(false);
                    holder.spinner_AuditResult.setEnabled(false);
                    holder.cb_condition.setEnabled(false);
                }

                List<CommandoDetailsInfo> details = controller.getCommandoDetail(COMMANDO_RESULT._id,
                        list.get(position).CTId);
                // Only the first detail is read; an empty list throws and ends in the alert below.
                if (details != null) {
                    // Result 1 selects index 0 (TC) and any other value selects index 1 (KTC),
                    // matching the order in which ViewHolder adds the items.
                    if (details.get(0).Result == 1) {
                        holder.cb_condition.setVisibility(View.VISIBLE);
                        // A non-null, non-zero NotMakeInDay checks the box and locks both photo
                        // views; null or 0 unchecks it.
                        if (details.get(0).NotMakeInDay != null && details.get(0).NotMakeInDay != 0) {
                            holder.img_after.setEnabled(false);
                            holder.img_before.setEnabled(false);
                            holder.cb_condition.setChecked(true);
                        } else {
                            holder.cb_condition.setChecked(false);
                            if (STATUS_INPUT) {
                                holder.img_after.setEnabled(true);
                                holder.img_before.setEnabled(true);
                            }
                        }
                        // This programmatic selection reaches onItemSelected with userSelect still
                        // false, so nothing is written back.
                        holder.spinner_AuditResult.setSelection(0);
                        holder.spinner_AuditFaild.setVisibility(View.GONE);
                    } else {
                        holder.img_after.setEnabled(false);
                        holder.img_before.setEnabled(false);

                        holder.cb_condition.setVisibility(View.GONE);
                        holder.spinner_AuditFaild.setVisibility(View.VISIBLE);
                        holder.spinner_AuditResult.setSelection(1);
                        holder.spinner_AuditFaild.getAdapter();
                        // The saved reason is looked up in this row's own reason spinner.
                        for (int i = 0; i < holder.spinner_AuditFaild.getCount(); i++) {
                            // A saved Reason equal to an item's value, such as a master-list Id,
                            // selects that item. A null or unmatched Reason leaves the current
                            // selection, which on a new holder is the placeholder at index 0.
                            Object reasonItem = holder.spinner_AuditFaild.getItemAtPosition(i);
                            if (reasonItem instanceof DDLAdapter.ListViewItem
                                    && ((DDLAdapter.ListViewItem) reasonItem).getValue().equals(details.get(0).Reason)) {
                                holder.spinner_AuditFaild.setSelection(i);
                                break;
                            }
                        }
                    }
                }

                // Only types 2 and 3 are drawn, into the before and after views; other types are
                // ignored.
                List<CommandoPhotoInfo> photos = controller.getCommandoPhoto(COMMANDO_RESULT._id,
                        list.get(position).CTId);

                if (photos != null && photos.size() > 0) {
                    for (CommandoPhotoInfo photo : photos) {
                        if (photo.PhotoType == 2) {
                            // Display image before
                            displayImage(holder.img_before, photo.PhotoPath);
                        } else if (photo.PhotoType == 3) {
                            // Display image after
                            displayImage(holder.img_after, photo.PhotoPath);
                        }
                    }
                }

                holder.txt_sku.setText(list.get(position).CTName);

                // Each listener registers itself in its constructor, so the new objects need no
                // reference kept here.
                new OnItemSelectedListener(holder, holder.spinner_AuditResult, list.get(position));

                new OnItemSelectedListener(holder, holder.spinner_AuditFaild, list.get(position));

                new OnCheckedChangeListener(holder, list.get(position), holder.cb_condition);

                Log.d("CHECK_PHOTO_BEFORE", "" + (photos == null?false:true));
                // The row is recorded before the camera starts, so the capture result can be
                // matched to this task and position.
                holder.img_before.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentCTId = list.get(position).CTId;
                        currentPosition = position;
                        // Request code for the "before" photo
                        startCamera(501);
                    }
                });

                // Photos are re-queried at click time rather than taken from the bind, so the
                // after camera starts only once at least one photo has been saved for the task.
                holder.img_after.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<CommandoPhotoInfo> photos = controller.getCommandoPhoto(COMMANDO_RESULT._id,
                                list.get(position).CTId);
                        Log.d("CHECK_TAG", JsonUtils.toJson(photos));
                        if (photos != null && photos.size() > 0) {
                            currentCTId = list.get(position).CTId;
                            currentPosition = position;
                            // Request code for the "after" photo
                            startCamera(502);
                        }
                    }
                });

            } catch (Exception ex) {
                Alert("Thông báo", ex.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            // list is never null here, because bindData creates the adapter only for a non-null
            // list.
            return list.size();
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type gives each position its own type, so a recycled
            // holder can only be rebound at the position it was created for.
            return position;
        }

        /**
         * One class serves both spinners and branches on the spinner id. userSelect separates
         * touch-driven selections from programmatic setSelection calls and the initial layout
         * selection: onTouch sets it, and a handled selection clears it, so only the first
         * selection after a touch is written.
         */
        public class OnItemSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
            private ViewHolder viewHolder;
            private CommandoTaskList taskList;
            private boolean userSelect = false;

            public OnItemSelectedListener(ViewHolder _viewHolder, Spinner Spinner, CommandoTaskList _taskList) {
                this.taskList = _taskList;
                this.viewHolder = _viewHolder;
                Spinner.setOnItemSelectedListener(this);
                Spinner.setOnTouchListener(this);
                userSelect = false;
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (userSelect) {
                    DDLAdapter.ListViewItem lv = (DDLAdapter.ListViewItem) adapterView.getItemAtPosition(i);

                    if (adapterView.getId() == R.id.spinner_AuditResult) {
                        // TC unlocks both photo views, swaps the reason spinner for the checkbox,
                        // and stores result 1 with a last argument of 1 when checked or null
                        // otherwise.
                        if (lv.getValue().equals("TC")) {
                            try {
                                viewHolder.img_before.setEnabled(true);
                                viewHolder.img_after.setEnabled(true);

                                viewHolder.spinner_AuditFaild.setVisibility(View.GONE);
                                viewHolder.cb_condition.setVisibility(View.VISIBLE);

                                if (viewHolder.cb_condition.isChecked()) {
                                    controller.updateCommandoDetail(COMMANDO_RESULT._id, taskList.CTId, 1, null, 1);
                                } else {
                                    controller.updateCommandoDetail(COMMANDO_RESULT._id, taskList.CTId, 1, null, null);
                                }
                            } catch (Exception ex) {
                                Alert("Thông báo", ex.getMessage());
                                return;
                            }
                        } else {
                            try {
                                // Unchecking first fires OnCheckedChangeListener, which stores
                                // result 1 and re-enables the photo views. The write and the
                                // disabling below must come after it, so that result 0 and locked
                                // photos are what remain.
                                viewHolder.cb_condition.setChecked(false);
                                // The placeholder's value is Integer -1, so the cast succeeds and,
                                // for example, leaving the placeholder selected stores reason -1.
                                DDLAdapter.ListViewItem lv_Faild = (DDLAdapter.ListViewItem) viewHolder.spinner_AuditFaild.getSelectedItem();
                                if (lv_Faild == null) {
                                    controller.updateCommandoDetail(COMMANDO_RESULT._id, taskList.CTId, 0, null, null);
                                } else {
                                    controller.updateCommandoDetail(COMMANDO_RESULT._id, taskList.CTId, 0, (Integer) lv_Faild.getValue(), null);
                                }

                                viewHolder.img_before.setEnabled(false);
                                viewHolder.img_after.setEnabled(false);

                                viewHolder.cb_condition.setVisibility(View.GONE);
                                viewHolder.spinner_AuditFaild.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                Alert("Thông báo", ex.getMessage());
                                return;
                            }
                        }
                    }

                    // A reason pick is stored only while the result spinner shows KTC; under TC
                    // the reason spinner is hidden and nothing is written.
                    if (adapterView.getId() == R.id.spinner_AuditFaild) {
                        try {
                            DDLAdapter.ListViewItem audit_Result = (DDLAdapter.ListViewItem) viewHolder.spinner_AuditResult.getSelectedItem();
                            if (audit_Result.getValue().equals("KTC")) {
                                DDLAdapter.ListViewItem lv_Faild = (DDLAdapter.ListViewItem) adapterView.getItemAtPosition(i);
                                controller.updateCommandoDetail(COMMANDO_RESULT._id, taskList.CTId, 0, (Integer) lv_Faild.getValue(), null);
                            }
                        } catch (Exception ex) {
                            Alert("Thông báo", ex.getMessage());
                            return;
                        }
                    }
                    // Cleared so the next programmatic selection is ignored until another touch.
                    userSelect = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

            /**
             * Returning false lets the spinner handle the touch as usual, so its dropdown still
             * opens.
             */
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                userSelect = true;
                return false;
            }
        }

        /**
         * This listener has no user-touch flag, so programmatic setChecked calls also reach it and
         * write. Checked locks both photo views and stores a last argument of 1; unchecked unlocks
         * them and stores null. Both store result 1.
         */
        public class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
            private CommandoTaskList taskList;
            private ViewHolder viewHolder;

            public OnCheckedChangeListener(ViewHolder _viewHolder, CommandoTaskList _taskList, CheckBox checkBox) {
                this.taskList = _taskList;
                this.viewHolder = _viewHolder;
                checkBox.setOnCheckedChangeListener(this);
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    viewHolder.img_before.setEnabled(false);
                    viewHolder.img_after.setEnabled(false);
                    controller.updateCommandoDetail(COMMANDO_RESULT._id, taskList.CTId, 1, null, 1);
                } else {
                    viewHolder.img_before.setEnabled(true);
                    viewHolder.img_after.setEnabled(true);
                    controller.updateCommandoDetail(COMMANDO_RESULT._id, taskList.CTId, 1, null, null);
                }
            }
        }

        /**
         * Each holder builds its own two spinner adapters and queries the reason master list once,
         * at creation. The outer adapter_AR and adapter_AF fields are reassigned each time, so the
         * items added below go to this holder's new adapters.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView txt_sku;
            private ImageView img_before, img_after ;
            private Spinner spinner_AuditResult, spinner_AuditFaild;
            private CheckBox cb_condition;
            private ImageView btnCMDPOSM;


            public ViewHolder(View itemView) {
                super(itemView);

                btnCMDPOSM = (ImageView) itemView.findViewById(R.id.btnCMDPOSM);
                txt_sku = (TextView) itemView.findViewById(R.id.txt_sku);
                img_before = (ImageView) itemView.findViewById(R.id.img_before);
                img_after = (ImageView) itemView.findViewById(R.id.img_after);
                spinner_AuditResult = (Spinner) itemView.findViewById(R.id.spinner_AuditResult);
                spinner_AuditFaild = (Spinner) itemView.findViewById(R.id.spinner_AuditFaild);
                cb_condition = (CheckBox) itemView.findViewById(R.id.cb_condition);

                adapter_AR = DDLAdapter.create(getActivity(), spinner_AuditResult, new ArrayList<>());
                adapter_AF = DDLAdapter.create(getActivity(), spinner_AuditFaild, new ArrayList<>());

                // The order fixes the indexes onBindViewHolder relies on: index 0 carries TC and
                // index 1 carries KTC.
                adapter_AR.addItem(null, "Thực hiện được", "TC");
                adapter_AR.addItem(null, "Không thực hiện được", "KTC");

                // The placeholder sits at index 0 with value -1, ahead of the master-list reasons.
                adapter_AF.addItem("NONE", "--Chọn lý do--", Integer.valueOf(-1));

                List<MasterListInfo> reasonCommandoList = controller.getMasterList("REASONCOMMANDO");
                if (reasonCommandoList !=null && reasonCommandoList.size() > 0) {
                    for (MasterListInfo masterListInfo : reasonCommandoList) {
                        // Each reason is keyed by its Id as a string and carries the Id itself as
                        // its value, which the reason spinner casts to Integer when it saves.
                        adapter_AF.addItem(String.valueOf(masterListInfo.Id), masterListInfo.Name, masterListInfo.Id);
                    }
                }
            }
        }
    }

    /**
     * Each text change posts its own save 50 ms later on the looper of the thread that created the
     * watcher; earlier posts are not cancelled. s is the field's live Editable, so each runnable
     * reads the text as it is when it runs.
     */
    private class UpdateValueHandler implements TextWatcher {
        private final Handler handler = new Handler(Looper.myLooper());
        private Runnable runnable;
        PosmModel item;
        EditText txtComValue;
        PosmComAdapter.ViewHolder holder;

        UpdateValueHandler(PosmModel item, PosmComAdapter.ViewHolder holder, EditText txtComValue) {
            this.item = item;
            this.holder = holder;
            this.txtComValue = txtComValue;
            this.txtComValue.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Empty or non-numeric text makes parseInt throw, leaving value null and
                        // setting the other background color. For example, "12" stores 12 while ""
                        // or "a" stores null.
                        Integer value = null;
                        String val = s.toString();
                        Log.d("CHECK", val);
                        final CommandoInstallPosm cip = new CommandoInstallPosm();
                        // The result id is turned into a string and parsed back to an int.
                        cip.CRId = Integer.parseInt(""+ COMMANDO_RESULT._id);
                        cip.PosmId = item.PosmId;

                        try {
                            value = Integer.parseInt(val);
                            holder.txtName.setBackgroundColor(Color.parseColor("#94F49F"));
                        } catch (Exception e) {
                            holder.txtName.setBackgroundColor(Color.parseColor("#6fa8dc"));
                        }

                        cip.Value = value;
                        cip.CTId = item.CTId;
                        cip.isUpload = 0;
                        cip.PosmDate = COMMANDO_RESULT.AuditDate;
                        cip.PosmInstallTime = System.currentTimeMillis();

                        // The first save appends cip. Later saves only change Value on the stored
                        // entry, and cip still goes to the controller with a fresh install time.
                        if (item.lstCommandoPosmValue.size() == 0) {
                            item.lstCommandoPosmValue.add(cip);
                        } else {
                            item.lstCommandoPosmValue.get(0).Value = value;
                        }
                        Log.d("CHECK", JsonUtils.toJson(cip));
                        // The controller write runs on a background thread, so the UI thread is
                        // not held by storage work.
                        new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            controller.updatePosm_CMD(cip);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                        }
                    }.execute();
                    } catch (Exception e) {
                        Log.d("CHECK", e.toString());
                    }
                }

            }, 50);
        }
    }

    /**
     * lvPosmKPI must already be set when this is constructed. A pool of size 0 for view type 0,
     * together with setIsRecyclable(false) in the holder, keeps each holder, its EditText and its
     * watcher tied to one item.
     */
    private class PosmComAdapter extends RecyclerView.Adapter<PosmComAdapter.ViewHolder> {
        private final List<PosmModel> data;

        public PosmComAdapter(List<PosmModel> data) {
            this.data = data;
            lvPosmKPI.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_posm_com_kpi, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final PosmModel item = data.get(position);
            holder.txtName.setText(item.PosmName + " - " + item.PosmCode);
            holder.txtName.setBackgroundColor(Color.parseColor("#6fa8dc"));

            holder.txtCTAContent.setText("CTA: " + item.CTAContent);
            holder.tvBarLength.setText("Chiều dài (cm): " + item.BarLength);
            // A stored null Value fails when unboxed to int and is swallowed, leaving the field
            // empty and the default color.
            if (item.lstCommandoPosmValue.size() != 0) {
                try {
                    int value = item.lstCommandoPosmValue.get(0).Value;
                    holder.txtComValue.setText("" + value);
                    holder.txtName.setBackgroundColor(Color.parseColor("#94F49F"));
                } catch (Exception e) {}
            }
            // A null isLocked counts as unlocked.
            if (COMMANDO_RESULT.isLocked != null && COMMANDO_RESULT.isLocked) {
                holder.txtComValue.setEnabled(false);
            } else {
                holder.txtComValue.setEnabled(true);
            }

            // The watcher is attached after setText, so filling in the saved value does not
            // schedule a save.
            new UpdateValueHandler(item, holder, holder.txtComValue);
            ViewListSurvey(holder, item, position);
        }

        void ViewListSurvey(final ViewHolder holder, final PosmModel item, final int position) {
        }

        @Override
        public int getItemCount() {
            // Null data yields an empty list, and getItemId below returns the position as the id.
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return data != null ? position : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName;
            public TextView tvBarLength;
            public TextView txtCTAContent;
            public EditText txtComValue;

            public ViewHolder(View view) {
                super(view);
                txtName = view.findViewById(R.id.txtName);
                tvBarLength = view.findViewById(R.id.tvBarLength);
                txtCTAContent = view.findViewById(R.id.txtCTAContent);
                txtComValue = view.findViewById(R.id.txtComValue);
                setIsRecyclable(false);
            }
        }
    }
}
