/*
 * Runs a single shop visit. onCreate loads or creates today's audit row for the shop in the
 * intent. It then requires both GPS and network location with mock locations off. Each onResume
 * builds a new tab pager, and every page receives the shop and the STATUS_INPUT lock flag; all but
 * the first two also receive the audit row. Location readings from LocationHelper land in static
 * fields, and those values are stamped onto photo records in onActivityResult and onto POSM QR
 * data. The outcome spinners and the debounced comment box write straight through
 * AuditController.ActionData. A scanned POSM QR code is fetched from the server, cached through
 * PosmQRController and opened in a form that can bind the tag to this shop and confirm it back to
 * the server.
 */
package vn.com.quademex.umer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.PosmQRController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.HttpsUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.URLs;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmQR;
import vn.com.quademex.umer.entities.PosmShopResult;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.ResponseModel;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.models.PosmQRModel;
import vn.com.quademex.umer.entities.models.ViewPosmResultModel;
import vn.com.quademex.umer.fragments.OtherKPI_Fragment;
import vn.com.quademex.umer.fragments.PosmFragment;
import vn.com.quademex.umer.fragments.PosmMerFragment;
import vn.com.quademex.umer.fragments.PromotionFragment;
import vn.com.quademex.umer.fragments.SOSFragment;
import vn.com.quademex.umer.fragments.ShopInformationFragment;
import vn.com.quademex.umer.fragments.ShopOverviewFragment;
import vn.com.quademex.umer.fragments.ShopQRFragment;
import vn.com.quademex.umer.fragments.TaskActionFragment;
import vn.com.quademex.umer.services.RecorderService;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.core.Preferences;
import vn.com.welrinix.library.locations.ILocationCallBack;
import vn.com.welrinix.library.locations.ILocationHelper;
import vn.com.welrinix.library.locations.LocationHelper;

/**
 * Implements View.OnClickListener for the two recorder labels, and ILocationCallBack so that
 * LocationHelper can push readings into OnChanged.
 */
public class ShopInfomationActivity extends YActivity implements View.OnClickListener, ILocationCallBack
{
    /**
     * Views and audit state are static so that the static nested PagerAdapter can reach them from
     * onPageSelected. Each new instance of the activity reassigns them in onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    private static EditText edit_Comment;
    /**
     * Shop taken from the intent's SHOP extra. Nearly every method reads SHOP.ShopId, so a null
     * shop makes the first audit query throw into the alert at the end of onCreate's first try
     * block.
     */
    private static StoreListInfo SHOP;
    private static TextView txt_recorder;
    private static TextView txt_list_recorder;
    private static LinearLayout ln_recorder;
    private static Spinner spinner_AuditResult;
    private static Spinner spinner_AuditFaild;
    /**
     * Today's audit row. onResume re-reads it from AuditController, and the spinners and comment
     * box change it in place, so the in-memory copy follows what ActionData wrote.
     */
    private static AuditResultInfo auditresult;
    /**
     * Last position and accuracy reported to OnChanged. These stay 0.0 until the first callback,
     * and a photo taken before then records 0.0.
     */
    private static double Longitude, Latitude, Accuracy;
    public static boolean  mPreviewRunning;
    private static AudioController  audioController;
    private PagerAdapter pageradapter;
    private ViewPager pager;
    private JSONLogin login;
    private LocationManager manager = null;
    private PhotoController photoController;
    private AuditController auditController;
    /**
     * Input lock. It starts true and turns false in onResume once the audit row is done. It is
     * passed to every page, and nothing in this class sets it back to true.
     */
    private Boolean STATUS_INPUT = true;
    /**
     * Evaluates to 60 and is passed as the interval argument when LocationHelper is constructed.
     */
    int REQUEST_LOC_MIN=1*1*60;
    int TASK_ACTION_DONE=0;
    private PosmQRController posmQRController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shopinformation);
        pager = (ViewPager) findView(R.id.pager);

        // Exceptions here are swallowed. SHOP, being static, then keeps whatever value it already
        // held, and login stays null.
        try
        {
            SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");
            login = Helper.getUser(this);
        } catch (Exception e) {}

        //AuditResult & AuditFaild.
        spinner_AuditResult = (Spinner) findViewById(R.id.spinner_AuditResult);
        spinner_AuditFaild = (Spinner) findViewById(R.id.spinner_AuditFaild);
        edit_Comment = (EditText) findViewById(R.id.edit_Comment);
        txt_recorder = (TextView) findViewById(R.id.txt_recorder);
        txt_list_recorder = (TextView) findViewById(R.id.txt_list_recorder);
        ln_recorder = (LinearLayout) findViewById(R.id.ln_recorder);

        // Both labels route to this activity's onClick, which tells them apart by view id.
        txt_recorder.setOnClickListener(this);
        txt_list_recorder.setOnClickListener(this);

        audioController = new AudioController(this);
        photoController = new PhotoController(this);
        auditController = new AuditController(this);
        posmQRController = new PosmQRController(this);
        // Today's date text from Utility.formatDate, parsed to an int key for the audit queries.
        // It must be all digits, or parseInt throws into the catch below.
        String date = Utility.formatDate.format(new Date());
        try
        {
            // autoCreate runs whenever the top row is absent or its isDone is null or false, so an
            // unfinished existing row also goes through autoCreate before being re-read. The
            // re-query's get(0) throws on an empty list, and that lands in the catch that alerts
            // and returns.
            List<AuditResultInfo> auditResults = auditController.GetAuditResultTop(SHOP.ShopId, Integer.parseInt(date));
            auditresult = auditResults != null && auditResults.size() > 0 ? auditResults.get(0) : null;
            if (auditresult == null || (auditresult != null && (auditresult.isDone == null || (auditresult.isDone != null && !auditresult.isDone)))) {
                AuditController audit = new AuditController(this);
                audit.autoCreate(SHOP, Integer.parseInt(date));
                auditresult = auditController.GetAuditResultTop(SHOP.ShopId, Integer.parseInt(date)).get(0);
            }

            //Get CAU HINH TINH CONG THUC.
            UmerApplication.FormulaSwitch = auditController.GetFormulaSwitch();

        } catch (Exception e) {
            // Returning here skips the spinner setup, the location start and all later wiring.
            // onResume still runs after onCreate returns.
            Alert("Thông báo", e.toString());
            return;
        }

        // Guards against a null row. The dialog cannot be cancelled, and its only button finishes
        // the activity.
        if (auditresult == null) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setCancelable(false);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Đồng ý", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setMessage("Không có chương trình đăng ký.");
            dialog.show();
            return;
        }
        // Multi select
        adapter_AR = DDLAdapter.create(getApplicationContext(), spinner_AuditResult, new ArrayList());
        adapter_AR.addItem(null, "Thành công", "TC");
        adapter_AR.addItem(null, "Không thành công", "KTC");
        // The OnItemSelected constructor registers itself on the spinner, so the spinner keeps the
        // listener even though the local goes unused.
        OnItemSelected osp = new OnItemSelected(spinner_AuditResult);
        spinner_AuditResult.setEnabled(STATUS_INPUT);

        // Failure reasons come from the AUDITFAILED master list and are added in list order. This
        // makes adapter position i match lm.get(i), which the failure listener and the restore
        // loop below rely on.
        adapter_AF = DDLAdapter.create(getApplicationContext(), spinner_AuditFaild, new ArrayList());
        lm = auditController.getMasterList("AUDITFAILED");
        if (lm != null && lm.size() > 0) {
            for (MasterListInfo masterlist : lm) {
                adapter_AF.addItem(String.valueOf(masterlist.Id), masterlist.Name, String.valueOf(masterlist.Id));
            }
        }
        OnItemSelected osmp = new OnItemSelected(spinner_AuditFaild);
        // STATUS_INPUT is still true at this point. onResume disables both spinners once the audit
        // row is done.
        spinner_AuditFaild.setEnabled(STATUS_INPUT);

        //Xử lý hiển thị
        try {
            // Restores saved state. For a KTC row, the result spinner goes to position 1 and the
            // failure spinner to the index of the entry whose Id equals AuditFaild; if no Id
            // matches, the failure selection is left alone. A null AuditResult or lm throws and is
            // ignored.
            if (auditresult.AuditResult.equals("KTC")) {
                // A programmatic selection never sets isTouch, so OnItemSelected ignores it and
                // nothing is written back.
                spinner_AuditResult.setSelection(1);
                int i = 0;
                for (MasterListInfo masterListInfo : lm) {
                    if (masterListInfo.Id == auditresult.AuditFaild) {
                        spinner_AuditFaild.setSelection(i);
                    }
                    i++;
                }
                spinner_AuditFaild.setVisibility(View.VISIBLE);
            } else {
                spinner_AuditFaild.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        Preferences.create(this,"Photo");
        manager = (LocationManager)getSystemService(LOCATION_SERVICE);
        // Location updates start before the provider check, so readings still arrive while any of
        // the dialogs below is open. onDestroy stops them.
        locationHelper = new LocationHelper(this, new Handler(), REQUEST_LOC_MIN);
        locationHelper.start(this);

        // Both the GPS and network providers must be enabled. Otherwise the else branch finishes
        // the activity and opens location settings.
        if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            // With mock locations on, the dialog finishes the activity and opens developer
            // settings. The return also skips the comment watcher, the calendar and the recorder
            // restore below.
            if(isMockSettingsON(getApplicationContext()))
            {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setCancelable(false);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE,"Đồng ý",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        try{
                            // Opening developer settings throws when no activity handles that
                            // action. That case is ignored here.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        } catch(Exception ex){}
                    }
                });
                dialog.setMessage(String.format("Bạn phải tắt chế độ [%s] để chụp hình!", getString(R.string.mock_location)));
                dialog.show();
                return;
            }

            // Constructing TextChanged attaches it to edit_Comment. Comment saving is wired only
            // on this path.
            TextChanged w2 = new TextChanged(edit_Comment);
            // calendar is created only here. The date listener used by the POSM form writes into
            // it, so that listener depends on this path having run.
            calendar = Calendar.getInstance();

            // Process-wide VM policy: closable resources that are garbage collected without being
            // closed are logged, not treated as fatal.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build());

            // If a RecorderService instance is still running, the label switches to the stop text
            // and the notification is posted again.
            if(Utility.isMyServiceRunning(RecorderService.class,this))
            {
                txt_recorder.setText("Dừng lại");
                Notification();
            }
        }else
        {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setIcon(R.drawable.ic_launcher);dialog.setCancelable(false);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,"Đồng ý",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            dialog.setMessage("Vui lòng cho phép xác định vị trí của bạn(vệ tinh GPS và mạng không dây - Location Permissions) trước khi chụp hình.");
            dialog.show();
        }

    }

    //Update Result/ Fail
    private DDLAdapter adapter_AR;
    private DDLAdapter adapter_AF;
    /**
     * Type spinner adapter for the POSM QR form, rebuilt each time ShowQRModal opens.
     */
    private DDLAdapter adapter_SP;

    /**
     * Failure reasons from the AUDITFAILED list, indexed by spinner position in OnItemSelected and
     * in the restore loop in onCreate.
     */
    private List<MasterListInfo> lm;
    private List<AudioInfo> audioInfos;
    private Calendar calendar;
    /**
     * Set to ThanhCong or KhongThanhCong once the user changes the result spinner, and null before
     * that. It is passed as isSelected to the promotion and summary pages and checked in
     * onBackPressed.
     */
    private String selectedSpiner;
    /**
     * Only PosmHistoryAdapter's constructor reads this list, to change its recycled-view pool.
     */
    private RecyclerView lvPosmHistory;
    /**
     * Shared by the confirm and history buttons of the POSM form. A tap on either within 1000 ms
     * of the last accepted tap on either is dropped.
     */
    private long mLastClickTime = 0;
    /**
     * Pending result code and failure flag. A user pick resets them to TC and 0, and
     * updateDataSpinner writes them.
     */
    String AR = "TC";
    int AF = 0;

    // Writes the picked production date back to the POSM QR form.
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The month arrives zero-based from DatePicker and is stored unchanged, because
            // Calendar.MONTH is zero-based too. The text is written back as dd/MM/yyyy, the form
            // that the picker launcher and the confirm handler split on.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            txtPosmProduceDateV.setText(DateTime.getDateString(calendar.getTime(), "dd/MM/yyyy"));
        }
    };

    /**
     * Copies AR and AF into the in-memory row and persists both through ActionData under the
     * AuditResult and AuditFaild keys. It then calls onResume directly, so the row is re-read and
     * every page is rebuilt with the new state. Failures are only printed.
     */
    void updateDataSpinner() {
        try {
            auditresult.AuditResult = AR;
            auditresult.AuditFaild = AF;
            Log.d("CHECK_AR","AR: " + AR);
            auditController.ActionData(SHOP.ShopId, DateTime.today(), null, null, "AuditResult", AR);
            auditController.ActionData(SHOP.ShopId, DateTime.today(), null, null, "AuditFaild", String.valueOf(AF));
            onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Recorder
    @Override
    public void onClick(View v)
    {
        // The same label toggles recording. While RecorderService runs it asks whether to keep the
        // recording; otherwise it starts a new one.
        if(v.getId() == txt_recorder.getId()){
            if(Utility.isMyServiceRunning(RecorderService.class, getApplicationContext())){
                // Both buttons send a STOP_SERVICE intent through startService and then call
                // stopService. Only the SAVE extra differs: 1 keeps the recording and 0 discards
                // it. Only the keep button also shows the saved toast.
                Confirm("Thông báo", "Bạn muốn lưu ghi âm này", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        txt_recorder.setText("Ghi âm");
                        Toast.makeText(ShopInfomationActivity.this,"Đã lưu",Toast.LENGTH_SHORT).show();
                        Intent svc = new Intent(ShopInfomationActivity.this, RecorderService.class);
                        Bundle b1 = new Bundle();
                        b1.putInt("SAVE", 1);
                        svc.putExtras(b1);
                        svc.setAction("STOP_SERVICE");
                        startService(svc);
                        stopService(svc);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent svc = new Intent(ShopInfomationActivity.this, RecorderService.class);
                        Bundle b1 = new Bundle();
                        b1.putInt("SAVE", 0);
                        svc.putExtras(b1);
                        svc.setAction("STOP_SERVICE");
                        startService(svc);
                        stopService(svc);
                    }
                });
                txt_recorder.setText("Ghi âm");
            }
            else {
                Recorder(false);
            }
        }if(v.getId() == txt_list_recorder.getId()){
            // Opens the recordings list with the shop under the STORELIST key.
            Intent intent = new Intent(this, PlayListActivity.class);
            intent.putExtra("STORELIST", SHOP);
            startActivity(intent);
        }
    }

    /**
     * Starts RecorderService with action START_SERVICE and the shop under STORELIST. It then
     * switches the label to the stop text and posts the recording notification.
     */
    private void Recorder(Boolean isNotification){
        Intent svc = new Intent(this, RecorderService.class);
        svc.putExtra("STORELIST", SHOP);
        svc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        svc.setAction("START_SERVICE");
        startService(svc);
        txt_recorder.setText("Dừng lại");
        Notification();
    }

    RemoteViews notificationView;
    /**
     * Builds the notification with the legacy constructor and a custom RemoteViews layout. On API
     * 26 and later it registers a low-importance recorder channel and rebuilds the notification
     * through recoverBuilder with that channel id, since notifications without a channel are not
     * shown there. It is posted under id 111, so repeated calls replace the same notification.
     */
    private void Notification(){
        Notification  notification = new Notification(R.drawable.stop_record, "Đang ghi âm", System.currentTimeMillis());
        Intent resultIntent = new Intent(this.getBaseContext(), ShopInfomationActivity.class);
        // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. FLAG_IMMUTABLE is
        // needed because apps targeting API 31 or later must state mutability.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this.getBaseContext(), 0,resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = resultPendingIntent;
        notificationView = new RemoteViews(getBaseContext().getPackageName(), R.layout.recorderinfo);
        // The layout's record button reopens the activity with its current intent, which still
        // carries the SHOP extra.
        Intent notificationIntent = getIntent();
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.imgRecorder, pendingIntent);
        notificationView.setTextViewText(R.id.txtSubNotification, "Bấm vào để dừng ghi âm");
        notification.contentView = notificationView;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // FLAG_AUTO_CANCEL removes the notification when its content is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("recorder", "Ghi âm", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("recorder").build();
        }
        notificationManager.notify(111, notification);
    }

    @Override
    public void onBackPressed() {
        try {
            if(auditresult.isDone != null && auditresult.isDone) {
                finish();
                super.onBackPressed();
            }
            else
            {
                List<AuditPhotoInfo> overview = photoController.getOverview(SHOP.ShopId, Utility.TODAY(), 0);
                audioInfos = audioController.getAudio(SHOP.ShopId, Utility.Today());

                if (Utility.isMyServiceRunning(RecorderService.class, getApplicationContext())) {
                    Alert("Ghi âm", "Bạn chưa tắt ghi âm");
                    return;
                }

                if (selectedSpiner != null && !selectedSpiner.equals("ThanhCong")  ) {
                    finish();
                    super.onBackPressed();
                }

                if (STATUS_INPUT == true && overview != null)
                {
                    finish();
                    super.onBackPressed();
                }
                else
                {
                    Confirm1("Thông báo", "Bạn chưa điền đầy đủ thông tin. Bạn có muốn thoát cửa hàng không ?", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onSuperBackPressed();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any failure is reported instead of leaving the activity. One example is a null
            // auditresult after onCreate returned early.
            Alert("Thông báo","" + e.toString() + ". Vui lòng tắt mở lại ứng dụng.");
        }
    }

    /**
     * Lets a dialog callback reach the base back handling and skip the checks in the override.
     */
    public void onSuperBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Alert(R.drawable.ic_launcher,
                    "Thông báo",
                    "Bạn chưa cấp quyền GPS lấy vị trí tọa độ (Location Permissions) cho ứng dụng!"); return;}
        else{
            Log.d("CHECK","Đã có quyền lấy toạ độ GPS "+Latitude+" "+Longitude);
        }

        // Report the current location of the shop visit.
        try {
            // UPDATE_LOC sends the access token, the last position, the accuracy and the shop id
            // as form fields. The upload body is a JSON array holding one default PosmQR. Any
            // exception is swallowed, so the screen still loads when the call fails.
            String ServiceURL = "https://app.example/PosmQRInfo.ashx";
            Map<String, String> paramsQR = new HashMap<String, String>();
            paramsQR.put("access_token", Helper.getUser(this).access_token);
            paramsQR.put("FUNCTION", "UPDATE_LOC");
            // String concatenation sends the raw double, so before the first reading the server
            // receives 0.0.
            paramsQR.put("Lat", Latitude + "");
            paramsQR.put("Lng", Longitude + "");
            paramsQR.put("Acc", Accuracy + "");
            paramsQR.put("shopId", SHOP.ShopId + "");
            PosmQR qr = new PosmQR();

            byte[][] qrInfo = new byte[1][];
            JSONArray jsonarr = new JSONArray();
            String jsonString = new Gson().toJson(qr);
            jsonarr.put(new JSONObject(jsonString));
            qrInfo[0] = jsonarr.toString().getBytes(Charset.defaultCharset());
            ResponseModel response = HttpUtils.uploadWithResponse(ServiceURL, paramsQR, qrInfo);
        } catch (Exception ex) {
        }

        //Kiểm tra trạng thái cho phép còn sử dụng.
        try {
            String date = Utility.formatDate.format(new Date());
            // get(0) on an empty result throws and is only logged, leaving auditresult at its
            // previous value.
            auditresult = auditController.GetAuditResultTop(SHOP.ShopId, Integer.parseInt(date)).get(0);
        } catch (Exception e) { Log.e("CHECK_AR","EGG: " + e.toString()); }

        if(auditresult != null)
        {
            // Once the row is done, the inputs are disabled and STATUS_INPUT false goes into every
            // page built below. Nothing here enables them again.
            if (auditresult.isDone != null && auditresult.isDone) {
                STATUS_INPUT = false;
                spinner_AuditFaild.setEnabled(false);
                spinner_AuditResult.setEnabled(false);
                edit_Comment.setEnabled(false);
                txt_recorder.setEnabled(false);
            }
            // setText also fires TextChanged. Its delayed save runs only if the field has focus
            // 500 ms later, so this reload is normally not written back.
            edit_Comment.setText(auditresult.AuditNote);

            //Set page adpater
            Bundle bb = new Bundle();
            bb.putSerializable("SHOP", SHOP);
            // A new adapter replaces the old one on each call. Fragments are created from the
            // stored class and Bundle when the pager asks for them.
            pageradapter = new PagerAdapter(this, pager);
            // The page order fixes the indexes used elsewhere: 0 SHOPINFO, 1 OVERVIEW, 2 QRSHOP, 3
            // TASKACTION, 4 PROMOTION, 5 OTHERKPI, 6 QRPOSMV3, 7 POSMF, 8 SOS, 9 SUMMARY.
            // ChangeTabTADone, ChangeTabSurveyPosm and onPageSelected depend on these indexes.
            pageradapter.AddPage(ShopInformationFragment.class, "THÔNG TIN CỬA HÀNG CHI TIẾT", bb, "SHOPINFO");
            // bb is the same Bundle already given to SHOPINFO, so after these puts both pages
            // carry IMAGETYPE 500 and STATUS_INPUT.
            bb.putInt("IMAGETYPE", 500);
            bb.putBoolean("STATUS_INPUT", STATUS_INPUT);
            pageradapter.AddPage(ShopOverviewFragment.class, "HÌNH ẢNH CỬA HÀNG", bb, "OVERVIEW");

            //QRCODE IMAGE
            Bundle b3 = new Bundle();
            b3.putSerializable("SHOP", SHOP);
            b3.putBoolean("STATUS_INPUT", STATUS_INPUT);
            b3.putSerializable("auditresult", auditresult);
            pageradapter.AddPage(ShopQRFragment.class, "QRCODE CỬA HÀNG", b3, "QRSHOP");

            //TASKACTION
            Bundle b = new Bundle();
            b.putSerializable("SHOP", SHOP);
            b.putBoolean("STATUS_INPUT", STATUS_INPUT);
            b.putSerializable("auditresult", auditresult);
            pageradapter.AddPage(TaskActionFragment.class, "1.TÁC VỤ TẠI CỬA HÀNG", b, "TASKACTION");

            //PROMOTION
            Bundle b2 = new Bundle();
            b2.putSerializable("SHOP", SHOP);
            b2.putString("isSelected", selectedSpiner);
            b2.putBoolean("STATUS_INPUT", STATUS_INPUT);
            b2.putSerializable("auditresult", auditresult);
            pageradapter.AddPage(PromotionFragment.class, "2.CHƯƠNG TRÌNH TRƯNG BÀY", b2, "PROMOTION");


            Bundle ottbundle = new Bundle();
            ottbundle.putSerializable("SHOP", SHOP);
            ottbundle.putSerializable("auditresult", auditresult);
            ottbundle.putBoolean("STATUS_INPUT", STATUS_INPUT);

            login = Helper.getUser(this);
            pageradapter.AddPage(OtherKPI_Fragment.class, "3.CÁC CHƯƠNG TRÌNH KHÁC", ottbundle, "OTHERKPI");

            //PosmFragment
            Bundle bundle_qrposm = new Bundle();
            bundle_qrposm.putSerializable("SHOP", SHOP);
            bundle_qrposm.putSerializable("auditresult", auditresult);
            bundle_qrposm.putBoolean("STATUS_INPUT", STATUS_INPUT);

            login = Helper.getUser(this);
            pageradapter.AddPage(PosmFragment.class, "- POSM -", bundle_qrposm, "QRPOSMV3");

            //PosmMerFragment
            Bundle bundle_posmH = new Bundle();
            bundle_posmH.putSerializable("SHOP", SHOP);
            bundle_posmH.putSerializable("auditresult", auditresult);
            bundle_posmH.putBoolean("STATUS_INPUT", STATUS_INPUT);
            login = Helper.getUser(this);
            pageradapter.AddPage(PosmMerFragment.class, "4.KHẢO SÁT POSM.", bundle_posmH, "POSMF");

            //SOS
                Bundle b5 = new Bundle();
                b5.putSerializable("SHOP", SHOP);
                b5.putSerializable("auditresult", auditresult);
                b5.putBoolean("STATUS_INPUT", STATUS_INPUT);
                login = Helper.getUser(this);
                pageradapter.AddPage(SOSFragment.class, "5.DI\u00ca\u0323N TI\u0301CH TR\u01afNG BA\u0300Y SOS", b5, "SOS");


            Bundle b4 = new Bundle();
            b4.putString("isSelected", selectedSpiner);
            b4.putSerializable("SHOP", SHOP);
            // 500 and 501 are also request codes that onActivityResult files as ImageType 0 and 1.
            b4.putInt("IMAGETYPE", 501);
            b4.putBoolean("STATUS_INPUT", STATUS_INPUT);
            b4.putSerializable("auditresult", auditresult);
            pageradapter.AddPage(ShopOverviewFragment.class, "6.KẾT QUẢ CỬA HÀNG", b4, "SUMMARY");
            try {
                // onPageSelected writes CURRENTTAB, so a rebuilt pager returns to the tab opened
                // last. The preferences file is not keyed by shop, so a new visit opens on the
                // last tab used for any shop.
                int currentTab = getSharedPreferences("acacyumer", MODE_PRIVATE).getInt("CURRENTTAB", 0);
                pager.setCurrentItem(currentTab);
            } catch (Exception ex) {}


        }
    }

    /**
     * Index 1 is OVERVIEW and index 7 is POSMF in the order that onResume builds.
     */
    public void ChangeTabTADone(){ pager.setCurrentItem(1);}
    public void ChangeTabSurveyPosm(){ pager.setCurrentItem(7);}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            //Scan POSMQR Ma QR
            if(requestCode == 1686){
                String QRCODE = data.getStringExtra("QRCODE");
                if(QRCODE != null && !QRCODE.isEmpty()){
                    //Require Scan QR CODE POSM.
                    if(!QRCODE.contains("QR")) {
                        Alert("Thông báo", "Vui lòng Scan đúng QR CODE POSM.");
                    }
                    else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            GetQRInfo(QRCODE);
                        }

                    }
                }

                }
            // Maximum Image Size.
            int imageUpdateSize = 1024;

            // requestCode > 0 is among the alternatives, so every positive code other than 1686
            // enters. AllowCamera is read only for zero or negative codes.
            if (requestCode != 1686 && ((requestCode == 500 || requestCode == 501 || requestCode == 550 || requestCode == 555 || requestCode == 556 || requestCode == 1009 || requestCode > 0) || login.AllowCamera == 1))
            {
                try
                {
                    //Standard-Image
                    long TodayTime = System.currentTimeMillis();
                    String imgPath = CameraUtils.GETPHOTO_PATH(this);
                    File imgFile = new File(imgPath);

                    String imagePath = imgPath;
                    // An empty or unreadable file skips filing and leads to the retake alert
                    // below.
                    if (imgFile.exists() && imgFile.length() > 0 && imgFile.canRead())
                    {
                        // Resize returns the path that is then stamped and stored in place of the
                        // raw camera path.
                        imagePath = CameraUtils.Resize(imgFile, imageUpdateSize);
                        CameraUtils.SignalImageV2(this, imagePath, SHOP.ShopId, TodayTime);
                        // Các loại hình ảnh cần CHỤP
                        if (requestCode == 555)
                        {
                            // Closing photo. It records the frame-end image with the current
                            // position and marks today's audit done. It then starts a new instance
                            // for the same shop and finishes this one, so onCreate and onResume
                            // reload with the inputs locked.
                            try
                            {
                                PhotoController photoController = new PhotoController(this);
                                //Xác nhận chụp hình DONE.
                                photoController.SetImageFrameEnd(SHOP.ShopId, DateTime.today(), imagePath, Latitude, Longitude, Accuracy);
                                auditController.setDone(SHOP.ShopId, DateTime.today());

                                Intent i = new Intent(ShopInfomationActivity.this, ShopInfomationActivity.class);
                                i.putExtra("SHOP", SHOP);
                                startActivity(i);
                                finish();
                            } catch (Exception ex) {
                                Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
                            }
                        } else if (requestCode == 501 || requestCode == 500|| requestCode == 550) {
                            // Codes 500, 501 and 550 map to ImageType 0, 1 and 4. For example,
                            // code 550 starts at 0, and the second check sets it to 4.
                            AuditPhotoInfo photoInfo = new AuditPhotoInfo();
                            photoInfo.ImagePath = imagePath;
                            photoInfo.AuditDate = Integer.parseInt(Utility.formatDate.format(new Date()));
                            photoInfo.ImageTime = TodayTime;
                            photoInfo.ImageType = 0;
                            //Multi Type
                            if (requestCode == 501)
                                photoInfo.ImageType = 1;
                            if (requestCode == 550)
                                photoInfo.ImageType = 4;
                            //Location
                            photoInfo.Latitude = Latitude;
                            photoInfo.Longitude = Longitude;
                            photoInfo.Accuracy = Accuracy;
                            photoInfo.ShopId = SHOP.ShopId;
                            new PhotoController(this).insert(photoInfo);
                        } else if (requestCode == 506) {
                            // Code 506 is stored with ImageType 506 itself.
                            AuditPhotoInfo photoInfo = new AuditPhotoInfo();
                            photoInfo.ImagePath = imagePath;
                            photoInfo.AuditDate = Integer.parseInt(Utility.formatDate.format(new Date()));
                            photoInfo.ImageTime = TodayTime;
                            photoInfo.ImageType = 506;
                            photoInfo.Latitude = Latitude;
                            photoInfo.Longitude = Longitude;
                            photoInfo.Accuracy = Accuracy;
                            photoInfo.ShopId = SHOP.ShopId;
                            new PhotoController(this).insert(photoInfo);
                        } else if (requestCode == 1024) //Check Promotion Result
                        {
                            // Promotion capture. PromotionId and PicType are read from the app's
                            // Preferences helper and stored as PromotionId and CategoryId, with
                            // ImageType 24.
                            Integer PromotionId = vn.com.quademex.umer.core.Preferences.getInt(this, "PromotionId");
                            Integer PicType = vn.com.quademex.umer.core.Preferences.getInt(this, "PicType");

                            AuditPhotoInfo photoInfo = new AuditPhotoInfo();
                            photoInfo.PromotionId = PromotionId;
                            photoInfo.ImageType = 24;
                            photoInfo.CategoryId = PicType;
                            photoInfo.AuditDate = Integer.parseInt(Utility.formatDate.format(new Date()));
                            photoInfo.Latitude = Latitude;
                            photoInfo.Longitude = Longitude;
                            photoInfo.ImageTime = System.currentTimeMillis();
                            photoInfo.Accuracy = Accuracy;
                            photoInfo.ShopId = SHOP.ShopId;
                            photoInfo.ImagePath = imagePath;
                            new PhotoController(this).insert(photoInfo);
                        } else if (requestCode == 1008) //POSM Set Pallet
                        {
                            // Set capture. The image type and set code come from the IMAGETYPE and
                            // SETCODE preference keys.
                            String SetCode = vn.com.quademex.umer.core.Preferences.getString(this, "SETCODE");
                            Integer ImageType = vn.com.quademex.umer.core.Preferences.getInt(this, "IMAGETYPE");
                            //Save Data to Local Database.
                            AuditPhotoInfo photoInfo = new AuditPhotoInfo();
                            photoInfo.ImagePath = imagePath;
                            photoInfo.AuditDate = Integer.parseInt(Utility.formatDate.format(new Date()));
                            photoInfo.ImageTime = System.currentTimeMillis();
                            photoInfo.ImageType = ImageType;
                            //Location
                            photoInfo.Latitude = Latitude;
                            photoInfo.Longitude = Longitude;
                            photoInfo.Accuracy = Accuracy;
                            photoInfo.ShopId = SHOP.ShopId;
                            photoInfo.SetCode = SetCode;
                            new PhotoController(this).insert(photoInfo);
                        } else if (requestCode == 1000) //POSM Set Pallet
                        {
                            // Also stores POSMID as ProductId and SETCODEID as CategoryId.
                            // requireNonNull throws when POSMID reads as null, and the outer catch
                            // turns that into an alert.
                            Integer PosmId = vn.com.quademex.umer.core.Preferences.getInt(this, "POSMID");
                            String SetCode = vn.com.quademex.umer.core.Preferences.getString(this, "SETCODE");
                            int SetCodeRespondId = vn.com.quademex.umer.core.Preferences.getInt(this, "SETCODEID");
                            Integer ImageType = vn.com.quademex.umer.core.Preferences.getInt(this, "IMAGETYPE");
                            //Save Data to Local Database.
                            AuditPhotoInfo photoInfo = new AuditPhotoInfo();
                            photoInfo.ImagePath = imagePath;
                            photoInfo.AuditDate = Integer.parseInt(Utility.formatDate.format(new Date()));
                            photoInfo.ImageTime = System.currentTimeMillis();
                            photoInfo.ImageType = ImageType;
                            //Location
                            photoInfo.Latitude = Latitude;
                            photoInfo.Longitude = Longitude;
                            photoInfo.Accuracy = Accuracy;
                            photoInfo.ShopId = SHOP.ShopId;
                            photoInfo.ProductId = Objects.requireNonNull(PosmId).longValue();
                            photoInfo.SetCode = SetCode;
                            photoInfo.CategoryId = SetCodeRespondId;
                            new PhotoController(this).insert(photoInfo);
                        } else if (requestCode == 1009) //POSM Set Pallet
                        {
                            // CATEGORYID goes to CategoryId and PResultId to FrameId. A null
                            // CATEGORYID throws into the outer catch.
                            Integer CategoryId = vn.com.quademex.umer.core.Preferences.getInt(this, "CATEGORYID");
                            Integer ImageType = vn.com.quademex.umer.core.Preferences.getInt(this, "IMAGETYPE");
                            Integer PResultId = vn.com.quademex.umer.core.Preferences.getInt(this, "PResultId");
                            //Save Data to Local Database.
                            AuditPhotoInfo photoInfo = new AuditPhotoInfo();
                            photoInfo.ImagePath = imagePath;
                            photoInfo.AuditDate = Integer.parseInt(Utility.formatDate.format(new Date()));
                            photoInfo.ImageTime = System.currentTimeMillis();
                            photoInfo.ImageType = ImageType;
                            //Location
                            photoInfo.Latitude = Latitude;
                            photoInfo.Longitude = Longitude;
                            photoInfo.Accuracy = Accuracy;
                            photoInfo.ShopId = SHOP.ShopId;
                            photoInfo.FrameId = PResultId;
                            photoInfo.CategoryId = Objects.requireNonNull(CategoryId).intValue();
                            new PhotoController(this).insert(photoInfo);
                        } else {
                            // Các loại hình ảnh KHAC
                            RequestPhotoInfo requestPhotoInfo = new RequestPhotoInfo();
                            // Any other code becomes a RequestPhotoInfo whose RequestId is the
                            // request code itself, dated with today's request date and no
                            // location.
                            requestPhotoInfo.PhotoPath = imagePath;
                            requestPhotoInfo.RequestDate = DateTime.today();
                            requestPhotoInfo.PhotoDate = TodayTime;
                            requestPhotoInfo.ShopId = SHOP.ShopId;
                            requestPhotoInfo.RequestId = requestCode;
                            new PhotoController(this).insert(requestPhotoInfo);

                        }
                    }else{
                        // Codes of 2000 and above end quietly when no usable file exists.
                        if(requestCode < 2000)
                            Alert("Thông báo","Lưu ảnh không thành công vui lòng chụp lại !");
                    }
                } catch (Exception ex) {
                    Alert("Thông báo", "ảnh ảnh??? " + ex.toString() + "   " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Return the last reading from OnChanged, which is 0.0 before the first callback.
     */
    public double GetLat() {
        return Latitude;
    }
    public double GetLng() {
        return Longitude;
    }

    /**
     * Lists today's folder, named by URLs.TODAY() under the app's audio directory on external
     * storage. When that folder holds no files, it deletes the shop's audio rows for today.
     */
    private void checkFile() {
        //Check file audio exist
        String Path = Environment.getExternalStorageDirectory().toString() + "/Quademex Audit/Audio/" + URLs.TODAY();
        File dir = new File(Path);
        if(dir.listFiles().length < 1)
            audioController.deleteAudio(SHOP.ShopId, Utility.Today());
    }

    @Override
    public void OnChanged(String provider, double latitude, double longitude, float accuracy, long ticks, double altitude, float speed)
    {
        Latitude = latitude;
        Longitude = longitude;
        Accuracy = accuracy;
    }

    private ILocationHelper locationHelper;

    @Override
    public void onDestroy() { super.onDestroy(); if (locationHelper != null) locationHelper.stop(); }

    //POSM QR
    public void ShowQRModalTest() {
        // Runs the QR lookup with a fixed sample code through the same network path as a real
        // scan.
        GetQRInfo("QRTEST_P12345616U06BPC6_1");
    }

    /**
     * Checks that the server can be reached, and alerts without sending a request when it cannot.
     * It then posts GET_POSM_QR with the token, scanned code and shop id, reads the reply's
     * Content field as a PosmQRModel, caches it through PosmQRController and opens the form. IO
     * and JSON errors become an alert; a malformed base URL is rethrown unchecked.
     */
    public void GetQRInfo(String QRCODE){
        PosmQRModel pmInfo = new PosmQRModel();
        Log.d("CHECK_POSM_QR","PosmDownload Model: " + JsonUtils.toJson(null));
        Log.d("CHECK_POSM_DATA","Load POSM QR DATA FROM INTERNET ===================");

        try {
            Boolean canRead = false;
            //1.Check Ket Noi Mang.

            if(HttpsUtils.canConnect(new URL("https://app.example/"))){
                canRead = true;
            }
            else{
                Alert("Thông báo", "Vui lòng kiểm tra kết nối mạng internet và Scan QRCODE lại.");
                return;
            }

            //2.Load the QRCODE info from the server and store it in SQL
            Map<String, String> paramsQR = new HashMap<String, String>();
            paramsQR.put("access_token", login.access_token);
            paramsQR.put("qrcode", QRCODE);
            paramsQR.put("shopid", SHOP.ShopId + "");
            paramsQR.put("FUNCTION", "GET_POSM_QR");

            try {
                String ServiceURL = "https://app.example/PosmQRInfo.ashx";
                String response = HttpUtils.post(ServiceURL, paramsQR);
                JSONObject json = new JSONObject(response);
                PosmQR posmQR = new PosmQR();
                //Get Values From Json.
                pmInfo = new Gson().fromJson(json.getString("Content"), PosmQRModel.class);
                Log.d("CHECK_POSM_QR","ViewPosmDetails -----: " + JsonUtils.toJson(pmInfo.posmQR));
                posmQR = pmInfo.posmQR;

                //INSERT DATA TO SQL
                posmQRController.AddPosmQRDataToLocalDB(pmInfo);

                long llnow;
                llnow = System.currentTimeMillis();
                ShowQRModal(pmInfo);
            } catch (IOException | JSONException e) {
                Log.e("CHECK_POSM_QR","PosmDownload BUG: " + e.toString());
                // Network and parse errors are shown to the user.
                Alert("Thông báo", e.toString());
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * State of the open POSM form. selectClick skips the type spinner's first callback, and
     * dataChanged records any edit. The dialog and the two EditTexts are kept so that listeners
     * and ShowSearchPosmCode can reach them.
     */
    int selectClick = 0;
    int dataChanged = 0;
    Dialog dialogQRPOSM;
    EditText txtPosmCode;
    EditText txtPosmProduceDateV;

    @SuppressLint("WrongConstant")
    public void ShowQRModal(PosmQRModel pmInfo) {
        // Reset so that the selection made during setup is not counted as a user change.
        selectClick = 0;
        PosmQR posmQR = pmInfo.posmQR;
        Log.d("CHECK_QR",JsonUtils.toJson(posmQR));
        // SetSize Modal form
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_posm_qr_info, null);
        //Set Kich thuoc form
        v.setMinimumHeight(height);
        v.setMinimumWidth(width);

        //Binding ID Control
        ImageView imgExit = (ImageView) v.findViewById(R.id.imgExit);
        ImageView imgEditPosmQR = (ImageView) v.findViewById(R.id.imgEditPosmQR);
        ImageView imgPosmQRDate = (ImageView) v.findViewById(R.id.btnCalendarProd); //Chọn ngày sản xuất
        Button btnConfirmQR = (Button) v.findViewById(R.id.btnConfirmQR);
        Button btnHistoryPosm = (Button) v.findViewById(R.id.btnHistoryPosm);
        Button btnRequestQR = (Button) v.findViewById(R.id.btnRequestQR);

        Button btnEditPosmQR = (Button) v.findViewById(R.id.btnEditPosmQR); //Edit POsm QR tag Button
        TextView lblPosmName = (TextView) v.findViewById(R.id.lblPosmNameV);
        TextView lblPosmCode = (TextView) v.findViewById(R.id.lblPosmCodeV);
        TextView lblPosmSupplier = (TextView) v.findViewById(R.id.lblPosmSupplierV);
        TextView lblPosmQR = (TextView) v.findViewById(R.id.lblPosmQRV);

        txtPosmProduceDateV = (EditText) v.findViewById(R.id.txtPosmProduceDateV);
        EditText txtPosmWarrantyNote = (EditText) v.findViewById(R.id.txtPosmWarrantyNoteV);
        EditText txtPosmInstallDate = (EditText) v.findViewById(R.id.txtPosmInstallDateV);
        EditText txtPosmShopName = (EditText) v.findViewById(R.id.txtPosmShopNameV);
        EditText txtPosmShopCode = (EditText) v.findViewById(R.id.txtPosmShopCodeV);
        EditText txtPosmAddress = (EditText) v.findViewById(R.id.txtPosmAddressV);
        EditText txtPosmPhone = (EditText) v.findViewById(R.id.txtPosmPhoneV);
        EditText txtPosmSupplierV = (EditText) v.findViewById(R.id.txtPosmSupplierV); //Update SupplierName

        Spinner spinnerPosmType = v.findViewById(R.id.spinnerPosmType);

        //Listener SuplierName.
        txtPosmSupplierV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String CurSupplier = txtPosmSupplierV.getText().toString();
                if(!CurSupplier.equalsIgnoreCase(posmQR.SupplierName)){
                    dataChanged = 1; posmQR.SupplierName = CurSupplier;
                }
            }
            @Override
            public void afterTextChanged(Editable s)  { }
        });

        //SPINNER POSMTYPE
        adapter_SP = DDLAdapter.create(getApplicationContext(), spinnerPosmType, new ArrayList());
        adapter_SP.addItem("0", "--- Chọn loại ---", "0");
        adapter_SP.addItem("1", "1 - GE", "1");
        adapter_SP.addItem("2", "2 - FSU", "2");
        adapter_SP.addItem("3", "3 - Kệ vuông", "3");
        adapter_SP.addItem("4", "4 - Kệ tròn", "4");
        adapter_SP.addItem("5", "5 - Kệ chữ nhật", "5");
        adapter_SP.addItem("6", "6 - Kệ sachet di động", "6");
        adapter_SP.addItem("7", "7 - Kệ Hazeline", "7");
        spinnerPosmType.setAdapter(adapter_SP);
        spinnerPosmType.setSelection(pmInfo.posmQR.PosmType);
        spinnerPosmType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The first call comes from the initial selection, not from the user.
                if(selectClick == 1)
                {
                    dataChanged = 1;
                }
                selectClick = 1;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        lblPosmName.setText(posmQR.PosmName);
        lblPosmCode.setText(posmQR.PosmCode);
        lblPosmSupplier.setText(posmQR.SupplierName);
        txtPosmSupplierV.setText(posmQR.SupplierName);
        txtPosmPhone.setText(posmQR.SupplierPhone);


        //Ngay sx
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // LocalDateTime.parse expects ISO date-time text with a T separator; other text throws
        // DateTimeParseException to the caller. The result is shown as dd/MM/yyyy.
        String prodDateText =   formatter.format(LocalDateTime.parse(posmQR.ProdDate));
        txtPosmProduceDateV.setText("" + prodDateText);
        txtPosmProduceDateV.setEnabled(false); //Chỉ cho phép xem thông tin.

        // Splits the shown dd/MM/yyyy text into day, month and year. The month is reduced by one
        // because DatePickerDialog takes a zero-based month. The field itself is disabled, so this
        // icon is the only way to change the date, and opening it marks the form changed even if
        // the picker is cancelled.
        imgPosmQRDate.setOnClickListener((v1) -> {
            dataChanged = 1;
            String[] dateParts = txtPosmProduceDateV.getText().toString().split("/");
            DatePickerDialog d = new DatePickerDialog(this, date,
                    Integer.parseInt(dateParts[2]),
                    Integer.parseInt(dateParts[1]) - 1,
                    Integer.parseInt(dateParts[0]));
            d.show();
            // getButton returns buttons only after show, so the colours are set afterwards.
            d.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            d.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        });


        txtPosmWarrantyNote.setText(posmQR.WarrantyNote);

        //Load data.
        String PosmName = posmQR.PosmName;
        String PosmCode = posmQR.PosmCode;
        String SupplierName = posmQR.SupplierName;
        String QRCode = (posmQR.QRCode) ;
        lblPosmName.setText(PosmName);
        lblPosmCode.setText(PosmCode);
        lblPosmSupplier.setText(SupplierName);
        txtPosmSupplierV.setText(SupplierName);
        // A tag already bound to this shop hides both edit controls.
        if(posmQR.ShopId == SHOP.ShopId){ imgEditPosmQR.setVisibility(View.GONE); btnEditPosmQR.setVisibility(View.GONE); }
        TextView lblPosmNameT = (TextView) v.findViewById(R.id.lblPosmNameT);

        //INSTALL DATE.
        LinearLayout llPosmCodeQR = (LinearLayout) v.findViewById(R.id.llPosmCodeQR);
        LinearLayout llPosmProDateQR = (LinearLayout) v.findViewById(R.id.llPosmProDateQR);
        LinearLayout llPosmSuplierQR = (LinearLayout) v.findViewById(R.id.llPosmSuplierQR);
        LinearLayout llPosmNoteQR = (LinearLayout) v.findViewById(R.id.llPosmNoteQR);

        TextView lblPosmInstallDateT = (TextView) v.findViewById(R.id.lblPosmInstallDateT);
        //Hide UI Element.
        if (posmQR.PosmQRType == 1) {
            lblPosmNameT.setText("SET trưng bày");
            lblPosmInstallDateT.setText("Ngày khảo sát");
        } else {
            lblPosmNameT.setText("Tên POSM");
            lblPosmInstallDateT.setText("Ngày lắp đặt");
            llPosmCodeQR.setVisibility(View.VISIBLE);
            llPosmProDateQR.setVisibility(View.VISIBLE);
            llPosmSuplierQR.setVisibility(View.VISIBLE);
            llPosmNoteQR.setVisibility(View.VISIBLE);
        }

        //POSM CODE
        txtPosmCode = (EditText) v.findViewById(R.id.txtPosmCodeX);
        ImageView imgSearchPosmCode = (ImageView) v.findViewById(R.id.imgSearchPosmCode);

        imgSearchPosmCode.setOnClickListener((v1) -> {
            // Opens the code search dialog, which writes into txtPosmCode on this form.
            ShowSearchPosmCode();
        });

        //Edit Shop Data to POSMQR.
        imgEditPosmQR.setOnClickListener((v1 -> {
            // After confirmation, binds the tag to this shop in both the fields and posmQR, and
            // also takes the typed phone. It sets InstallDate and LastUpdated to now as yyyy-MM-dd
            // HH:mm:ss while showing dd/MM/yyyy, highlights the changed fields and reveals the
            // confirm button. Nothing is saved until that button is used.
            Confirm("Thông báo", "Bạn có muốn cập nhật thông tin cửa hàng cho POSM QR Code này?", (dialog, which) -> {
                txtPosmShopCode.setText("" + SHOP.ShopId);
                txtPosmShopName.setText("" + SHOP.ShopName);
                txtPosmAddress.setText("" + SHOP.Address);
                posmQR.ShopId = (int) SHOP.ShopId;
                posmQR.ShopName  = SHOP.ShopName;
                posmQR.ShopAddress  = SHOP.Address;
                posmQR.SupplierPhone = txtPosmPhone.getText().toString();

                DateTimeFormatter formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                LocalDateTime now = LocalDateTime.now();
                String installDateTime =   formatter1.format(now);
                // => Install Date
                String installDateText =   formatter.format(now);
                txtPosmInstallDate.setText("" + installDateText);
                posmQR.InstallDate = installDateTime;
                posmQR.LastUpdated = formatter1.format(now);

                //UI
                txtPosmShopCode.setBackgroundColor(Color.YELLOW);
                txtPosmShopName.setBackgroundColor(Color.YELLOW);
                txtPosmAddress.setBackgroundColor(Color.YELLOW);
                txtPosmShopCode.setTextColor(Color.BLUE);
                txtPosmShopName.setTextColor(Color.BLUE);
                txtPosmAddress.setTextColor(Color.BLUE);
                btnConfirmQR.setVisibility(View.VISIBLE);
            }, (dialog, which) -> {
            });
        }));
        btnEditPosmQR.setOnClickListener((v1 -> {
            // Same as the icon action, except that the phone is not copied, the install date is
            // highlighted too, and this button hides itself.
            Confirm("Thông báo", "Bạn có muốn cập nhật thông tin cửa hàng cho POSM QR Code này?", (dialog, which) -> {
                txtPosmShopCode.setText("" + SHOP.ShopId);
                txtPosmShopName.setText("" + SHOP.ShopName);
                txtPosmAddress.setText("" + SHOP.Address);
                posmQR.ShopId = (int) SHOP.ShopId;
                posmQR.ShopName  = SHOP.ShopName;
                posmQR.ShopAddress  = SHOP.Address;

                DateTimeFormatter formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                LocalDateTime now = LocalDateTime.now();
                String installDateTime =   formatter1.format(now);
                txtPosmInstallDate.setText("" + formatter.format(now));
                posmQR.InstallDate = installDateTime;
                posmQR.LastUpdated = formatter1.format(now);

                //UI
                txtPosmShopCode.setBackgroundColor(Color.YELLOW);
                txtPosmShopName.setBackgroundColor(Color.YELLOW);
                txtPosmAddress.setBackgroundColor(Color.YELLOW);
                txtPosmInstallDate.setBackgroundColor(Color.YELLOW);
                txtPosmShopCode.setTextColor(Color.BLUE);
                txtPosmShopName.setTextColor(Color.BLUE);
                txtPosmAddress.setTextColor(Color.BLUE);
                btnConfirmQR.setVisibility(View.VISIBLE);
                btnEditPosmQR.setVisibility(View.GONE);
            }, (dialog, which) -> {
            });
        }));


        //Location => For Update new location.
        posmQR.Latitude = Latitude;
        posmQR.Longitude = Longitude;

        //Update Data to Control
        if (posmQR.ShopId == 0) {
            txtPosmShopCode.setText("(Chưa có thông tin)");
            txtPosmShopCode.setBackgroundColor(Color.RED);
        } else {
            txtPosmShopCode.setText("" + posmQR.ShopId);
            txtPosmShopCode.setTextColor(Color.BLACK);
            txtPosmShopCode.setBackgroundColor(Color.WHITE);
        }
        if (posmQR.ShopName == null) {
            txtPosmShopName.setText("(Chưa có thông tin)");
            txtPosmShopName.setBackgroundColor(Color.RED);
        } else {
            txtPosmShopName.setText("" + posmQR.ShopName);
            txtPosmShopName.setTextColor(Color.BLACK);
            txtPosmShopName.setBackgroundColor(Color.WHITE);
        }
        if (posmQR.ShopAddress == null) {
            txtPosmAddress.setText("(Chưa có thông tin)");
            txtPosmAddress.setBackgroundColor(Color.RED);
        } else {
            txtPosmAddress.setText("" + posmQR.ShopAddress);
            txtPosmAddress.setTextColor(Color.BLACK);
            txtPosmAddress.setBackgroundColor(Color.WHITE);
        }
        if (posmQR.InstallDate == null || posmQR.InstallDate.equalsIgnoreCase("0001-01-01T00:00:00") ) {
            txtPosmInstallDate.setText("(Chưa có thông tin)");
            txtPosmInstallDate.setBackgroundColor(Color.RED);
        } else {
            // A stored install date is shown as the raw string, unlike the dd/MM/yyyy text that
            // the edit actions write.
            String installDateText = "" + posmQR.InstallDate;
            txtPosmInstallDate.setText(installDateText);
            txtPosmInstallDate.setTextColor(Color.BLACK);
            txtPosmInstallDate.setBackgroundColor(Color.WHITE);
        }

        //Locking TextBox
        txtPosmShopCode.setEnabled(false);
        txtPosmShopName.setEnabled(false);
        txtPosmAddress.setEnabled(false);
        txtPosmInstallDate.setEnabled(false);

        // A new Dialog is created for each scan and kept in dialogQRPOSM so the history copy can
        // dismiss it.
        dialogQRPOSM = new Dialog(this);
        dialogQRPOSM.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQRPOSM.setContentView(v);
        if (!dialogQRPOSM.isShowing()) {
            dialogQRPOSM.show();
        }


        // The history button is shown only when the tag is bound to this shop; a successful
        // confirm also reveals it.
        if(posmQR.ShopId == SHOP.ShopId){

            btnHistoryPosm.setVisibility(View.VISIBLE);
        }
        else{
            btnHistoryPosm.setVisibility(View.GONE);
        }

        //EVENT CONFIRM-QR.
        btnConfirmQR.setOnClickListener((v1) -> {
            // Mis-clicking prevention for 1 sec.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) { return; }
            mLastClickTime = SystemClock.elapsedRealtime();
            // After confirmation, copies the phone, production date, warranty note, supplier and
            // type from the form into posmQR and saves it with UpdatePosmQR. It then uploads the
            // record as a one-element JSON array with FUNCTION CONFIRM_POSM_QR. Status 200 hides
            // the edit icon and shows the history button; other statuses and any exception go to
            // an alert.
            Confirm("Thông báo", "Bạn có chắc muốn xác nhận thông tin QR Code?", (dialog, which) -> {
                try {
                    txtPosmShopCode.setBackgroundColor(Color.WHITE);
                    txtPosmShopName.setBackgroundColor(Color.WHITE);
                    txtPosmAddress.setBackgroundColor(Color.WHITE);

                    //GetData to PosmQR Controller
                    posmQR.SupplierPhone = txtPosmPhone.getText().toString();
                    DateTimeFormatter fm = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                    LocalDateTime ldate = LocalDateTime.now();
                    fm.format(ldate);
                    String ProdDate = "";
                    // dd/MM/yyyy => yyyy-MM-dd
                    if (txtPosmProduceDateV.getText() != null) {
                        // Reorders the split dd/MM/yyyy parts into yyyy-MM-dd. Text without two
                        // slashes throws ArrayIndexOutOfBoundsException into the catch below.
                        String[] dateParts = txtPosmProduceDateV.getText().toString().split("/");
                        ProdDate = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
                    }
                    //update
                    posmQR.ProdDate = ProdDate;
                    posmQR.WarrantyNote = txtPosmWarrantyNote.getText().toString();
                    posmQR.SupplierName = txtPosmSupplierV.getText().toString();
                    // Stores the spinner position, which equals the type id.
                    posmQR.PosmType = spinnerPosmType.getSelectedItemPosition();
                    //UPDATE DATA TO PosmQR Table.
                    posmQRController.UpdatePosmQR(posmQR);
                    Map<String, String> paramsQR = new HashMap<String, String>();
                    paramsQR.put("access_token", Helper.getUser(this).access_token);
                    paramsQR.put("FUNCTION", "CONFIRM_POSM_QR");
                    paramsQR.put("qrcode", "qrcode");
                    paramsQR.put("shopid", "shopid");

                    // UpdatedDate and HasPosmDetails are set after UpdatePosmQR has been called,
                    // just before the upload.
                    posmQR.UpdatedDate = Utility.TODAY(); // =>Latest date
                    posmQR.HasPosmDetails = 0;
                    Log.d("CHECK_QR_X","UPload QR: " + JsonUtils.toJson(posmQR));
                    byte[][] qrInfo = new byte[1][];
                    JSONArray jsonarr = new JSONArray();
                    String jsonString = new Gson().toJson(posmQR);
                    jsonarr.put(new JSONObject(jsonString));
                    // The array text is encoded with the platform default charset.
                    qrInfo[0] = jsonarr.toString().getBytes(Charset.defaultCharset());
                    ResponseModel response = HttpUtils.uploadWithResponse("https://app.example/PosmQRInfo.ashx", paramsQR, qrInfo);
                    if(response.StatusCode == 200){
                        Alert("Thông báo", "Confirm QR Code lên hệ thống thành công");
                        imgEditPosmQR.setVisibility(View.GONE);
                        btnHistoryPosm.setVisibility(View.VISIBLE);
                    }
                    else{
                        Alert("Thông báo", "Confirm QR Code KHÔNG thành công !" + response.StatusCode);
                    }
                } catch (Exception ex) {
                    Alert("Thông báo lỗi", ex.toString());
                }
            }, (dialog, which) -> {
            });

        });
        //btnHistoryPosm Event
        btnHistoryPosm.setOnClickListener((v1)->{
            // Mis-clicking prevention for 1 sec.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) { return; }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Confirming only closes the POSM form.
            Confirm("Thông báo", "Bạn có chắc muốn Làm Khảo sát POSM?", (dialog, which) -> {
                //dismiss Form Update QR POSM INFO.
                dialogQRPOSM.dismiss();
            }, (dialog, which) -> {
            });
        });
        //Exit POSM QR FORM.
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks first, then dismisses the form without saving.
                Confirm("Thông báo", "Bạn có chắc muốn thoát khỏi Form - Thông tin POSM - QR Code?", (dialog, which) -> {
                    dialogQRPOSM.dismiss();
                }, (dialog, which) -> {
                });
            }
        });

        // The request button stays hidden.
        btnRequestQR.setVisibility(View.GONE);
    }

    /**
     * Opens a full-screen search dialog. Its button reveals a sample block and writes a fixed
     * sample code into txtPosmCode. ShowQRModal assigns txtPosmCode, so this method must run after
     * a POSM form has been opened.
     */
    public void ShowSearchPosmCode() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_posm_qr_searchcode, null);
        v.setMinimumHeight(height);
        v.setMinimumWidth(width);
        Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(v);
        if (!dialog1.isShowing()) { dialog1.show(); }

        TextView lblPosmCodeSearch = (TextView) v.findViewById(R.id.lblPosmCodeSearch);
        Button btnSearchPosmCode = (Button) v.findViewById(R.id.btnSearchPosmCode);
        LinearLayout layoutDemoPosmCode = (LinearLayout) v.findViewById(R.id.layout_demo_posmcode);
        layoutDemoPosmCode.setVisibility(View.GONE);
        btnSearchPosmCode.setOnClickListener((v1) -> {
            layoutDemoPosmCode.setVisibility(View.VISIBLE);
            txtPosmCode.setText("P12345601U03.HC1");
        });
    }

    /**
     * Renders a POSM's survey history into layout_posm_qr_data, loading the model for the same QR
     * code from the local database when the given model has no details. Rows are grouped by runs
     * of equal PosmName, ignoring case. For rows named A, A, B, the output is title 1 for A with
     * its category line and two value lines, then title 2 for B with its lines.
     */
    public void ShowPosmHistoryData(PosmQRModel pmInfo){
        PosmQRModel posmModel = pmInfo;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_posm_qr_data, null);
        v.setMinimumHeight(height);
        v.setMinimumWidth(width);
        //Load => POSM History
        Dialog dialog = new Dialog(this);
        // Without details in the model, load them from the local database.
        if(pmInfo.viewPosmResultDetails == null)
            posmModel = posmQRController.getPosmQRModelByPosmQR(pmInfo.posmQR.QRCode);

        Log.d("CHECK_POSM_V",  "POSMDET: " + JsonUtils.toJson(posmModel));
        if(posmModel != null && posmModel.viewPosmResultDetails != null) {
            List<ViewPosmResultModel> lstPosmHT = posmModel.viewPosmResultDetails;
            ViewPosmResultModel posmHis = new ViewPosmResultModel();
            // Add tittle for next POSM
            String TittlePosm = "";
            // i numbers the titles and advances only when the name changes, so a name that
            // reappears after another name gets a new number.
            int i = 1; //Index Posm Tittle.
            for (int idx = 0; idx < lstPosmHT.size(); idx++) {
                posmHis = lstPosmHT.get(idx);
                if(TittlePosm.equalsIgnoreCase(lstPosmHT.get(idx).PosmName)){
                    //History Values secondary
                    if(posmHis.ValueStr != null){
                        // A later row of the same run adds only its SurveyName: ValueStr line, and
                        // adds nothing when it has no value.
                        LinearLayout ll_history = new LinearLayout(this);
                        TextView tv_history = new TextView(this);
                        tv_history.setText(posmHis.SurveyName + ": " + posmHis.ValueStr);
                        ll_history.addView(tv_history);
                        LinearLayout layoutObj = (LinearLayout) v.findViewById(R.id.layout_POSMQR_data);
                        layoutObj.addView(ll_history);
                    }
                }
                else{
                    // The first row of a run adds a grey title, numbered and followed by the code,
                    // then a Cate - Brand line, then its own value line.
                    TittlePosm = lstPosmHT.get(idx).PosmName;
                    LinearLayout llTittle = new LinearLayout(this);
                    llTittle.setBackgroundColor(Color.LTGRAY);
                    llTittle.setPadding(5,5,5,5);
                    llTittle.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 20, 0, 0);

                    //POSM Tittle.
                    TextView tv_tittle = new TextView(this);
                    tv_tittle.setText(i + ". " + TittlePosm + "  - " + posmHis.PosmCode); i++;
                    llTittle.addView(tv_tittle);
                    LinearLayout layoutObj = (LinearLayout) v.findViewById(R.id.layout_POSMQR_data);
                    layoutObj.addView(llTittle, layoutParams);

                    //Add POSM Details.
                    LinearLayout ll_history = new LinearLayout(this);
                    TextView tv_history = new TextView(this);
                    tv_history.setText(posmHis.Cate + " - " + posmHis.Brand);
                    ll_history.addView(tv_history);
                    layoutObj.addView(ll_history);
                    //History Values primary
                    if(posmHis.ValueStr != null){
                        ll_history = new LinearLayout(this);
                        tv_history = new TextView(this);
                        tv_history.setText(posmHis.SurveyName + ": " + posmHis.ValueStr);
                        ll_history.addView(tv_history);
                        layoutObj = (LinearLayout) v.findViewById(R.id.layout_POSMQR_data);
                        layoutObj.addView(ll_history);
                    }

                }
            }

            //Copy To New POSM Survey.
            LinearLayout ll_history = new LinearLayout(this);
            LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 0);
            Button btLastPOSMHistory = new Button(this);
            btLastPOSMHistory.setText("Chỉnh sửa thông tin Khảo sát POSM.");
            btLastPOSMHistory.setMinimumWidth(0);
            btLastPOSMHistory.setHeight(40);
            ll_history.addView(btLastPOSMHistory);
            LinearLayout layoutObj = (LinearLayout) v.findViewById(R.id.layout_POSMQR_data);
            layoutObj.addView(ll_history);

            PosmShopResult posmshopresult = posmQRController.GetPosmShopResult((int) SHOP.ShopId);
            if ( posmshopresult!= null  && posmshopresult.isCopy !=null  && posmshopresult.isCopy == 1)
            {
                btLastPOSMHistory.setVisibility(View.GONE);
            }
            // Confirming copies this history through CopyPosmHistory, calls onResume to rebuild
            // the pages, and closes this dialog and the QR form. dialogQRPOSM must have been set
            // by an earlier ShowQRModal, or the dismiss throws.
            btLastPOSMHistory.setOnClickListener((V)->{
                Confirm("Thông báo", "Bạn có chắc muốn chỉnh sửa thông tin khảo sát POSM này? Nếu đang làm khảo sát POSM hôm nay sẽ bị xóa.", (dialog1, which) -> {
                    posmQRController.CopyPosmHistory(pmInfo);
                    onResume();
                    pager.getAdapter().notifyDataSetChanged();
                    dialog.dismiss();
                    dialogQRPOSM.dismiss();
                }, (dialog1, which) -> {
                });
            });

        }
        else{
            // Shown when neither the given model nor the local lookup holds details.
            LinearLayout llTittle = new LinearLayout(this);
            TextView tv_tittle = new TextView(this);
            tv_tittle.setText("QRCODE này Không có lịch sử Khảo sát POSM");
            llTittle.addView(tv_tittle);
            LinearLayout layoutObj = (LinearLayout) v.findViewById(R.id.layout_POSMQR_data);
            layoutObj.addView(llTittle);
        }

        // requestWindowFeature must precede setContentView. The rows built above are already
        // inside v when it is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        if (!dialog.isShowing()) { dialog.show(); }
        ImageView imgExit = (ImageView) v.findViewById(R.id.imgExit);
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confirm("Thông báo", "Bạn có chắc muốn thoát khỏi Form - Lịch sử Khảo sát POSM?", (dialog1, which) -> {
                    //dismiss Form Check POSM History.
                    dialog.dismiss();
                }, (dialog1, which) -> {
                });
            }
        });
    }

    public int CheckPosmQRHasHistoryData(String QRCODE) {
        new PosmQRModel();
        return 0;
    }

    /**
     * Listener for both audit spinners. A touch sets isTouch, and a selection is acted on only
     * while that flag is set, so changes made by setSelection during setup or restore are ignored.
     * Each handled pick clears the flag again.
     */
    public class OnItemSelected implements AdapterView.OnItemSelectedListener, View.OnTouchListener
    {
        public Spinner spinner;
        public boolean isTouch = false;

        public OnItemSelected(Spinner spinner1)
        {
            spinner = spinner1;
            spinner.setOnItemSelectedListener(this);
            spinner.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the spinner still handle the touch and open its list.
            isTouch = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            //AuditResult
            if(spinner.getId() == spinner_AuditResult.getId() && isTouch == true)
            {
                //SetDefault AR/AF
                AR = "TC"; AF = 0;
                // Position 0 saves success at once. Any other position asks first: yes saves KTC
                // with AF 1, and no puts the selection back to 0.
                if (position == 0)
                {
                    selectedSpiner = "ThanhCong";
                    spinner_AuditFaild.setVisibility(View.GONE);

                    spinner_AuditResult.setVisibility(View.VISIBLE);
                    updateDataSpinner();
                    isTouch = false;
                }
                else
                {
                    Confirm("Thông báo", "Hệ thống sẽ ghi nhận kết quả không thành công cho cửa hàng. Bạn có đồng ý không?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            selectedSpiner = "KhongThanhCong";
                            spinner_AuditFaild.setVisibility(View.VISIBLE);
                            spinner_AuditResult.setVisibility(View.VISIBLE);

                            //Set Auditfaild value.
                            AR = "KTC"; AF = 1;
                            updateDataSpinner();
                            //Finish
                            isTouch = false;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            spinner_AuditResult.setSelection(0);//Set Lai la thanh' cong.
                            isTouch = false;
                        }
                    });
                }
            }

            //AuditFaild
            if(spinner.getId() == spinner_AuditFaild.getId() && isTouch == true)
            {
                // lm.get(position) relies on adapter_AF holding lm's entries in the same order.
                // The chosen Id is saved and copied into auditresult.
                final MasterListInfo selected = lm.get(position);
                auditController.ActionData(SHOP.ShopId, DateTime.today(), null, null, "AuditFaild", String.valueOf(selected.Id));
                auditresult.AuditFaild = selected.Id;
                isTouch = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    }

    /**
     * Debounces comment edits. Each change cancels the pending save and schedules a new one 500 ms
     * later on the main thread, so a burst of typing produces one ActionData write holding the
     * final text. The save is skipped if the field has lost focus by then.
     */
    public class TextChanged  implements TextWatcher {
        public EditText editText;
        /**
         * Bound to the main looper, so the delayed save runs on the UI thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable work;

        public TextChanged(EditText edit) {
            editText = edit;
            edit.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        // Saves the note 500 ms after the last change.
        @Override
        public void afterTextChanged(final Editable editable) {
            handler.removeCallbacks(work);
            work = new Runnable() {
                @Override
                public void run() {
                    if (editText.hasFocus()) {
                        try {
                            auditController.ActionData(SHOP.ShopId, DateTime.today(), null, null, "AuditNote", editable.toString());
                            auditresult.AuditNote = (editable.toString() == null ? null : editable.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            handler.postDelayed(work, 500);
        }
    }

    /**
     * Holds pages as class, title, Bundle and code entries, and creates each fragment from them on
     * demand. It installs itself on the ViewPager as both adapter and page listener. Being static,
     * it reaches the activity's views only through the static fields.
     */
    private static class PagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
    {
        //region Properties...
        private final Context context;
        private final ArrayList<PageInfo> mPages = new ArrayList<PageInfo>();
        //endregion

        public PagerAdapter(FragmentActivity ft, ViewPager view) {
            super(ft.getSupportFragmentManager());
            context = ft;
            view.setAdapter(this);
            // setOnPageChangeListener replaces any earlier listener, so only the newest adapter
            // receives page events.
            view.setOnPageChangeListener(this);
        }

        public void AddPage(final Class<? extends Fragment> clss, String title, Bundle args, String code)
        {
            final PageInfo info = new PageInfo(clss, title, args, code);
            // Each added page notifies the pager immediately, so the count grows one page at a
            // time during onResume.
            mPages.add(info); notifyDataSetChanged();
        }

        public PageInfo getPage(int i) { return mPages.get(i); }

        @Override
        public Fragment getItem(int i)
        {
            final PageInfo info = mPages.get(i);
            // Fragment.instantiate creates the fragment by class name with the page's Bundle as
            // its arguments, so each page class needs a public no-argument constructor.
            return Fragment.instantiate(context, info.clss.getName(), info.args);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return mPages.get(i).Title;
        }

        @Override
        public int getCount() { return mPages.size(); }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Indexes 0 and 1, shop info and overview, show the result spinner and the comment
            // box, and show the failure spinner only for a KTC result. Other tabs hide all three.
            // The index and code are then saved for onResume.
            PageInfo page = getPage(i);
            Log.d("CHECK_PAGE","PAGE_ACTIVE: **** " + page.Title + " - " + page.code);

            //Hien thi ComboBox cho Tap [Overview]
            if(i == 1 || i == 0) {
                spinner_AuditResult.setVisibility(View.VISIBLE);
                if("KTC".equals(auditresult.AuditResult)) {
                    spinner_AuditFaild.setVisibility(View.VISIBLE);
                }
                edit_Comment.setVisibility(View.VISIBLE);
            } else {
                spinner_AuditResult.setVisibility(View.GONE);
                spinner_AuditFaild.setVisibility(View.GONE);
                edit_Comment.setVisibility(View.GONE);
            }

            //Save page index
            try {
                //Get Share Prefernece
                SharedPreferences settings = context.getSharedPreferences("acacyumer", Context.MODE_PRIVATE);
                //Editor Object of Shared Preference
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("CURRENTTAB", i);

                editor.putString("CurrentTabCode", page.code);
                // commit writes synchronously, so the index is stored before the refresh below.
                editor.commit();
            }catch(Exception ex){
                Log.e("CHECK","CU: " + ex.toString());
            }

            notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        //region //Page Info
        static final class PageInfo {
            private final Class<? extends Fragment> clss;
            private final Bundle args;
            private final String Title;
            private final String code;

            PageInfo(Class<? extends Fragment> _class, String title, Bundle _args, String _code) {
                Title = title; //Set Page Title
                args = _args; clss = _class;
                code = _code;
            }
        }
        //endregion
    }

    /**
     * RecyclerView adapter over POSM QR models; each row binds its position number and a fixed
     * label. Each position reports its own view type and each holder is marked non-recyclable.
     * lvPosmHistory must be set before construction, because the constructor touches its pool.
     */
    private class PosmHistoryAdapter extends RecyclerView.Adapter<PosmHistoryAdapter.ViewHolder> {
        List<PosmQRModel> lstPosmQRModelData;

        public PosmHistoryAdapter(List<PosmQRModel> curPosmHistoryData) {
            this.lstPosmQRModelData = curPosmHistoryData;
            // A pool size of 0 for type 0 keeps the first row's holder out of the pool. Every
            // other position has its own type.
            lvPosmHistory.getRecycledViewPool().setMaxRecycledViews(0,0);
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View row = getLayoutInflater().inflate(R.layout.item_posm_kpi_history, null);
            return new ViewHolder(row);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.txtName_POSMQR.setText( (position +1) +"/ " + "TEST TEST UI");
        }

        @Override
        public int getItemCount() {
            return lstPosmQRModelData != null ? lstPosmQRModelData.size() : 0 ;
        }
        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, or 0 when the list is null.
            return lstPosmQRModelData != null ? (long) position :  0;
        }
        @Override
        public void setHasStableIds (boolean hasStableIds)
        {
            super.setHasStableIds(hasStableIds);
        }
        @Override
        public int getItemViewType(int position) {
            // Returning the position as the type gives every row a distinct view type.
            return position;
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName_POSMQR;
            public ViewHolder(View row) {
                super(row);
                txtName_POSMQR = (TextView) row.findViewById(R.id.txtName_POSMQR);
                // Non-recyclable holders are discarded instead of being reused for another
                // position.
                setIsRecyclable(false);
            }
        }
    }
}
