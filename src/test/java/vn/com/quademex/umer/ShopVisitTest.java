package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.services.DownloadDataService;

/**
 * The merchandiser's shop visit: mer01 logged in, the day's data downloaded from the stand-in,
 * a location fed to the LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopVisitTest {
    private StandInServer server;
    private StoreListInfo shop;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users().get("mer01").Switches.add("Camera");
        TestApp.login("mer01", "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        for (StoreListInfo s : new vn.com.quademex.umer.controllers.StoreListController(TestApp.app()).All(DateTime.today()))
            if (s.ShopId == 50001) shop = s;
        feedLocation(shop.Latitude + 0.0002, shop.Longitude);
        TestApp.forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void feedLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent attendant(int imageType) {
        return new Intent(TestApp.app(), AttendantActivity.class).putExtra("SHOP", shop).putExtra("IMAGETYPE", imageType);
    }

    @Test
    public void checkInWithAPhotoStoresTheOverviewRow() throws Exception {
        AttendantActivity activity = Robolectric.buildActivity(AttendantActivity.class, attendant(500)).setup().get();
        activity.findViewById(R.id.btn_attendant).performClick();
        TestApp.takePhoto(activity);

        List<AuditPhotoInfo> rows = new PhotoController(activity).getOverview(shop.ShopId, DateTime.today(), 0);
        assertEquals(1, rows.size());
        assertEquals(shop.Latitude + 0.0002, rows.get(0).Latitude, 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkInFarFromTheShopIsRefused() throws Exception {
        feedLocation(shop.Latitude + 0.01, shop.Longitude);
        AttendantActivity activity = Robolectric.buildActivity(AttendantActivity.class, attendant(500)).setup().get();
        activity.findViewById(R.id.btn_attendant).performClick();
        TestApp.takePhoto(activity);

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Vui lòng kiểm tra lại vị trí làm việc tại shop. Vị trí hiện tại của bạn cách cửa hàng 1111 m", message);
        assertEquals(null, new PhotoController(activity).getOverview(shop.ShopId, DateTime.today(), 0));
    }
}
