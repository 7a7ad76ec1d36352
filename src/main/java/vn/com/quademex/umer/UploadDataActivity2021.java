/*
 * Gathers pending audit data, audio and photo records from three controllers, merges them into one
 * entry per shop and audit date, lists them with uploaded/total counters, and runs a two-stage
 * background upload. LoadData builds totalData and the totals on a worker thread, then binds a new
 * adapter. onClick checks data, network and today's audit report before upload(), which registers
 * the receiver and starts the data service with totalData. The receiver starts an image service
 * once the data stage reports UPLOAD, refreshes counters on each RELOAD, and reloads the list when
 * the image stage finishes. The uploading and uploadimage flags, shared by these paths, block the
 * back button while either stage runs.
 */
package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Functions;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditPromotionResult;
import vn.com.quademex.umer.entities.DeliveryItem;
import vn.com.quademex.umer.entities.ItemUpload;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.services.UploadDataService2021;
import vn.com.quademex.umer.services.UploadImageCloudService2021;
import vn.com.quademex.umer.services.UploadImageService2021;
import vn.com.quademex.umer.ui.GenericRecyclerViewAdapter;
import vn.com.quademex.umer.ui.WebViewActivity;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.core.StringUtils;

public class UploadDataActivity2021 extends YActivity implements View.OnClickListener {
    /**
     * Merged upload list. LoadData rebuilds it, reload() replaces it with the list carried by a
     * RELOAD broadcast, and every service start serializes it as the DATA extra.
     */
    private List<ItemUpload> totalData;
    private TextView action_upload;
    private RecyclerView rcl_data;
    private TextView txt_dataSize;
    private TextView txt_audioSize;
    private TextView txt_imageSize;
    private ProgressBar progressBar1;
    /**
     * Today's audit report, read in LoadData.onPostExecute. When it holds any entry, onClick asks
     * for confirmation before uploading.
     */
    private List<AuditPromotionResult> listNoLock;
    /**
     * The three size totals are summed in LoadData; the three uploaded counts are summed in
     * reload(). LoadData resets all six only when the merged list is non-empty, so an empty result
     * keeps the previous totals on screen.
     */
    private int dataSize = 0;
    private int dataUploadSize = 0;
    private int audioSize = 0;
    private int audioUploadSize = 0;
    private int imageSize = 0;
    private int imageUploadSize = 0;
    /**
     * Set by upload() when the data service starts and cleared by the data stage's UPLOAD or ERROR
     * extra. uploadimage covers the span from that UPLOAD to the image stage's UPLOAD or ERROR.
     */
    boolean uploading = false;
    boolean uploadimage = false;
    private UploadAdapter adapter;
    private RequestContext requestContext;
    private CommandoController commandoController;
    private AuditController auditController;
    private PhotoController photoController;
    private AudioController audioController;
    private LinearLayoutManager manager;
    /**
     * Shown by LoadData.onPreExecute and dismissed in its onPostExecute, so it covers each load,
     * including the reloads after an image upload.
     */
    private ProgressDialog dialog;
    private TextView btn_survey_L;
    private List<MasterListInfo> lstRoot;

    /**
     * Wires the views and listeners and starts the first load. The broadcast receiver is not
     * registered here; only upload() registers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_data_2021);

        action_upload = (TextView) findViewById(R.id.action_upload);
        btn_survey_L = (TextView) findViewById(R.id.btn_survey_L);
        btn_survey_L.setOnClickListener(this);

        rcl_data = (RecyclerView) findViewById(R.id.rcl_data);
        txt_dataSize = (TextView) findViewById(R.id.txt_dataSize);
        txt_audioSize = (TextView) findViewById(R.id.txt_audioSize);
        txt_imageSize = (TextView) findViewById(R.id.txt_imageSize);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        action_upload.setOnClickListener(this);

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcl_data.setLayoutManager(manager);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Đang tải vui lòng đợi...");

        // The load runs asynchronously, so totalData stays null until it finishes, and an early
        // upload click is caught by onClick's null check.
        new LoadData().execute();
        Log.d("CHECK_UPLOAD", "uploaded... init");
    }

    /**
     * Each getter creates its object lazily on first use. They are synchronized on the activity
     * because LoadData calls them from its worker thread while the UI thread and the receiver call
     * them too, and both sides must share one instance.
     */
    public final synchronized RequestContext getRequestContext() {
        if (requestContext == null) {
            requestContext = new RequestContext(this);
        }
        return requestContext;
    }

    public final synchronized CommandoController getCommandoController() {
        if (commandoController == null) {
            commandoController = new CommandoController(this);
        }
        return commandoController;
    }

    public final synchronized AuditController getAuditController() {
        if (auditController == null) {
            auditController = new AuditController(this);
        }
        return auditController;
    }

    public final synchronized PhotoController getPhotoController() {
        if (photoController == null) {
            photoController = new PhotoController(this);
        }
        return photoController;
    }

    public final synchronized AudioController getAudioController() {
        if (audioController == null) {
            audioController = new AudioController(this);
        }
        return audioController;
    }

    @Override
    public void onResume() {
        // This runs the HTTP post on a background task and updates the buttons when it returns. An
        // IOException leaves both buttons as they were.
        final Map<String, String> param = new HashMap<>();
        param.put("FUNCTION", "CHECKSURVEY");
        param.put("access_token", Helper.getUser(this).access_token);
        param.put("ShiftCode", "L");

        // The upload button waits for the reply, so the survey check is not passed by.
        action_upload.setEnabled(false);
        new AsyncTask<Void, Void, String>() {
            // Written on the worker thread and read in onPostExecute, which runs after
            // doInBackground returns.
            private boolean failed = false;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return HttpUtils.post("https://app.example/CheckSurveyAnswer.ashx", param);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String html) {
                // The button is re-enabled before the failure check, so a failed request still
                // leaves upload usable.
                action_upload.setEnabled(true);
                if (failed) {
                    return;
                }

                // Any reply that does not parse as an integer leaves sOK at 0 and counts as not
                // answered. A reply of "1\n" trims to 1 and shows the upload button; "abc" gives 0
                // and shows the survey button.
                int sOK = 0;
                try {
                    sOK = Integer.parseInt(html.trim());
                } catch (Exception e) {
                    Log.d("CHECK_SURVEY", "BUG " + e.toString());
                }

                Log.d("CHECK_SURVEY", "SURVEY " + html + " sOK: " + sOK);
                // 0 or -1: the survey has not been answered yet
                if (sOK == 0 || sOK == -1) {
                    Log.d("CHECK_SURVEY", "SURVEY Chưa la\u0300m !!!");
                    action_upload.setVisibility(View.GONE);
                    btn_survey_L.setVisibility(View.VISIBLE);
                } else {
                    action_upload.setVisibility(View.VISIBLE);
                    btn_survey_L.setVisibility(View.GONE);
                }
            }
        }.execute();
        // The check runs in the background, so the lifecycle call continues without waiting for
        // the reply.
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Guards run in order: no pending entries, no network, then today's audit report. Only
        // after all three does upload() start.
        if (v.getId() == R.id.action_upload) {
            if (totalData == null || totalData.size() == 0) {
                Alert("Thông báo", "Không có dữ liệu cần tải lên !");
                return;
            }
            if (!Utility.isNetworkAvailable(this)) {
                Alert("Thông báo", "Không có kết nối Internet vui lòng thử lại!");
                return;
            }

            if (listNoLock != null && listNoLock.size() > 0) {

                // upload() runs only from the positive choice. Dismissing the dialog leaves
                // nothing started.
                Confirm(R.drawable.ic_launcher, "Thông báo", "Còn cửa hàng chưa khóa, bạn có muốn tiếp tục đẩy dữ liệu",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                upload();
                            }
                        });
            } else {
                upload();
            }
        } else if (v.getId() == R.id.btn_survey_L) {
            // Opens the same survey page, with FUNCTION 0 and ShiftCode L, as the survey-related
            // error dialog in the receiver. On return, onResume runs the survey check again.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("FUNCTION", 0);
            intent.putExtra("ShiftCode", "L");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only during an upload and unregisters itself after a final
        // UPLOAD or ERROR. unregisterReceiver then throws IllegalArgumentException, which is
        // swallowed here.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while either stage runs, so the receiver stays alive to get the
        // stage's reply.
        if (uploading || uploadimage) {
            Alert("Thông báo", "Đang gửi báo cáo. Vui lòng chờ.");
        } else {

            super.onBackPressed();
        }
    }

    /**
     * Merges listNew into listSource and returns the result. A null or empty source is replaced by
     * a new list, and a null or empty listNew returns the source untouched. An entry whose shop
     * and date already appear is folded into the existing one. Otherwise the entry object itself
     * is appended, so later entries with that key, even from the same listNew, are folded into it.
     * Example: existing {shop 5, date D, KPIList "A", DataSize 3} plus new {5, D, "B", ImageSize
     * 4} gives KPIList "A,B", DataSize 3, ImageSize 4.
     */
    public List<ItemUpload> AddItem2021(List<ItemUpload> listSource, List<ItemUpload> listNew) {
        if (listSource == null || listSource.size() < 1) {
            listSource = new ArrayList<ItemUpload>();
        }
        if (listNew == null || listNew.size() <= 0) {
            return listSource;
        }

        for (Iterator<ItemUpload> iterator = listNew.iterator(); iterator.hasNext(); ) {
            ItemUpload source = iterator.next();
            // Entries with ShopId 0 are skipped and also removed from the caller's listNew through
            // the iterator, so that list must support removal.
            if (source.ShopId == 0) {
                iterator.remove();
                continue;
            }

            if (listSource != null && listSource.size() > 0) {
                boolean isExist = false;

                // merge into entries of the same shop and audit date
                for (ItemUpload target : listSource) {
                    // Every matching target is updated, not only the first, because the loop has
                    // no break.
                    if (target.ShopId == source.ShopId && source.AuditDate == target.AuditDate) {
                        target.KPIList += "," + source.KPIList;
                        target.DataSize += source.DataSize;
                        target.AudioSize += source.AudioSize;
                        target.ImageSize += source.ImageSize;
                        isExist = true;
                    }
                }

                if (isExist) {
                    continue;
                }
            }
            // Reached when the source is empty or no entry matched.
            listSource.add(source);
        }
        return listSource;
    }

    /**
     * Applies one progress report from a service. It replaces totalData with item.Data and re-sums
     * the uploaded counts over all entries. It finds the row whose shop and date match the item,
     * with the last match winning and row 0 if none matches. It then rewrites the header counters
     * against LoadData's totals and updates that one row's views directly rather than through the
     * adapter.
     */
    void reload(DeliveryItem item) {
        try {
            totalData = item.Data;
            int position = 0;
            dataUploadSize = 0;
            audioUploadSize = 0;
            imageUploadSize = 0;
            if (totalData != null && totalData.size() > 0) {
                for (int i = 0; i < totalData.size(); i++) {
                    if (totalData.get(i).ShopId == item.ShopId && totalData.get(i).AuditDate == item.AuditDate) {
                        position = i;
                    }
                    dataUploadSize += totalData.get(i).DataUploaded;
                    audioUploadSize += totalData.get(i).AudioUploaded;
                    imageUploadSize += totalData.get(i).ImageUploaded;
                }
            }
            txt_dataSize.setText("Dữ liệu (" + dataUploadSize + "/" + dataSize + ")");
            txt_audioSize.setText("Ghi âm (" + audioUploadSize + "/" + audioSize + ")");
            txt_imageSize.setText("Hình ảnh (" + imageUploadSize + "/" + imageSize + ")");
            if (adapter != null && adapter.getItemCount() > 0) {
                // Returns null when the row is not laid out, for example when it is scrolled
                // off-screen. In that case only the header counters change.
                RecyclerView.ViewHolder holder = rcl_data.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    TextView txt_shop_data = (TextView) holder.itemView.findViewById(R.id.txt_shop_data);
                    TextView txt_shop_audio = (TextView) holder.itemView.findViewById(R.id.txt_shop_audio);
                    TextView txt_shop_photo = (TextView) holder.itemView.findViewById(R.id.txt_shop_photo);

                    ImageView img_shop_data_status = (ImageView) holder.itemView.findViewById(R.id.img_shop_data_status);
                    ImageView img_shop_audio_status = (ImageView) holder.itemView.findViewById(R.id.img_shop_audio_status);
                    ImageView img_shop_photo_status = (ImageView) holder.itemView.findViewById(R.id.img_shop_photo_status);

                    // Row text and the green/red choice repeat onBindData's logic for a single
                    // row, so the two must change together.
                    txt_shop_data.setText(
                            "Dữ liệu (" + totalData.get(position).DataUploaded + "/" + totalData.get(position).DataSize + ")");
                    txt_shop_audio.setText(
                            "Ghi âm (" + totalData.get(position).AudioUploaded + "/" + totalData.get(position).AudioSize + ")");
                    txt_shop_photo.setText(
                            "Hình ảnh (" + totalData.get(position).ImageUploaded + "/" + totalData.get(position).ImageSize
                                    + ")");

                    if (totalData.get(position).isDataDone()) {
                        img_shop_data_status.setImageResource(R.drawable.ic_circle_green);
                    } else {
                        img_shop_data_status.setImageResource(R.drawable.ic_circle_red);
                    }

                    if (totalData.get(position).isAudioDone()) {
                        img_shop_audio_status.setImageResource(R.drawable.ic_circle_green);
                    } else {
                        img_shop_audio_status.setImageResource(R.drawable.ic_circle_red);
                    }

                    if (totalData.get(position).isImageDone()) {
                        img_shop_photo_status.setImageResource(R.drawable.ic_circle_green);
                    } else {
                        img_shop_photo_status.setImageResource(R.drawable.ic_circle_red);
                    }
                }
            }
            // Brings the reported row into view, for example index 3 scrolls to 3. Index 0 is
            // skipped because it is also the value used when nothing matched.
            if (position != 0) {
                rcl_data.getLayoutManager().scrollToPosition(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the two-stage upload. The data service reports on action.quademex.upload_data. Its
     * UPLOAD extra starts the image stage, which reports on action.quademex.upload_image. Each final
     * UPLOAD or ERROR extra unregisters this receiver, so upload() must register it again before
     * the next run.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("ACTION", intent.getAction());

            if ("action.quademex.upload_data".equals(intent.getAction())) {
                // The image service defaults to UploadImageService2021. It switches to the cloud
                // variant when the audit controller lists any "Cloud" master entry for the current
                // employee.
                if (intent.hasExtra("UPLOAD")) {
                    // data is uploaded, continue with the images
                    uploading = false;
                    uploadimage = true;

                    Intent intentService = new Intent(UploadDataActivity2021.this.getApplicationContext(), UploadImageService2021.class);
                    List<MasterListInfo> lstFList = getAuditController().ListMaster("Cloud", Helper.getUser(UploadDataActivity2021.this.getApplicationContext()).EmployeeId);
                    if (lstFList != null && lstFList.size() > 0) {
                        intentService = new Intent(UploadDataActivity2021.this.getApplicationContext(), UploadImageCloudService2021.class);
                    }

                    // If either image service is already running, only the selected class is
                    // stopped before it is started again with the new data.
                    if (Utility.isMyServiceRunning(UploadImageCloudService2021.class, UploadDataActivity2021.this.getApplicationContext()) || Utility.isMyServiceRunning(UploadImageService2021.class, UploadDataActivity2021.this.getApplicationContext())) {
                        UploadDataActivity2021.this.stopService(intentService);
                    }

                    Log.d("CHECK_UPLOAD_URL", "STEP 0:  Upload data");
                    Bundle bundle = new Bundle();
                    // Passes the current totalData, which earlier RELOAD extras may have replaced
                    // with the service's own updated list.
                    bundle.putSerializable("DATA", (Serializable) totalData);
                    intentService.putExtras(bundle);
                    UploadDataActivity2021.this.startService(intentService);


                }

                // Ends the data stage. The service is stopped and the receiver unregistered, so
                // the next upload() must register it again. A blank message shows no dialog but
                // still hides the progress bar and re-enables the button.
                if (intent.hasExtra("ERROR")) {
                    uploading = false;
                    try {
                        String msg = intent.getStringExtra("ERROR");

                        if (Utility.isMyServiceRunning(UploadDataService2021.class, getApplicationContext())) {
                            stopService(new Intent(getApplicationContext(), UploadDataService2021.class));
                        }
                        unregisterReceiver(broadcastReceiver);
                        if (!StringUtils.IsNullOrWhiteSpace(msg)) {
                            // Messages containing this phrase get a confirm dialog whose positive
                            // choice opens the survey page. All other messages get a plain alert.
                            if (msg.contains("khảo sát")) {
                                Confirm("Thông báo", msg, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(UploadDataActivity2021.this, WebViewActivity.class);
                                        intent.putExtra("FUNCTION", 0);
                                        intent.putExtra("ShiftCode", "L");
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                Log.d("CHECK_UPLOAD_URL", "STEP C: ");
                                Alert("Thông báo lỗi", msg);
                            }
                        }
                        progressBar1.setVisibility(View.GONE);
                        action_upload.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Checked independently of UPLOAD and ERROR, so one intent can carry a final
                // result and a progress update; the progress update is applied after the final
                // result.
                if (intent.hasExtra("RELOAD")) {
                    DeliveryItem item = (DeliveryItem) intent.getSerializableExtra("RELOAD");
                    reload(item);
                }
            }

            if (intent.getAction().equals("action.quademex.upload_image")) {

                // Ends the whole run. Both image services are stopped because either one may have
                // been started. The list is then reloaded so only what is still pending remains.
                if (intent.hasExtra("UPLOAD")) {
                    try {
                        uploadimage = false;
                        if (Utility.isMyServiceRunning(UploadImageCloudService2021.class, getApplicationContext())) {
                            stopService(new Intent(getApplicationContext(), UploadImageCloudService2021.class));
                        }
                        if (Utility.isMyServiceRunning(UploadImageService2021.class, getApplicationContext())) {
                            stopService(new Intent(getApplicationContext(), UploadImageService2021.class));
                        }

                        unregisterReceiver(broadcastReceiver);
                        findViewById(R.id.progressBar1).setVisibility(View.GONE);
                        findViewById(R.id.action_upload).setEnabled(true);
                        Alert("Thông báo", "Tải dữ liệu thành công!.");
                        new LoadData().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // No retry is made here. The positive choice only reloads the list, and a new
                // upload needs another click.
                if (intent.hasExtra("ERROR")) {
                    uploadimage = false;
                    try {
                        String msg = intent.getStringExtra("ERROR");
                        if (Utility.isMyServiceRunning(UploadImageCloudService2021.class, getApplicationContext())) {
                            stopService(new Intent(getApplicationContext(), UploadImageCloudService2021.class));
                        }
                        if (Utility.isMyServiceRunning(UploadImageService2021.class, getApplicationContext())) {
                            stopService(new Intent(getApplicationContext(), UploadImageService2021.class));
                        }
                        unregisterReceiver(broadcastReceiver);
                        if (!StringUtils.IsNullOrWhiteSpace(msg)) {
                            Confirm("Thông báo", msg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new LoadData().execute();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        progressBar1.setVisibility(View.GONE);
                        action_upload.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Still applied even if the same intent's UPLOAD or ERROR has already unregistered
                // the receiver, because this call is already running.
                if (intent.hasExtra("RELOAD")) {
                    DeliveryItem item = (DeliveryItem) intent.getSerializableExtra("RELOAD");
                    reload(item);
                }
            }

        }
    };

    /**
     * Starts the data stage and is the only place that registers the receiver.
     */
    void upload() {
        try {
            // Drops any earlier registration so the receiver is registered once with the fresh
            // filter. When it is not registered, unregisterReceiver throws
            // IllegalArgumentException, which is caught.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.quademex.upload_image");
            intentFilter.addAction("action.quademex.upload_data");
            // From Android 13 (API 33, TIRAMISU), a runtime-registered receiver must state whether
            // it is exported. RECEIVER_NOT_EXPORTED accepts broadcasts only from this app, where
            // the upload services send them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A data service still running from an earlier attempt is stopped first, so the new start
        // carries the current list.
        if (Utility.isMyServiceRunning(UploadDataService2021.class, this)) {
            stopService(new Intent(this, UploadDataService2021.class));
        }

        // onClick has already rejected an empty list, so the else branch covers calls that reach
        // here another way.
        if (totalData != null && totalData.size() > 0) {
            uploading = true;
            findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
            findViewById(R.id.action_upload).setEnabled(false);
            Intent intent = new Intent(this, UploadDataService2021.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", (Serializable) totalData);
            intent.putExtras(bundle);
            startService(intent);
        } else {
            Alert(R.drawable.ic_launcher, "Thông báo", "Đã gửi hết báo cáo !");
        }
    }

    /**
     * Binds ItemUpload rows. It keeps its own references to the list and context it passes to the
     * superclass, for use in onBindData and setViewHolder.
     */
    class UploadAdapter extends GenericRecyclerViewAdapter<ItemUpload> {
        private List<ItemUpload> data;
        private Context context;

        public UploadAdapter(Context context, List<ItemUpload> data) {
            super(context, data);
            this.data = data;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder setViewHolder(ViewGroup parent, int viewType) {
            View rowItem = LayoutInflater.from(context).inflate(R.layout.upload_item, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(rowItem);
            return itemViewHolder;
        }

        @Override
        public void onBindData(RecyclerView.ViewHolder holder, ItemUpload item, int position) {
            try {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // The title is index/count, then ShopId, then the name if it is not blank. For
                // example, position 0 of 12 for shop 105 named X gives "1/12. 105 - X".
                itemViewHolder.txt_shop_name.setText((position + 1) + "/" + data.size() + ". " + item.ShopId + (Functions
                        .IsNullOrWhiteSpace(item.ShopName) ? "" : " - " + item.ShopName));

                itemViewHolder.txt_date.setText("[DATE]: " + item.AuditDate);

                itemViewHolder.txt_kpi_list.setText(item.KPIList);
                itemViewHolder.txt_shop_data.setText("Dữ liệu (" + item.DataUploaded + "/" + item.DataSize + ")");
                itemViewHolder.txt_shop_audio.setText("Ghi âm (" + item.AudioUploaded + "/" + item.AudioSize + ")");
                itemViewHolder.txt_shop_photo.setText("Hình ảnh (" + item.ImageUploaded + "/" + item.ImageSize + ")");

                // The green/red markers follow isDataDone, isAudioDone and isImageDone from the
                // entry itself.
                if (item.isDataDone()) {
                    itemViewHolder.img_shop_data_status.setImageResource(R.drawable.ic_circle_green);
                } else {
                    itemViewHolder.img_shop_data_status.setImageResource(R.drawable.ic_circle_red);
                }

                if (item.isAudioDone()) {
                    itemViewHolder.img_shop_audio_status.setImageResource(R.drawable.ic_circle_green);
                } else {
                    itemViewHolder.img_shop_audio_status.setImageResource(R.drawable.ic_circle_red);
                }

                if (item.isImageDone()) {
                    itemViewHolder.img_shop_photo_status.setImageResource(R.drawable.ic_circle_green);
                } else {
                    itemViewHolder.img_shop_photo_status.setImageResource(R.drawable.ic_circle_red);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Caches the row views. The ids must match those reload() looks up on the same row layout.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_shop_name;
            private TextView txt_kpi_list;
            private TextView txt_date;
            private TextView txt_shop_data;
            private TextView txt_shop_audio;
            private TextView txt_shop_photo;

            private ImageView img_shop_data_status;
            private ImageView img_shop_audio_status;
            private ImageView img_shop_photo_status;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txt_shop_name = (TextView) itemView.findViewById(R.id.txt_shop_name);
                txt_kpi_list = (TextView) itemView.findViewById(R.id.txt_kpi_list);
                txt_date = (TextView) itemView.findViewById(R.id.txt_date);
                txt_shop_data = (TextView) itemView.findViewById(R.id.txt_shop_data);
                txt_shop_audio = (TextView) itemView.findViewById(R.id.txt_shop_audio);
                txt_shop_photo = (TextView) itemView.findViewById(R.id.txt_shop_photo);

                img_shop_data_status = (ImageView) itemView.findViewById(R.id.img_shop_data_status);
                img_shop_audio_status = (ImageView) itemView.findViewById(R.id.img_shop_audio_status);
                img_shop_photo_status = (ImageView) itemView.findViewById(R.id.img_shop_photo_status);
            }
        }
    }

    /**
     * Runs the load on a worker thread, with the progress dialog shown on the UI thread around it.
     */
    class LoadData extends AsyncTask<Void, Void, List<ItemUpload>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected List<ItemUpload> doInBackground(Void... voids) {
            try {
                // The field is assigned from the worker thread. The UI thread reads it again only
                // in onPostExecute or later.
                totalData = new ArrayList<>();
                List<ItemUpload> auditUpload = getAuditController().getUpload2021();
                List<ItemUpload> audioUpload = getAudioController().getAudioNotUpload2021();
                List<ItemUpload> photoUpload = getPhotoController().getNotUploaded2021();

                // Merge order is audit, then audio, then photo, so each shop's KPIList joins the
                // parts in that order with commas.
                totalData = AddItem2021(totalData, auditUpload);
                totalData = AddItem2021(totalData, audioUpload);
                totalData = AddItem2021(totalData, photoUpload);

                // Totals are recomputed from the merged entries. The uploaded counts restart at 0
                // and are rebuilt by reload() during an upload.
                if (totalData != null && totalData.size() > 0) {
                    dataSize = 0;
                    audioSize = 0;
                    imageSize = 0;
                    dataUploadSize = 0;
                    audioUploadSize = 0;
                    imageUploadSize = 0;
                    for (ItemUpload item : totalData) {
                        dataSize += item.DataSize;
                        audioSize += item.AudioSize;
                        imageSize += item.ImageSize;
                    }
                }
            } catch (Exception ex) {
                // On an exception the partly built list is still returned and shown.
                ex.printStackTrace();
            }
            return totalData;
        }

        @Override
        protected void onPostExecute(List<ItemUpload> itemUploads) {
            super.onPostExecute(itemUploads);
            dialog.dismiss();

            txt_dataSize.setText("Dữ liệu (" + dataUploadSize + "/" + dataSize + ")");
            txt_audioSize.setText("Ghi âm (" + audioUploadSize + "/" + audioSize + ")");
            txt_imageSize.setText("Hình ảnh (" + imageUploadSize + "/" + imageSize + ")");
            // Read on the UI thread for today's date, after the list has loaded.
            listNoLock = getAuditController().getAuditReport(DateTime.today());
            // A new adapter is created on each load, replacing the earlier one and its list
            // reference.
            adapter = new UploadAdapter(UploadDataActivity2021.this, totalData);
            rcl_data.setAdapter(adapter);
        }
    }
}
