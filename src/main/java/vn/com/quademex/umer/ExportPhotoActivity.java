/*
 * Lets the user pick a date with three spinners and copies that day's audit photos into
 * Download/Unime/<AuditDate>/<ShopId>/, giving each file a readable name and a caption. The
 * spinner listeners keep day, month and year and rebuild selectdate, a yyyyMMdd int that every
 * photo query uses. A tap on Export disables the button, shows a dialog the user cannot cancel and
 * posts arg1 == 1 to handler. The handler then starts a worker thread that runs
 * ExportCommandoPhoto for users whose TypeId is 10 and ExportPhoto for everyone else. Each
 * success, empty-result and error branch of those two methods dismisses the dialog and re-enables
 * the button, either through the arg1 == 2 message or directly through runOnUiThread.
 */
package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.ImageSaver;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.ExportPhotoInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.core.StringUtils;

/**
 * The activity is its own click listener, so onClick handles both the export button and the
 * go-to-folder button.
 */
public class ExportPhotoActivity extends YActivity implements View.OnClickListener {
    private Button btnExport;
    private Button btnGoTo;
    private Spinner spnNgay;
    private Spinner spnThang;
    private Spinner spnNam;
    private Spinner spnShop;
    private DDLAdapter adapter_Ngay;
    private DDLAdapter adapter_Thang;
    private DDLAdapter adapter_Nam;
    private DDLAdapter adapter_Shop;
    /**
     * Created in onCreate, shown when an export starts, and dismissed only by the export branches.
     */
    private ProgressDialog progress = null;
    /**
     * day, month and year hold calendar values, not spinner positions: the listeners add 1 to the
     * position for day and month, and 2018 for year.
     */
    private int day = 0;
    private int month = 0;
    private int year = 0;
    /**
     * Holds a yyyyMMdd value, for example 20240307. It starts as Utility.TODAY() and is rebuilt by
     * SelectDate after every spinner selection.
     */
    private int selectdate;
    PhotoController PCtr;
    /**
     * Written by the worker thread and replaced on each export.
     */
    private List<ExportPhotoInfo> listPhoto;
    private List<AuditResultInfo> auditResultInfoList;

    private AdapterView.OnItemSelectedListener SelectNgay = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 is day 1.
            day = position + 1;

            SelectDate();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private AdapterView.OnItemSelectedListener SelectThang = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            month = position + 1;

            SelectDate();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemSelectedListener SelectNam = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // The 2018 offset matches the year list that onCreate builds, which starts at 2018.
            year = position + 2018;

            SelectDate();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportphoto);

        this.btnExport = find(R.id.btnExportPhoto).AsButton();
        this.btnGoTo =  find(R.id.btnGotoFolder).AsButton();
        this.spnNgay = find(R.id.spinner_Ngay).AsSpinner();
        this.spnThang = find(R.id.spinner_Thang).AsSpinner();
        this.spnNam = find(R.id.spinner_Nam).AsSpinner();
        this.spnShop = find(R.id.spinner_Shop).AsSpinner();

        this.adapter_Ngay = DDLAdapter.create(getApplicationContext(), this.spnNgay, new ArrayList<>());
        this.adapter_Thang = DDLAdapter.create(getApplicationContext(), this.spnThang, new ArrayList<>());
        this.adapter_Nam = DDLAdapter.create(getApplicationContext(), this.spnNam, new ArrayList<>());
        this.adapter_Shop = DDLAdapter.create(getApplicationContext(), this.spnShop, new ArrayList<>());
        PCtr = new PhotoController(getApplicationContext());
        int today = Utility.TODAY();
        String strToDay = "" + today;
        // Utility.TODAY() is read as an eight-digit yyyyMMdd number: digits 0-3 give the year, 4-5
        // the month and 6-7 the day. A value with fewer digits throws here.
        this.year = Integer.parseInt(strToDay.substring(0, 4));
        this.month = Integer.parseInt(strToDay.substring(4, 6));
        this.day = Integer.parseInt(strToDay.substring(6, 8));
        this.selectdate = Utility.TODAY();

        // The spinners list days 1 to 31, months 1 to 12 and years 2018 to 2031, in the same order
        // as the offsets the listeners apply.
        for(int j = 1; j < 32; j++){
            adapter_Ngay.addItem(""+ j , ""+ j, j);
        }

        for(int j = 1; j < 13; j++){
            adapter_Thang.addItem(""+ j , ""+ j, j);
        }

        for(int j = 2018; j < 2032; j++){
            adapter_Nam.addItem(""+ j, ""+ j, j);
        }

        // The listeners are attached before setSelection, so selecting today's values also runs
        // through SelectDate. It rebuilds the same yyyyMMdd value that selectdate already holds.
        this.spnNgay.setOnItemSelectedListener(this.SelectNgay);
        this.spnThang.setOnItemSelectedListener(this.SelectThang);
        this.spnNam.setOnItemSelectedListener(this.SelectNam);

        this.spnNgay.setSelection(this.day - 1);
        this.spnThang.setSelection(this.month - 1);
        this.spnNam.setSelection(this.year - 2018);

        // Only the employee name is taken from the stored login JSON. A missing entry leaves the
        // label unchanged, and malformed JSON is only printed.
        SharedPreferences sharedPref = this.getSharedPreferences("acacyumer", MODE_PRIVATE);
        String loginjson = sharedPref.getString("acacyumer", null);
        if(loginjson != null){
            try{
                JSONObject jsonObject = new JSONObject(loginjson);
                JSONLogin info = new JSONLogin();
                info.bindFrom(jsonObject);
                find(R.id.lblEmployeeName).AsTextView().setText(info.EmployeeName);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        btnExport.setOnClickListener(this);
        this.btnGoTo.setOnClickListener(this);
        // With GONE the go-to-folder button is not shown and takes no clicks.
        this.btnGoTo.setVisibility(View.GONE);

        progress = new ProgressDialog(this);
        progress.setMessage("Please wait ...");
        progress.setIndeterminate(false);
        // The dialog cannot be cancelled, so it stays up until an export branch dismisses it.
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        File dir = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_MUSIC)));
        Log.d("GAGAGAG: ", dir.getPath());

        // A builder with no detect calls produces a VM policy that checks nothing, and it replaces
        // any VM policy set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Rebuilds the shop spinner from a new empty adapter and then adds one entry per store: the
     * key is the ShopId and the label is "ShopId-ShopName", for example "12-Store A". A null or
     * empty list leaves the spinner empty.
     */
    private void UpdateShopList(){
        List<StoreListInfo> list = this.PCtr.GetShopByDateCommando(this.selectdate);
        Log.i("CheckShopList", this.selectdate + " " + JsonUtils.toJson(list));
        this.adapter_Shop = DDLAdapter.create(getApplicationContext(), this.spnShop, new ArrayList<>());
        if(list != null && list.size() > 0){
            for (StoreListInfo p : list) {
                String s = p.ShopId + "-" + p.ShopName;
                this.adapter_Shop.addItem(String.valueOf(p.ShopId), s, String.valueOf(p.ShopId));
            }
        }
    }

    // Builds the selected date as an int in yyyyMMdd form
    private void SelectDate(){
        // Pads month and day to two digits so the value always has eight digits. For example, year
        // 2024, month 3 and day 7 give "2024" + "03" + "07", which is 20240307.
        String sg = "" + this.year;
        if(this.month < 10){
            sg += "0"+ this.month;
        }else{
            sg += this.month;
        }
        if (this.day < 10) {
            sg += "0"+ this.day;
        }else{
            sg += this.day;
        }
        selectdate = Integer.parseInt(sg);
    }

    // arg1 == 1: start the export, arg1 == 2: export finished
    Handler handler = new Handler(msg -> {
        if(msg.arg1 == 1) {
            // The export runs on its own thread, off the UI thread; it posts its view, dialog and
            // alert changes back through runOnUiThread or the arg1 == 2 message.
            new Thread(() -> {
                // Helper.getUser is read on the worker thread. TypeId 10 selects the commando
                // naming scheme, based on PhotoNote and FrameName.
                if(Helper.getUser(getApplicationContext()).TypeId==10){
                    ExportCommandoPhoto();
                } else {
                    ExportPhoto();
                }
            }).start();
        }
        if (msg.arg1 == 2) {
            Alert("Thông báo", "Đã xuất hình ngày "+selectdate+ " trong thư mục Download/Unime/"+selectdate+"/");
            // Completion resets the UI in one place: the alert, the dialog dismissal and the
            // button text and state.
            progress.dismiss();
            btnExport.setText("Xuất Ảnh");
            btnExport.setEnabled(true);
        }
        // Returning false also lets the default handleMessage run, which does nothing for a plain
        // Handler.
        return false;
    });

    private void ExportPhoto(){
        try {
            AuditController aCtr = new AuditController(this);
            // A non-empty master list for key ExportImage2021 and this employee selects
            // GetPhotosV2. A null or empty list falls back to GetPhotos, and both queries take
            // selectdate.
            List<MasterListInfo> listMaster = aCtr.ListMaster("ExportImage2021",
                    Helper.getUser(getApplicationContext()).EmployeeId);
            if(listMaster != null && listMaster.size()>0) {
                listPhoto = PCtr.GetPhotosV2(this.selectdate);
            }else {
                listPhoto = PCtr.GetPhotos(this.selectdate);
            }

            if(listPhoto != null && listPhoto.size() > 0){
                // The counters restart whenever ShopId differs from the previous photo, so
                // numbering runs per group of consecutive equal ShopIds. For example, ShopIds 5,
                // 5, 7 with ImageType 0 give checkin1 and checkin2 in folder 5, then checkin1 in
                // folder 7.
                int Shopid = listPhoto.get(0).ShopId;
                int Checkin = 0;
                int Checkout = 0;
                int Overview = 0;
                int Frame = 0;
                int OverviewDisplay = 0;
                int Other = 0;
                for(int j = 0; j < listPhoto.size(); j++){
                    if(Shopid != listPhoto.get(j).ShopId){
                        Shopid = listPhoto.get(j).ShopId;
                        Checkin = 0;
                        Checkout = 0;
                        Overview = 0;
                        Frame = 0;
                        OverviewDisplay = 0;
                        Other = 0;
                    }
                    ExportPhotoInfo info = listPhoto.get(j);
                    // ImageType values other than 0 to 4 (request photos are 5) are named Hinh,
                    // Hinh2, Hinh3 and so on.
                    String ImgName = "Hinh";
                    // Each ImageType matches at most one of these branches, and each branch bumps
                    // only its own counter.
                    if(info.ImageType == 0){
                        Checkin += 1;
                        ImgName = "checkin"+Checkin+".jpg";
                    }
                    if(info.ImageType == 1){
                        Checkout += 1;
                        ImgName = "checkout"+Checkout+".jpg";
                    }
                    if(info.ImageType == 2){
                        Overview += 1;
                        ImgName = "overview"+Overview+".jpg";
                    }
                    if(info.ImageType == 3){
                        Frame += 1;
                        ImgName = "frame"+Frame+".jpg";
                    }
                    if(info.ImageType == 4){
                        OverviewDisplay +=1;
                        ImgName = "overviewdisplay"+OverviewDisplay+".jpg";
                    }
                    if(info.ImageType < 0 || info.ImageType > 4){
                        Other += 1;
                        if(Other > 1){
                            ImgName = "Hinh"+Other;
                        }
                    }

                    // The caption reads "[ShopId] dd/MM/yyyy HH:mm:ss". java.sql.Date keeps the
                    // full millisecond value of ImageTime, so the pattern still prints the time,
                    // for example "[12] 07/03/2024 14:05:09".
                    ImageSaver.SaveImage(info.ImagePath, Environment.getExternalStorageDirectory() + "//Download//Unime//"
                                    + info.AuditDate +"//"+info.ShopId+"//",
                            ImgName,"["+info.ShopId+"] "+ new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(info.ImageTime)),
                            info.ShopName, info.Address, info.Region);
                }
                // Completion is posted as arg1 == 2, so the alert and button reset run on the UI
                // thread.
                Message msg = new Message();
                new Thread(){
                    public  void run(){
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                }.start();
            }else {
                // When the query returns nothing, the UI is restored here on the UI thread;
                // arg1 == 2 is never sent on this path.
                runOnUiThread(() -> {
                    Alert("Thông báo", "Không có hình để xuất");
                    progress.dismiss();
                    btnExport.setEnabled(true);
                    btnExport.setText("Xuất Ảnh");
                });
            }
        }catch (Exception ex){
            // Any exception, from the queries or from SaveImage, ends the whole export and shows
            // its message. Files saved before the failure stay on disk.
            runOnUiThread(() -> {
                progress.dismiss();
                btnExport.setEnabled(true);
                btnExport.setText("Xuất Ảnh");
                Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
            });
        }
    }

    private void ExportCommandoPhoto(){
        try {
            AuditController aCtr = new AuditController(this);
            List<MasterListInfo> listMaster = aCtr.ListMaster("ExportImage2021",
                    Helper.getUser(getApplicationContext()).EmployeeId);
            // Same rule as ExportPhoto, written the other way round: a null or empty master list
            // uses GetCommandoPhotos, and a non-empty one uses GetCommandoPhotosv2.
            if(listMaster == null || listMaster.size() == 0) {
                listPhoto = PCtr.GetCommandoPhotos(this.selectdate);
            }else {
                listPhoto = PCtr.GetCommandoPhotosv2(this.selectdate);
            }
            if(listPhoto != null && listPhoto.size() > 0){

                // Overview photos are numbered per shop, as the list is ordered by ShopId: the
                // first keeps Hinh_Overview.jpg, the next are Hinh_Overview2.jpg and so on.
                int Shopid = 0;
                int Overview = 0;
                for(int j = 0; j < listPhoto.size(); j++){
                    // Each photo has its own try, but the first failure restores the UI, shows the
                    // error and returns. In that case arg1 == 2 is never sent, and files already
                    // saved stay.
                    try {
                        ExportPhotoInfo info = listPhoto.get(j);
                        // The name stays empty when PhotoNote is none of BEFORE, AFTER or
                        // OVERVIEW, or when FrameName is blank; such a photo is left out below.
                        String ImgName = "";
                        String PhotoNote = info.PhotoNote;
                        // A null PhotoNote matches none of the notes below.
                        boolean check = "BEFORE".equals(PhotoNote);
                        if(check){
                            if(StringUtils.IsNullOrWhiteSpace(info.FrameName) == false){
                                String vn = Utility.removeAccent(info.FrameName);
                                // After removeAccent, spaces are dropped and slashes become
                                // hyphens, so a frame name that comes out as "Ke 1/2" becomes
                                // "Ke1-2_Before.jpg" and does not create a subfolder.
                                String s = vn.replaceAll(" ", "") + "_Before.jpg";
                                s = s.replace("/", "-");
                                ImgName =  s;
                            }
                        }

                        if("AFTER".equals(info.PhotoNote)){
                            if(StringUtils.IsNullOrWhiteSpace(info.FrameName) == false){
                                String vn = Utility.removeAccent(info.FrameName);
                                String s = vn.replaceAll(" ", "") + "_After.jpg";
                                s = s.replace("/", "-");
                                ImgName = s;
                            }
                        }

                        if("OVERVIEW".equals(info.PhotoNote)){
                            // Shopid changes only on OVERVIEW photos, so BEFORE and AFTER photos
                            // in between do not restart the count. Because the counter starts at
                            // 0, the first overview photo always gets 1, whatever its ShopId.
                            Overview = Shopid == info.ShopId ? Overview + 1 : 1;
                            Shopid = info.ShopId;
                            ImgName = Overview == 1 ? "Hinh_Overview.jpg" : "Hinh_Overview" + Overview + ".jpg";
                        }
                        // An empty name would make the shop's folder itself the target file.
                        if(ImgName.isEmpty()){
                            continue;
                        }
                        // A controller is created for each saved photo. GetNameValue, looked up by
                        // ShopId and AuditDate, gives the bracketed label in the caption in place
                        // of the raw ShopId.
                        CommandoController commandoCtr = new CommandoController(getApplicationContext());

                        String ShopCode = commandoCtr.GetNameValue(info.ShopId, info.AuditDate);
                        ImageSaver.SaveImage(info.ImagePath, Environment.getExternalStorageDirectory() + "//Download//Unime//"
                                        + info.AuditDate +"//"+info.ShopId+"//",
                                ImgName,"["+ShopCode+"] "+ new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(info.ImageTime)),
                                info.ShopName, info.Address, info.Region);
                    }catch (Exception e){
                        runOnUiThread(() -> {
                            progress.dismiss();
                            btnExport.setEnabled(true);
                            btnExport.setText("Xuất Ảnh");
                            Alert(R.drawable.ic_launcher, "Thông báo", e.getMessage());
                        });
                        return;
                    }
                }
                Message msg = new Message();
                new Thread(){
                    public  void run(){
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                }.start();
            }else {
                runOnUiThread(() -> {
                    Alert("Thông báo", "Không có hình để xuất");
                    progress.dismiss();
                    btnExport.setEnabled(true);
                    btnExport.setText("Xuất Ảnh");
                });
            }
        }catch (Exception ex){
            runOnUiThread(() -> {
                progress.dismiss();
                btnExport.setEnabled(true);
                btnExport.setText("Xuất Ảnh");
                Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The button is disabled before the start message is posted, so another export cannot
        // begin until an ending branch enables it again.
        if(view.getId() == R.id.btnExportPhoto){
            btnExport.setText("Đang xuất hình...");
            btnExport.setEnabled(false);
            progress.show();
            // The start message goes out from a throwaway thread. The handler still receives it on
            // the main thread and starts the worker thread from there.
            Message msg = new Message();
            new Thread(){
                public  void run(){
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            }.start();
        }
        if(view.getId() == R.id.btnGotoFolder){
            openFolder("DOWNLOAD");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result shows an alert, and that alert shows the numeric request code.
        // Other results are ignored.
        if(resultCode == RESULT_OK){
            Alert("Thông Báo", "" + requestCode);
        }
    }

    public void openFolder(String folderName) {
        // Opens the document picker with data set from a fixed path string and any MIME type.
        // Because it is started with startActivity, it returns no result to onActivityResult.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        Uri uri = Uri.parse("/storeage/emulated/0/Download/");

        intent.setDataAndType(uri, "*/*");

        startActivity(intent);
    }

}
