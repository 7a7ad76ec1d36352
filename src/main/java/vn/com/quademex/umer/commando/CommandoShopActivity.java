/*
 * Runs one shop's audit visit for today: it loads or creates the day's result, tracks device
 * location, shows four tabs in a pager and records photos returned from the camera. onCreate reads
 * SHOP from the intent, fetches the result for the shop and date, and inserts one when none
 * exists. It then starts the location helper, whose OnChanged callback keeps the latest
 * coordinates in static fields. Next it shows a blocking dialog if a location provider is off or
 * mock location is on. onResume rebuilds the pager each time with one shared bundle and reopens
 * the tab that the pager adapter saved on the last page change. onActivityResult resizes and
 * stamps the new photo, saves it with those coordinates and refreshes the fragment that shows it.
 */
package vn.com.quademex.umer.commando;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.CustomViewPager;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.locations.ILocationCallBack;
import vn.com.welrinix.library.locations.ILocationHelper;
import vn.com.welrinix.library.locations.LocationHelper;

public class CommandoShopActivity extends YActivity implements View.OnClickListener, ILocationCallBack {

    /**
     * Static, so the value is shared across instances and replaced by each onCreate.
     */
    private static StoreListInfo SHOP;
    private CustomViewPager pager;
    private PagerAdapter pageradapter;
    private static CommandoResultInfo commando;
    private CommandoController controller;
    private JSONLogin login;
    private List<MasterListInfo> masterList;


    /**
     * These are written only by OnChanged and stay 0 until the first fix arrives; photo records
     * copy whatever value is current.
     */
    private static double Latitude;
    private static double Longitude;
    private static double Accuracy;
    private LocationManager manager = null;
    /**
     * Starts true, and onResume switches it to false once the result is marked done; nothing in
     * this class sets it back.
     */
    private Boolean STATUS_INPUT = true;
    private ILocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commando_shop);

        login = Helper.getUser(this);


        controller = new CommandoController(this);

        pager = (CustomViewPager) findView(R.id.pager);
        try {
            SHOP = (StoreListInfo) getIntent().getSerializableExtra("SHOP");

            // The result is keyed by shop and today's date, so a later visit on the same day
            // reuses the same record.
            commando = controller.getCommandoResult(SHOP.ShopId, DateTime.today());
            // The row is re-read after insertNew so that commando carries the stored _id, which
            // every photo record uses as CRId.
            if (commando == null) {
                // New store result
                controller.insertNew(SHOP, login.EmployeeId);
                // Reload the new result
                commando = controller.getCommandoResult(SHOP.ShopId, DateTime.today());
            }
        } catch (Exception ex) {
            String s = ex.getMessage();
        }

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationHelper = new LocationHelper(this, new Handler());
        // Location updates start before the provider checks, so the helper keeps running when
        // either dialog closes the activity until onDestroy stops it.
        locationHelper.start(this);

        // Both GPS and network must be on; if either is off, the dialog appears.
        if (!(manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {

            // notify user
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setCancelable(false);

            dialog.setButton("Đồng ý", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The activity closes before the settings screen opens, so the user must
                    // reopen this screen after changing the setting.
                    finish();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            dialog.setMessage("Vui lòng cho phép xác định vị trí của bạn(vệ tinh GPS và mạng không dây) trước khi chụp hình.");

            dialog.show();

            // This return skips the mock-location check and the policy reset, but the activity is
            // not finished until the button is tapped, so onResume still builds the pager behind
            // the dialog.
            return;
        }
        if (isMockSettingsON(getApplicationContext())) {

            // notify user
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setCancelable(false);

            dialog.setButton("Đồng ý", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    try {
                        startActivity(new Intent(
                                Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                    } catch (Exception err) {
                    }
                }
            });
            dialog.setMessage("Bạn phải tắt chế độ [" + getString(R.string.mock_location) + "] để chụp hình!");

            dialog.show();
            return;
        }
        // Reset the VM policy to an empty one
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .build();
        // A policy built with no detections replaces whatever VM policy was active, so no VM
        // checks apply from here on.
        StrictMode.setVmPolicy(vmPolicy);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The helper is started in onCreate before either early return, so every created instance
        // has a running helper to stop here.
        locationHelper.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isDone is a nullable Boolean; null counts as not done.
        if (commando.isDone != null && commando.isDone) {
            STATUS_INPUT = false;
        }

        // All four pages receive this same bundle, so they share the shop, the input flag and the
        // result.
        Bundle bunder = new Bundle();
        bunder.putSerializable("SHOP", SHOP);
        bunder.putBoolean("STATUS_INPUT", STATUS_INPUT);
        bunder.putSerializable("COMMANDO_RESULT", commando);

        // The constructor attaches the new adapter to the pager and registers it as page listener,
        // so each resume replaces the previous adapter.
        pageradapter = new PagerAdapter(this, pager);

        pageradapter
                .AddPage(
                        vn.com.quademex.umer.commando.ShopInformationFragment.class,
                        "THÔNG TIN CỬA HÀNG CHI TIẾT", bunder);
        pageradapter.AddPage(
                vn.com.quademex.umer.commando.ShopOverviewFragment.class,
                "1.HÌNH ẢNH CỬA HÀNG", bunder);
        pageradapter.AddPage(
                vn.com.quademex.umer.commando.PromotionFragment.class,
                "2.CHƯƠNG TRÌNH TRƯNG BÀY", bunder);

        pageradapter.AddPage(
                vn.com.quademex.umer.commando.CompleteFragment.class,
                "3.HOÀN THÀNH CÔNG VIỆC", bunder);

        // With four pages, a limit of 4 keeps every page created while the user moves between
        // tabs.
        pager.setOffscreenPageLimit(4);

        try {
            SharedPreferences preferences = getSharedPreferences("acacyumer", Context.MODE_PRIVATE);
            // Restores the index saved by onPageSelected and falls back to the first tab (0) when
            // nothing is stored.
            pager.setCurrentItem(preferences.getInt("CURRENTTAB", 0));
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture ends here without touching files or records.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 500: overview photo, 503: confirm photo
        if (!(requestCode == 500 || requestCode == 503
                || login.AllowCamera == 1)) {
            // The request continues if the code is 500 or 503, or if the user has AllowCamera 1;
            // for example, code 501 with AllowCamera 1 passes here, so the photo is resized and
            // stamped but matches neither branch below.
            return;
        }
        // This timestamp is taken before resizing and is used for the stamp and for the overview
        // photo's PhotoTime; the confirm branch reads the clock again.
        long pDate = System.currentTimeMillis();
        String pathImg = CameraUtils.GETPHOTO_PATH(CommandoShopActivity.this);
        File f = new File(pathImg);

        // A missing or zero-length file means no usable capture, so nothing is stored.
        if (!f.exists()) {
            return;
        }

        if (!(f.length() > 0)) {
            return;
        }
        // Resize
        String imageDetailPath = CameraUtils.Resize(f, 1024);
        // Signal Image
        CameraUtils.SignalImageV2(CommandoShopActivity.this,
                imageDetailPath, SHOP.ShopId, pDate);

        // Overview photos are saved with CTId 0, PhotoType 1 and the note "OVERVIEW"; confirm
        // photos use PhotoType 4 and "CONFIRM".
        if (requestCode == 500) {
            try {
                CommandoPhotoInfo photo = new CommandoPhotoInfo();
                photo.CTId = 0;
                photo.PhotoPath = imageDetailPath;
                photo.AuditDate = DateTime.today();
                photo.CRId = commando._id;
                photo.Latitude = Latitude;
                photo.Longitude = Longitude;
                photo.PhotoNote = "OVERVIEW";
                photo.PhotoType = 1;
                photo.ShopId = SHOP.ShopId;
                photo.PhotoTime = pDate;
                // Insert Photo
                PhotoController con = new PhotoController(this);
                con.insert(photo);

                // Display image
                ShopOverviewFragment fragment = (ShopOverviewFragment) pager.getAdapter().instantiateItem(pager, 1);
                // Position 1 holds ShopOverviewFragment only because onResume adds the pages in
                // that order; reordering the AddPage calls breaks this cast.
                fragment.displayOverview();

            } catch (Exception ex) {
                Alert("Thông báo", ex.toString());
            }
        }  else if (requestCode == 503) {

            try {
                CommandoPhotoInfo photo = new CommandoPhotoInfo();
                photo.CTId = 0;
                photo.PhotoPath = imageDetailPath;
                photo.AuditDate = DateTime.today();
                photo.CRId = commando._id;
                photo.Latitude = Latitude;
                photo.Longitude = Longitude;
                photo.PhotoNote = "CONFIRM";
                photo.PhotoType = 4;
                photo.ShopId = SHOP.ShopId;
                photo.PhotoTime = System.currentTimeMillis();
                // Insert Photo
                PhotoController con = new PhotoController(this);
                con.insert(photo);

                // Display image
                CompleteFragment f1 = (CompleteFragment) pager.getAdapter().instantiateItem(pager, 3);
                // Position 3 is CompleteFragment, the fourth page added in onResume.
                f1.loadImgConfirm();

            } catch (Exception ex) {
                Alert("Thông báo", ex.toString());
            }
        }

    }

    @Override
    public void OnChanged(String s, double latitude, double longitude, float accuracy, long l, double v, float v1) {
        // Each fix overwrites the previous one; Accuracy is stored but not read in this class.
        Latitude = latitude;
        Longitude = longitude;
        Accuracy = accuracy;
    }

    /**
     * Holds the page descriptors in insertion order, builds each fragment from its class and
     * bundle, and saves the selected tab index to the same preferences file that onResume reads.
     */
    private static class PagerAdapter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener {
        private final Context context;
        private final ArrayList<PageInfo> mPages = new ArrayList<PageInfo>();

        public PagerAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            this.context = activity;
            pager.setAdapter(this);
            pager.setOnPageChangeListener(this);

        }

        public void AddPage(Class<? extends Fragment> clss, String title,
                            Bundle args) {
            PageInfo inf = new PageInfo(clss, title, args);
            mPages.add(inf);
            // Notifying after each addition keeps the pager's page count in step with mPages.
            notifyDataSetChanged();
        }

        public Fragment getItem(int pos) {
            PageInfo inf = mPages.get(pos);
            // The fragment is created reflectively from its class name with the page's bundle as
            // arguments, so each page class needs a public no-argument constructor.
            return Fragment.instantiate(context, inf.clss.getName(), inf.args);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mPages.get(pos).Title;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            try {
                SharedPreferences pre = context.getSharedPreferences(
                        "acacyumer", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                editor.putInt("CURRENTTAB", pos);
                // commit writes synchronously, so the saved tab is already stored when onResume
                // next reads it.
                editor.commit();
            } catch (Exception e) {
            }
            notifyDataSetChanged();
        }

        /**
         * Immutable holder for a page's fragment class, title and arguments.
         */
        static final class PageInfo {
            private final String Title;
            private final Class<? extends Fragment> clss;
            private final Bundle args;

            PageInfo(Class<? extends Fragment> clss, String title, Bundle args) {
                this.Title = title;
                this.args = args;
                this.clss = clss;
            }

        }
    }



    @Override
    public void onClick(View view) {

    }
}
