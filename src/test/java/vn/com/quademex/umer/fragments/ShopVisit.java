package vn.com.quademex.umer.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.AttendantActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.ShopInfomationActivity;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.newtools.qrscanner.QRScanActivity;
import vn.com.quademex.umer.services.DownloadDataService;

/**
 * A merchandiser's shop visit for the page tests: mer01 logged in, the day's data downloaded from
 * the stand-in, a location at the shop fed to the LocationManager, the shop opened as
 * StoreListActivity opens it, checked in when asked, and one page of its pager shown.
 */
public final class ShopVisit {
    final ActivityController<ShopInfomationActivity> screen;
    public final ShopInfomationActivity hub;
    private final int index;

    private ShopVisit(ActivityController<ShopInfomationActivity> screen, int index) {
        this.screen = screen;
        this.hub = screen.get();
        this.index = index;
    }

    /** The day of mer01, downloaded as MainActivity's download button does it. */
    public static void downloadDay(StandInServer server) throws Exception {
        server.users().get("mer01").Switches.add("Camera");
        TestApp.login("mer01", "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(TestApp.app().getContentResolver(), "mock_location", "0");
    }

    /** The shop opened on the pager's page at index, checked in first (overview photo) when asked. */
    public static ShopVisit open(long shopId, int index, boolean checkedIn) throws Exception {
        StoreListInfo shop = null;
        for (StoreListInfo s : new StoreListController(TestApp.app()).byDate(System.currentTimeMillis())) {
            if (s.ShopId == shopId) shop = s;
        }
        LocationManager manager = (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(shop.Latitude + 0.0002);
        here.setLongitude(shop.Longitude);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        TestApp.app().getSharedPreferences("acacyumer", 0).edit().putInt("CURRENTTAB", 0).commit();
        Intent intent = new Intent(TestApp.app(), ShopInfomationActivity.class).putExtra("SHOP", shop);
        ShopVisit visit = new ShopVisit(Robolectric.buildActivity(ShopInfomationActivity.class, intent).setup(), index);
        if (checkedIn) {
            ShopVisit overview = new ShopVisit(visit.screen, 1);
            overview.page().getView().findViewById(R.id.btnTakeOverview).performClick();
            AttendantActivity attendant = Robolectric.buildActivity(AttendantActivity.class,
                    shadowOf(visit.hub).getNextStartedActivity()).setup().get();
            attendant.findViewById(R.id.btn_attendant).performClick();
            TestApp.takePhoto(attendant);
            visit.screen.pause().resume();
        }
        visit.page();
        return visit;
    }

    /** The page, as the pager shows it now. */
    public Fragment page() {
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().endsWith(":" + index)) return f;
        }
        throw new AssertionError("no page " + index);
    }

    /** The camera the page opened takes its photo while the shop screen waits. */
    public void takePhoto() throws Exception {
        screen.pause();
        TestApp.takePhoto(hub);
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The scanner the page started reads the code: QRScanActivity runs and its decoder reports the
     * code, and what QRScanActivity returns goes back to the page, which then shows again.
     */
    void scan(String code) throws Exception {
        Intent request = shadowOf(hub).peekNextStartedActivityForResult().intent;
        screen.pause();
        ActivityController<QRScanActivity> scanner = Robolectric.buildActivity(QRScanActivity.class, request).setup();
        BarcodeView view = ((DecoratedBarcodeView) scanner.get().findViewById(R.id.scanner)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(hub).receiveResult(request, shadowOf(scanner.get()).getResultCode(),
                shadowOf(scanner.get()).getResultIntent());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
