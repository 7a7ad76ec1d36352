package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.server.Uploads;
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
import vn.com.quademex.umer.services.RecorderService;
import vn.com.quademex.umer.services.TimeCheckOutService;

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
        vn.com.quademex.umer.fragments.ShopVisit.downloadDay(server);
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
        ((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : hub.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getTag().endsWith(":" + index)) return (T) f;
        throw new AssertionError("no page " + index);
    }

    /**
     * The check-in: the overview page's photo button opens AttendantActivity, which takes it; then
     * the visit is back on screen.
     */
    private static ShopInfomationActivity checkIn(ActivityController<ShopInfomationActivity> visit) throws Exception {
        page(visit.get(), 1, ShopOverviewFragment.class).getView().findViewById(R.id.btnTakeOverview).performClick();
        AttendantActivity attendant = Robolectric.buildActivity(AttendantActivity.class,
                shadowOf(visit.get()).getNextStartedActivity()).setup().get();
        attendant.findViewById(R.id.btn_attendant).performClick();
        TestApp.takePhoto(attendant);
        visit.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return visit.get();
    }

    @Test
    public void openingTheShopPreparesTheDayAndReportsThePosition() {
        openShop();

        assertEquals(2, new AuditController(TestApp.app()).GetAuditResultTop(shop.ShopId, DateTime.today()).size());
        Uploads.Upload position = server.uploads().withFunction("UPDATE_LOC").get(0);
        assertEquals("50001", position.params().get("shopId"));
        assertEquals(shop.Latitude + 0.0002, Double.parseDouble(position.params().get("Lat")), 1e-9);
    }

    @Test
    public void aShopNamedWithAQuoteOpensOnAPhoneWithoutTheMockLocationSetting() {
        android.provider.Settings.Secure.putString(TestApp.app().getContentResolver(), "mock_location", null);
        shop.ShopName = "Tạp hóa Cô Ba's";
        openShop();

        assertEquals(2, new AuditController(TestApp.app()).GetAuditResultTop(shop.ShopId, DateTime.today()).size());
    }

    @Test
    public void aFailedVisitStoresTheChosenReason() {
        ShopInfomationActivity hub = openShop().get();
        chooseStatus(hub.findViewById(R.id.spinner_AuditResult), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chooseStatus(hub.findViewById(R.id.spinner_AuditFaild), 1);

        assertEquals(2, new AuditController(hub).GetAuditResultTop(shop.ShopId, DateTime.today()).get(0).AuditFaild);
    }

    @Test
    public void checkInWithAPhotoStoresTheRowAndShowsIt() throws Exception {
        ShopInfomationActivity hub = checkIn(openShop());

        List<AuditPhotoInfo> rows = new PhotoController(hub).getOverview(shop.ShopId, DateTime.today(), 0);
        assertEquals(1, rows.size());
        assertEquals(shop.Latitude + 0.0002, rows.get(0).Latitude, 1e-9);
        View overview = page(hub, 1, ShopOverviewFragment.class).getView();
        TextView count = overview.findViewById(R.id.txt_count_overview);
        assertEquals("Xem ảnh (1)", count.getText().toString());
        count.performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.images_view_pager)).getAdapter().getCount());
        overview.findViewById(R.id.imgOverview).performClick();
        FulllScreenPhotoActivity full = Robolectric.buildActivity(FulllScreenPhotoActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(rows.get(0).ImagePath, full.getIntent().getStringExtra("PhotoUrl"));
        assertTrue(((ImageView) full.findViewById(R.id.img_view_image_full)).getDrawable() != null);
    }

    @Test
    public void checkInFarFromTheShopIsRefused() throws Exception {
        feedLocation(shop.Latitude + 0.01, shop.Longitude);
        checkIn(openShop());

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Vui lòng kiểm tra lại vị trí làm việc tại shop. Vị trí hiện tại của bạn cách cửa hàng 1111 m", message);
        assertNull(new PhotoController(TestApp.app()).getOverview(shop.ShopId, DateTime.today(), 0));
    }

    private static void chooseStatus(Spinner status, int position) {
        status.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        status.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void taskDoneWithItsPhotosIsSaved() throws Exception {
        ShopInfomationActivity hub = checkIn(openShop());
        TaskActionFragment tasks = page(hub, 3, TaskActionFragment.class);
        RecyclerView list = tasks.getView().findViewById(R.id.lvTaskAction);
        View first = list.getChildAt(0);
        chooseStatus(first.findViewById(R.id.spStatus), 1);
        ListView checks = first.findViewById(R.id.lvSelectTask);
        checks.performItemClick(checks.getChildAt(1), 1, 1);
        first.findViewById(R.id.img_before).performClick();
        TestApp.takePhoto(hub);
        first.findViewById(R.id.img_after).performClick();
        TestApp.takePhoto(hub);
        chooseStatus(list.getChildAt(1).findViewById(R.id.spStatus), 2);
        chooseStatus(list.getChildAt(2).findViewById(R.id.spStatus), 2);
        tasks.getView().findViewById(R.id.btnSaveTA).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        Intent intent = shadowOf(TestApp.app()).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(type.getName()))
            intent = shadowOf(TestApp.app()).getNextStartedService();
        return intent;
    }

    private static void setRunning(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> type : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(TestApp.app(), type);
            running.add(info);
        }
        shadowOf((ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    @Test
    public void recordingStartsStopsAndIsListed() throws Exception {
        ShopInfomationActivity hub = openShop().get();
        TextView record = hub.findViewById(R.id.txt_recorder);
        record.performClick();
        ServiceController<RecorderService> recorder =
                Robolectric.buildService(RecorderService.class, startedService(RecorderService.class)).create().startCommand(0, 1);
        setRunning(RecorderService.class);
        assertEquals("Dừng lại", record.getText().toString());
        record.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recorder.withIntent(startedService(RecorderService.class)).startCommand(0, 2);
        setRunning();

        hub.findViewById(R.id.txt_list_recorder).performClick();
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView files = list.findViewById(R.id.lvAudio);
        assertEquals(1, files.getAdapter().getCount());
        AudioInfo audio = (AudioInfo) files.getAdapter().getItem(0);
        assertTrue(audio.Audio_path.endsWith("/Unime/Audio/" + DateTime.today() + "/" + audio.Audio_name));
        assertEquals(audio.Audio_name, ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.lbAudioName)).getText().toString());
    }

    /** A second start releases the running recorder; the stop ends the service and its timer, and no restart follows. */
    @Test
    public void recorderReleasesItsMicrophoneAndStopsWithItsTimer() throws Exception {
        ShopInfomationActivity hub = openShop().get();
        TextView record = hub.findViewById(R.id.txt_recorder);
        record.performClick();
        ServiceController<RecorderService> recorder =
                Robolectric.buildService(RecorderService.class, startedService(RecorderService.class)).create().startCommand(0, 1);
        MediaRecorder first = ReflectionHelpers.getField(recorder.get(), "mMediaRecorder");
        recorder.startCommand(0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());

        setRunning(RecorderService.class);
        record.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Service.START_NOT_STICKY, recorder.get().onStartCommand(startedService(RecorderService.class), 0, 3));
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        recorder.destroy();
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("lblTimer").isEmpty());
    }

    private static String finish(ShopInfomationActivity hub) {
        page(hub, 9, ShopOverviewFragment.class).getView().findViewById(R.id.btnFinish).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void checkOutBeforeTheMinimumTimeIsRefused() throws Exception {
        ShopInfomationActivity hub = checkIn(openShop());
        Button button = page(hub, 9, ShopOverviewFragment.class).getView().findViewById(R.id.btnFinish);
        Robolectric.buildService(TimeCheckOutService.class, startedService(TimeCheckOutService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.getText().toString().endsWith("  Thời gian làm việc 15 phút"));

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
        ShopInfomationActivity hub = checkIn(openShop());
        otherPagesDone(hub);
        // checked in 16 minutes ago, at a local time of day (noon of the same date) that keeps it today
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new java.util.SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + (12 - hour) * 3600000, "noon"));
        PhotoController photos = new PhotoController(hub);
        AuditPhotoInfo first = photos.getOverview(shop.ShopId, DateTime.today(), 0).get(0);
        first.ImageTime -= 16 * 60000;
        photos.update(first);

        assertTrue(finish(hub).startsWith("Hệ thống sẽ khóa dữ liệu cửa hàng"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.takePhoto(hub);

        assertEquals(1, new PhotoController(hub).getCheckOut(shop.ShopId, DateTime.today()).size());
        assertTrue(new AuditController(hub).GetAuditResultTop(shop.ShopId, DateTime.today()).get(0).isDone);
        ShopInfomationActivity locked = Robolectric.buildActivity(ShopInfomationActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        assertFalse(locked.findViewById(R.id.spinner_AuditResult).isEnabled());
        assertFalse(page(locked, 9, ShopOverviewFragment.class).getView().findViewById(R.id.btnFinish).isEnabled());
    }
}
