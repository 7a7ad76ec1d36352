/*
 * Lets the user pick a date with three spinners and exports that day's audit photos as named JPEG
 * files. Choosing a day, month or year rebuilds selectdate, a yyyyMMdd number. Pressing Export
 * reloads listPhoto from PhotoController for that date and hands it to an ExportPhotos runnable on
 * a YThread worker. The worker saves each photo through ImageSaver.SaveImage2021 under
 * Download/Unime/<AuditDate>/<ShopId>/, naming files by USER.TypeId, then posts a completion or
 * error message back to the UI thread. The worker, its task and the progress dialog are fields
 * shared by onClick, the runnable, onStop and onDestroy.
 */
package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.ImageSaver;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.core.WorkingProcessListener;
import vn.com.quademex.umer.core.YThread;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.ExportPhotoInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.core.StringUtils;

/**
 * The activity registers itself as the worker's process listener, and every stop request in this
 * class goes through thread.listener.onStop.
 */
public class ExportPhotoActivity2021 extends YActivity implements View.OnClickListener, WorkingProcessListener {

    private Button btnExport, btnGoTo;
    private Spinner spnNgay, spnThang, spnNam, spnShop;
    private DDLAdapter adapter_Ngay, adapter_Thang, adapter_Nam, adapter_Shop;
    private PhotoController PCtr;
    private List<ExportPhotoInfo> listPhoto;
    private List<AuditResultInfo> auditResultInfoList;
    private ProgressDialog progress = null;
    private YThread thread;
    public JSONLogin USER;
    /**
     * day, month and year hold the parts picked in the spinners; selectdate is rebuilt from them
     * by SelectDate and feeds the photo query, SaveImage2021 and the completion message.
     */
    private int day = 0, month = 0, year =0, selectdate;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_exportphoto);

        btnExport = find(R.id.btnExportPhoto).AsButton();
        btnGoTo = find(R.id.btnGotoFolder).AsButton();
        spnNgay = find(R.id.spinner_Ngay).AsSpinner();
        spnThang = find(R.id.spinner_Thang).AsSpinner();
        spnNam = find(R.id.spinner_Nam).AsSpinner();
        spnShop = find(R.id.spinner_Shop).AsSpinner();

        // The adapters start empty and are filled below, each item storing its own number as the
        // value.
        adapter_Ngay = DDLAdapter.create(getApplicationContext(), spnNgay, new ArrayList<>());
        adapter_Thang = DDLAdapter.create(getApplicationContext(), spnThang, new ArrayList<>());
        adapter_Nam = DDLAdapter.create(getApplicationContext(), spnNam, new ArrayList<>());
        adapter_Shop = DDLAdapter.create(getApplicationContext(), spnShop, new ArrayList<>());

        PCtr = new PhotoController(getApplicationContext());

        int TODAY = Utility.TODAY();

        // Utility.TODAY() is read as an eight-digit yyyyMMdd number, for example 20240305 gives year
        // 2024, month 3 and day 5. Any other digit count breaks these substrings.
        year = Integer.parseInt((""+TODAY).substring(0, 4));
        month = Integer.parseInt((""+TODAY).substring(4,6));
        day = Integer.parseInt((""+TODAY).substring(6, 8));
        selectdate = Utility.TODAY();

        // The day list is fixed at 1 to 31 for every month and year.
        for(int i = 1; i < 32; i++){
            adapter_Ngay.addItem(i+"",i+"",i);
        }
        for(int i = 1; i < 13; i++){
            adapter_Thang.addItem(i+"",i+"",i);
        }
        // Years run from 2018 to 2031, so a year's spinner position is year minus 2018, the offset
        // used by setSelection below and by SelectNam.
        for(int i = 2018; i < 2032; i++){
            adapter_Nam.addItem(i+"",i+"",i);
        }

        // Listeners are attached before the initial selections, so those selections reach day,
        // month and year through the same path as user picks; selectdate already holds today's
        // value meanwhile.
        spnNgay.setOnItemSelectedListener(SelectNgay);
        spnThang.setOnItemSelectedListener(SelectThang);
        spnNam.setOnItemSelectedListener(SelectNam);

        spnNgay.setSelection(day-1);
        spnThang.setSelection(month-1);
        spnNam.setSelection(year-2018);

        // The saved login JSON only supplies the employee name label: a missing value skips it,
        // and bad JSON just prints a stack trace.
        SharedPreferences pr = getSharedPreferences("acacyumer", Context.MODE_PRIVATE);
        String sLogin = pr.getString("acacyumer", null);

        if (sLogin != null) {
            try {
                JSONObject obj = new JSONObject(sLogin);
                JSONLogin cls = new JSONLogin();
                cls.bindFrom(obj);
                find(R.id.lblEmployeeName).AsTextView().setText(cls.EmployeeName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        btnExport.setOnClickListener(this);
        btnGoTo.setOnClickListener(this);
        // The folder button is hidden right after its listener is attached, so openFolder runs
        // only once the button is shown.
        btnGoTo.setVisibility(View.GONE);

        // One dialog serves every export; it cannot be cancelled, so it stays until the worker's
        // completion or failure runnable dismisses it.
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// USER must be non-null, since its TypeId is read right below and in the worker.
		USER = Helper.getUser(this);

        // An empty builder enables no VM policy checks, replacing any policy set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The photo list is loaded here from today's date, and again from the chosen date on Export,
        // only for user types 5 and 10. Any
        // other type leaves listPhoto null, and pressing Export then shows the "no photos" alert.
        if(USER.TypeId == 5 ){
            listPhoto = PCtr.GetCommandoPhotosv2(selectdate);
        }
        if(USER.TypeId == 10 ){
            listPhoto = PCtr.GetCommandoPhotosv2(selectdate);
        }
    }

    /**
     * Pads month and day to two digits after the year, so year 2024, month 3 and day 5 give "2024"
     * + "03" + "05" = 20240305. Each spinner listener calls it after updating its part.
     */
    private void SelectDate() {
        String date = "" + year;
        if(month < 10) {
            date += "0" + month;
        }
        else {
            date += month;
        }

        if(day < 10) {
            date += "0" + day;
        }
        else {
            date += day;
        }

        selectdate = Integer.parseInt(date);
    }

    @Override
    public void onClick(View view) {

        // The list is reloaded from the current selectdate, so a date changed since onCreate takes
        // effect.
        if (view.getId() == R.id.btnExportPhoto) {
            if(USER.TypeId == 5 || USER.TypeId == 10){
                listPhoto = PCtr.GetCommandoPhotosv2(selectdate);
            }

            if (listPhoto == null || listPhoto.size() <= 0) {
                Alert(R.drawable.ic_launcher, "Thông báo", "Không có hình cần xuất");
                return;
            }

            // The completion runnable re-enables the button and restores its label.
            btnExport.setText("Đang xuất hình...");
            btnExport.setEnabled(false);
            progress.show();
            try {
                // A still running worker has its pending task removed and is stopped through
                // onStop before a new one is created; errors here are only printed, so the new
                // export still starts.
                if (thread != null && thread.isAlive()) {
                    try {
                        if (thread.getHandler() != null && work != null)
                            thread.getHandler().removeCallbacks(work);
                        thread.listener.onStop(thread.getName(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The task is kept in the work field so a later Export can remove it from the
                // worker's handler.
                thread = new YThread("ExportImage");
                thread.setProcessListener(ExportPhotoActivity2021.this);
                work = ExportPhotoActivity2021.this.new ExportPhotos(thread, listPhoto);
                thread.start();
                thread.prepareHandler();
                thread.setTask(work);
            } catch (Exception e) {
                Alert(R.drawable.ic_launcher, "Thông báo", e.getMessage());
            }
        }

        if (view.getId() == R.id.btnGotoFolder) {
            openFolder("DOWNLOAD");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Alert("Thông Báo", requestCode + "");
        }
    }

    /**
     * Starts ACTION_OPEN_DOCUMENT with a fixed path string as data and any MIME type.
     */
    public void openFolder(String key) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.setDataAndType(Uri.parse("/storeage/emulated/0/Download/"), "*/*");
        startActivity(i);
    }

    /**
     * The runnable last set on the worker, read by onClick to remove it from the handler's
     * callbacks.
     */
    Runnable work;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A live worker is stopped through the listener's onStop, which quits and joins it.
        if (thread != null && thread.isAlive()) {
            thread.listener.onStop(thread.getName(), null);
        }
    }

    /**
     * Runs on the worker thread. It reads USER and selectdate from the activity and posts every UI
     * change through runOnUiThread.
     */
    public class ExportPhotos implements Runnable {
        private YThread thread;
        private List<ExportPhotoInfo> dataExports;

        public ExportPhotos(YThread thread, List<ExportPhotoInfo> dataExports) {
            this.thread = thread;
            this.dataExports = dataExports;
        }

        @Override
        public void run() {

            // Photos are numbered per shop and type, as the list is ordered by ShopId.
            int shopId = 0;
            int checkin = 0, checkout = 0, overview = 0, frame = 0, overviewDisplay = 0;
            for (ExportPhotoInfo item : dataExports) {
                synchronized (item) {
                    if(USER.TypeId == 5 ){
                        // Counters restart whenever ShopId changes: checkin photos for shops 7, 7,
                        // 9 become checkin1.jpg and checkin2.jpg in folder 7, then checkin1.jpg in
                        // folder 9.
                        if(shopId != item.ShopId)
                        {
                            shopId = item.ShopId;
                            checkin = 0;
                            checkout = 0;
                            overview = 0;
                            frame = 0;
                            overviewDisplay = 0;
                        }
                        String nameHinh = "Hinh";
                        if(item.ImageType == 0){
                            // Each type is numbered within the shop: checkin1.jpg, checkin2.jpg
                            // and so on. An ImageType outside 0 to 4 keeps the fallback name
                            // "Hinh".
                            nameHinh = "checkin" + (++checkin) + ".jpg";
                        }
                        if (item.ImageType == 1){
                            nameHinh = "checkout" + (++checkout) + ".jpg";
                        }
                        if (item.ImageType == 2){
                            nameHinh = "overview" + (++overview) + ".jpg";
                        }
                        if (item.ImageType == 3){
                            nameHinh = "frame" + (++frame) + ".jpg";
                        }
                        if (item.ImageType == 4){
                            nameHinh = "overviewdisplay" + (++overviewDisplay) + ".jpg";
                        }
                        // The caption is "[ShopId] " plus ImageTime formatted as dd/MM/yyyy
                        // HH:mm:ss. A failure here does not return, so the loop goes on with the
                        // next photo and the completion message is still posted.
                        try {
                            ImageSaver.SaveImage2021(ExportPhotoActivity2021.this, item.ImagePath, "//sdcard//Download//Unime//"+item.AuditDate+"//"+item.ShopId+"//", nameHinh,
                                    "[" + item.ShopId + "] " + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new Date(item.ImageTime)), item.ShopName, item.Address, item.Region, selectdate, "" + item.ShopId);
                        } catch (Exception ex) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                            Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
                                            thread.listener.onStop(thread.getName(), null);
                                        }
                                    });

                                }
                            });
                        }
                    }
                    // PhotoNote must be non-null, since equals is called on it. A blank FrameName
                    // or any note other than BEFORE, AFTER or OVERVIEW leaves nameImage empty.
                    if(USER.TypeId == 10 ) {
                        String nameImage = "";
                        if (item.PhotoNote.equals("BEFORE") && (!StringUtils.IsNullOrWhiteSpace(item.FrameName))){
                            // Accents are removed and spaces stripped, so a FrameName of "Shelf A"
                            // with note BEFORE gives ShelfA_Before.jpg.
                            nameImage = Utility.removeAccent(item.FrameName);
                            nameImage = nameImage.replaceAll(" ", "");
                            nameImage = nameImage + "_Before" + ".jpg";
                        }
                        if (item.PhotoNote.equals("AFTER") && (!StringUtils.IsNullOrWhiteSpace(item.FrameName))){
                                nameImage = Utility.removeAccent(item.FrameName);
                                nameImage = nameImage.replaceAll(" ", "");
                            nameImage = nameImage + "_After" + ".jpg";
                        }
                        if (item.PhotoNote.equals("OVERVIEW")){
                            // Numbered per shop: the first keeps Hinh_Overview.jpg, the next are
                            // Hinh_Overview2.jpg and so on.
                            overview = shopId == item.ShopId ? overview + 1 : 1;
                            shopId = item.ShopId;
                            nameImage = overview == 1 ? "Hinh_Overview.jpg" : "Hinh_Overview" + overview + ".jpg";
                        }

                        try {
                            String nameValue = "";
                            // The caption label comes from GetNameValue for the shop and audit
                            // date, with a new controller for each photo.
                            CommandoController lPCtr = new CommandoController(getApplicationContext());
                            nameValue = lPCtr.GetNameValue(item.ShopId, item.AuditDate);
                            ImageSaver.SaveImage2021(ExportPhotoActivity2021.this, item.ImagePath, "//sdcard//Download//Unime//"+item.AuditDate+"//"+item.ShopId+"//", nameImage,
                                    "[" + nameValue + "] " + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new Date(item.ImageTime)), item.ShopName, item.Address, item.Region, selectdate, "" + item.ShopId);
                        } catch (final Exception ex) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
                                    thread.listener.onStop(thread.getName(), null);
                                }
                            });
                            return;
                        }
                    }
                }
            }
            // The completion message is skipped if the activity is finishing. It names the
            // selectdate folder, while files go under each item's AuditDate folder.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    Alert("Thông báo", "Đã xuất hình ngày " + selectdate + " trong thư mục Download/Unime/"+selectdate+"/");
                    progress.dismiss();
                    btnExport.setText("Xuất Ảnh");
                    btnExport.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onStop(final String tag, Object object) {
        // quitSafely then join blocks the caller until the worker ends; thread is cleared only
        // after a successful join, and an interruption is shown as an alert.
        if (thread != null && thread.isAlive()) {
            thread.quitSafely();
            try {
                thread.join();
                thread = null;
            } catch (InterruptedException e) {
                Alert(R.drawable.ic_launcher, "Thông báo", e.getMessage());
            }
        }
    }

    @Override
    public void onStart(final String tag) {
    }

    private AdapterView.OnItemSelectedListener SelectNgay = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Spinner position i stands for day i + 1; the month listener works the same way, and
            // the year listener adds 2018.
            day = i+1;
            SelectDate();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    private AdapterView.OnItemSelectedListener SelectThang = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            month = i+1;
            SelectDate();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    private AdapterView.OnItemSelectedListener SelectNam = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            year = i+2018;
            SelectDate();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
}
