package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.TimeZone;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.controllers.TaskActionController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.models.TaskActionModel;
import vn.com.quademex.umer.fragments.ShopOverviewFragment;
import vn.com.quademex.umer.fragments.TaskActionFragment;
import vn.com.quademex.umer.services.DownloadDataService;
import vn.com.quademex.umer.services.RecorderService;

/**
 * The merchandiser's shop visit, opened as StoreListActivity opens it: mer01 logged in, the day's
 * data downloaded from the stand-in, a location fed to the LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopVisitTest {
    private StandInServer server;
    private StoreListInfo shop;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users().get("mer01").Switches.add("Camera");
        TestApp.login("mer01", "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(TestApp.app().getContentResolver(), "mock_location", "0");
        for (StoreListInfo s : new StoreListController(TestApp.app()).All(DateTime.today()))
            if (s.ShopId == 50001) shop = s;
        feedLocation(shop.Latitude + 0.0002, shop.Longitude);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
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

    private ActivityController<ShopInfomationActivity> openShop() {
        TestApp.app().getSharedPreferences("acacyumer", 0).edit().putInt("CURRENTTAB", 0).commit();
        Intent intent = new Intent(TestApp.app(), ShopInfomationActivity.class).putExtra("SHOP", shop);
        return Robolectric.buildActivity(ShopInfomationActivity.class, intent).setup();
    }

    /** The pager's page of this type, built once the pager shows the page at index. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(ShopInfomationActivity hub, int index, Class<T> type) {
        ((androidx.viewpager.widget.ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : hub.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getTag().endsWith(":" + index)) return (T) f;
        throw new AssertionError("no page " + index);
    }

    /** The check-in: the overview page's photo button opens AttendantActivity, which takes it. */
    private void checkIn(ShopInfomationActivity hub) throws Exception {
        page(hub, 1, ShopOverviewFragment.class).getView().findViewById(R.id.btnTakeOverview).performClick();
        AttendantActivity attendant = Robolectric.buildActivity(AttendantActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        attendant.findViewById(R.id.btn_attendant).performClick();
        TestApp.takePhoto(attendant);
    }

    @Test
    public void checkInWithAPhotoStoresTheRowAndShowsIt() throws Exception {
        ActivityController<ShopInfomationActivity> visit = openShop();
        checkIn(visit.get());
        visit.pause().resume();

        List<AuditPhotoInfo> rows = new PhotoController(visit.get()).getOverview(shop.ShopId, DateTime.today(), 0);
        assertEquals(1, rows.size());
        assertEquals(shop.Latitude + 0.0002, rows.get(0).Latitude, 1e-9);
        TextView count = page(visit.get(), 1, ShopOverviewFragment.class).getView().findViewById(R.id.txt_count_overview);
        assertEquals("Xem ảnh (1)", count.getText().toString());
        count.performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(visit.get()).getNextStartedActivity()).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) gallery.findViewById(R.id.images_view_pager)).getAdapter().getCount());
    }

    @Test
    public void checkInFarFromTheShopIsRefused() throws Exception {
        feedLocation(shop.Latitude + 0.01, shop.Longitude);
        checkIn(openShop().get());

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Vui lòng kiểm tra lại vị trí làm việc tại shop. Vị trí hiện tại của bạn cách cửa hàng 1111 m", message);
        assertNull(new PhotoController(TestApp.app()).getOverview(shop.ShopId, DateTime.today(), 0));
    }
    private static void chooseStatus(android.widget.Spinner status, int position) {
        status.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        status.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void taskDoneWithItsPhotosIsSaved() throws Exception {
        ShopInfomationActivity hub = openShop().get();
        checkIn(hub);
        TaskActionFragment tasks = page(hub, 3, TaskActionFragment.class);
        androidx.recyclerview.widget.RecyclerView list = tasks.getView().findViewById(R.id.lvTaskAction);
        View first = list.getChildAt(0);
        chooseStatus(first.findViewById(R.id.spStatus), 1);
        android.widget.ListView checks = first.findViewById(R.id.lvSelectTask);
        checks.performItemClick(checks.getChildAt(1), 1, 1);
        first.findViewById(R.id.img_before).performClick();
        TestApp.takePhoto(hub);
        first.findViewById(R.id.img_after).performClick();
        TestApp.takePhoto(hub);
        chooseStatus(list.getChildAt(1).findViewById(R.id.spStatus), 2);
        chooseStatus(list.getChildAt(2).findViewById(R.id.spStatus), 2);
        tasks.getView().findViewById(R.id.btnSaveTA).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Đã Hoàn thành Tác vụ.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TaskActionController db = new TaskActionController(hub);
        assertEquals(1, db.getTaskAction((int) shop.ShopId, DateTime.today()).isDone);
        TaskActionModel done = db.getTaskActionList((int) shop.ShopId, DateTime.today()).get(0);
        assertEquals(1, done.TaskActionStatus);
        assertEquals(1, done.CleanTask);
        assertEquals(2, db.getTaskActionPhoto((int) shop.ShopId, DateTime.today()).size());
    }
    private static Intent startedService(Class<?> type) {
        Intent intent;
        while (!(intent = shadowOf(TestApp.app()).getNextStartedService()).getComponent().getClassName().equals(type.getName())) ;
        return intent;
    }

    private static void setRunning(Class<?>... services) {
        List<android.app.ActivityManager.RunningServiceInfo> running = new java.util.ArrayList<>();
        for (Class<?> type : services) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(TestApp.app(), type);
            running.add(info);
        }
        shadowOf((android.app.ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    @Test
    public void recordingStartsStopsAndIsListed() throws Exception {
        ShopInfomationActivity hub = openShop().get();
        TextView record = hub.findViewById(R.id.txt_recorder);
        record.performClick();
        org.robolectric.android.controller.ServiceController<RecorderService> recorder =
                Robolectric.buildService(RecorderService.class, startedService(RecorderService.class)).create().startCommand(0, 1);
        setRunning(RecorderService.class);
        assertEquals("Dừng lại", record.getText().toString());
        record.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recorder.withIntent(startedService(RecorderService.class)).startCommand(0, 2);
        setRunning();

        hub.findViewById(R.id.txt_list_recorder).performClick();
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        android.widget.ListView files = list.findViewById(R.id.lvAudio);
        assertEquals(1, files.getAdapter().getCount());
        AudioInfo audio = (AudioInfo) files.getAdapter().getItem(0);
        assertTrue(audio.Audio_path.endsWith("/Unime/Audio/" + DateTime.today() + "/" + audio.Audio_name));
        assertEquals(audio.Audio_name, ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.lbAudioName)).getText().toString());
    }
    private static String finish(ShopInfomationActivity hub) {
        page(hub, 9, ShopOverviewFragment.class).getView().findViewById(R.id.btnFinish).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checkOutBeforeTheMinimumTimeIsRefused() throws Exception {
        ShopInfomationActivity hub = openShop().get();
        checkIn(hub);

        assertEquals("Thời gian làm việc phải lớn hơn 15 phút", finish(hub));
        assertNull(new PhotoController(hub).getCheckOut(shop.ShopId, DateTime.today()));
    }

    /**
     * The other pages' work, stored as they store it: the display programmes not displayed (so
     * not reached), the other KPIs answered, with the photo they ask for.
     */
    private void otherPagesDone(ShopInfomationActivity hub) throws Exception {
        new AuditController(hub).ActionData(shop.ShopId, DateTime.today(), null, null, "IsDisplay", "0");
        new AuditController(hub).ActionData(shop.ShopId, DateTime.today(), null, null, "AuditResult", "KDat");
        RequestContext requests = new RequestContext(hub);
        for (RequestResultDetailInfo item : requests.GetRequestDetailByShopByKPI(shop.ShopId, shop.Area, DateTime.today())) {
            item.FieldBoolean = 1;
            item.FieldNumber = 1.0;
            item.FieldText = "ok";
            requests.setInput(item, shop.ShopId, DateTime.today());
            if (item.ImageFieldIN > 0) {
                CameraUtils.takePhoto(hub, (int) item.RequestId);
                TestApp.takePhoto(hub);
            }
        }
    }

    @Test
    public void checkOutAfterTheMinimumTimeLocksTheShop() throws Exception {
        ShopInfomationActivity hub = openShop().get();
        checkIn(hub);
        otherPagesDone(hub);
        // checked in 16 minutes ago, at a local time of day (noon here) that keeps it today
        int hour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
        PhotoController photos = new PhotoController(hub);
        AuditPhotoInfo checkIn = photos.getOverview(shop.ShopId, DateTime.today(), 0).get(0);
        checkIn.ImageTime -= 16 * 60000;
        photos.update(checkIn);

        assertTrue(finish(hub).startsWith("Hệ thống sẽ khóa dữ liệu cửa hàng"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.takePhoto(hub);

        assertEquals(1, new PhotoController(hub).getCheckOut(shop.ShopId, DateTime.today()).size());
        assertTrue(new AuditController(hub).GetAuditResultTop(shop.ShopId, DateTime.today()).get(0).isDone);
        ShopInfomationActivity locked = Robolectric.buildActivity(ShopInfomationActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertTrue(!locked.findViewById(R.id.spinner_AuditResult).isEnabled());
        assertTrue(!page(locked, 9, ShopOverviewFragment.class).getView().findViewById(R.id.btnFinish).isEnabled());
    }
}
