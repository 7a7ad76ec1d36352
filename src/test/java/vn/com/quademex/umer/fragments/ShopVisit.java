package vn.com.quademex.umer.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.newtools.qrscanner.QRScanActivity;
import vn.com.quademex.umer.services.DownloadDataService;

/**
 * A merchandiser's shop visit for the page tests: mer01 logged in, the day's data downloaded from
 * the stand-in, the shop opened with today's audit row and its check-in (overview) photo, and one
 * page shown with the arguments the shop screen gives it.
 */
final class ShopVisit {
    final ActivityController<FragmentActivity> screen;
    final FragmentActivity activity;
    final Fragment page;
    final StoreListInfo shop;

    private ShopVisit(ActivityController<FragmentActivity> screen, Fragment page, StoreListInfo shop) {
        this.screen = screen;
        this.activity = screen.get();
        this.page = page;
        this.shop = shop;
    }

    /** The day of mer01, downloaded as MainActivity's download button does it. */
    static void downloadDay() throws Exception {
        TestApp.login("mer01", "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
    }

    /** The shop of today's list opened on the page, checked in (overview photo) when asked. */
    static ShopVisit open(Class<? extends Fragment> type, long shopId, boolean checkedIn) throws Exception {
        StoreListInfo shop = null;
        for (StoreListInfo s : new StoreListController(TestApp.app()).byDate(System.currentTimeMillis())) {
            if (s.ShopId == shopId) shop = s;
        }
        AuditController audits = new AuditController(TestApp.app());
        audits.autoCreate(shop, DateTime.today());
        AuditResultInfo auditresult = audits.GetAuditResultTop(shopId, DateTime.today()).get(0);
        if (checkedIn) {
            AuditPhotoInfo overview = new AuditPhotoInfo();
            overview.ShopId = shopId;
            overview.AuditDate = DateTime.today();
            overview.ImageType = 0;
            overview.ImageTime = System.currentTimeMillis();
            overview.ImagePath = TestApp.app().getFilesDir() + "/overview.jpg";
            new PhotoController(TestApp.app()).insert(overview);
        }
        Bundle args = new Bundle();
        args.putSerializable("SHOP", shop);
        args.putBoolean("STATUS_INPUT", true);
        args.putSerializable("auditresult", auditresult);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment page = type.getDeclaredConstructor().newInstance();
        page.setArguments(args);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return new ShopVisit(screen, page, shop);
    }

    /**
     * The scanner the page started reads the code: QRScanActivity runs and its decoder reports the
     * code, and what QRScanActivity returns goes back to the page, which then shows again.
     */
    void scan(String code) throws Exception {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        screen.pause();
        ActivityController<QRScanActivity> scanner = Robolectric.buildActivity(QRScanActivity.class, request).setup();
        BarcodeView view = ((DecoratedBarcodeView) scanner.get().findViewById(R.id.scanner)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(activity).receiveResult(request, shadowOf(scanner.get()).getResultCode(),
                shadowOf(scanner.get()).getResultIntent());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
