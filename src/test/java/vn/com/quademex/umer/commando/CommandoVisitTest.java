package vn.com.quademex.umer.commando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.server.TimeOnlineEndpoint;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.StoreListActivity;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.services.DownloadDataService;

/**
 * com01's visit of shop 60001 (at 10.8012, 106.6850, radius 200 m) after the day's download, against
 * the stand-in, whose clock is fixed at 10:00 today (inside the 08:00-17:00 attendance hours).
 */
@RunWith(RobolectricTestRunner.class)
public class CommandoVisitTest {
    private static final Instant TEN = LocalDate.now().atTime(LocalTime.of(10, 0)).atZone(ZoneId.systemDefault()).toInstant();
    private StandInServer server;
    private CommandoController controller;
    private CommandoShopActivity shopScreen;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TimeOnlineEndpoint.clock = Clock.fixed(TEN, ZoneId.systemDefault());
        server.users().get("com01").Switches.add("Camera");
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TestApp.login("com01", "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
        Settings.Secure.putString(TestApp.app().getContentResolver(), "mock_location", "0");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = new CommandoController(TestApp.app());

        StoreListActivity shops = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        ListView list = shops.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((StoreListInfo) list.getAdapter().getItem(i)).ShopId == 60001) shadowOf(list).performItemClick(i);
        shopScreen = next(shops, CommandoShopActivity.class);
    }

    @After
    public void tearDown() {
        TimeOnlineEndpoint.clock = Clock.systemDefaultZone();
        server.stop();
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : shopScreen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        T screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void takePhoto(Activity activity) throws Exception {
        TestApp.takePhoto(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The attendance photo from the button's screen, the phone at the given place. */
    private ComAttendantActivity attend(android.view.View button, double latitude, double longitude) throws Exception {
        button.performClick();
        ComAttendantActivity attendant = next(shopScreen, ComAttendantActivity.class);
        TestApp.runStartedServices();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        shadowOf(TestApp.app().getSystemService(LocationManager.class)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        attendant.findViewById(R.id.btn_attendant).performClick();
        takePhoto(attendant);
        return attendant;
    }

    private ComAttendantActivity checkIn(double latitude, double longitude) throws Exception {
        return attend(page(ShopOverviewFragment.class).getView().findViewById(R.id.btnTakeOverview), latitude, longitude);
    }

    /** The task screen a tile of page 2 opens (the POSM tile comes after the task groups). */
    private <T extends Activity> T openTile(int position, Class<T> type) {
        GridView grid = page(PromotionFragment.class).getView().findViewById(R.id.gird_promotion);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.btnGo).performClick();
        return next(shopScreen, type);
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private CommandoResultInfo result() {
        return controller.getCommandoResult(60001, DateTime.today());
    }

    @Test
    public void checkInInsideTheRadiusStoresTheOverviewPhotoAtTheServerTime() throws Exception {
        ComAttendantActivity attendant = checkIn(10.8015, 106.6852);

        List<CommandoPhotoInfo> photos = controller.getOverviewCommando(60001, DateTime.today(), 1);
        assertEquals(1, photos.size());
        assertEquals("OVERVIEW", photos.get(0).PhotoNote);
        assertEquals(result()._id, photos.get(0).CRId);
        assertEquals(10.8015, photos.get(0).Latitude, 1e-9);
        assertEquals(TEN.toEpochMilli(), photos.get(0).PhotoTime);
        assertTrue(attendant.isFinishing());
    }

    @Test
    public void checkInOutsideTheRadiusIsRefused() throws Exception {
        checkIn(10.8057, 106.6850);

        assertEquals("Vui lòng kiểm tra lại vị trí làm việc tại shop. Vị trí hiện tại của bạn cách cửa hàng 500 m", alert());
        assertNull(controller.getOverviewCommando(60001, DateTime.today(), 1));
    }

    @Test
    public void posmInstallationIsSavedWithinTheCountToReplace() throws Exception {
        checkIn(10.8015, 106.6852);
        PosmComActivity posm = openTile(2, PosmComActivity.class);
        RecyclerView list = posm.findViewById(R.id.list_com_sku);
        EditText installed = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtComCTAValue);

        installed.setText("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<CommandoInstallPosm> saved = controller.getComPosmInstall(60001, DateTime.today());
        assertEquals(1, saved.size());
        assertEquals("POSM_HAIR", saved.get(0).SetCode);
        assertEquals(301, saved.get(0).PosmId);
        assertEquals(Integer.valueOf(1), saved.get(0).Value);

        // More than the one POSM with a wrong CTA is refused and cleared.
        installed.setText("5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Vui lòng nhập số lượng lắp đặt nhỏ hơn số hư hỏng/ sai nội dung CTA", alert());
        assertNull(controller.getComPosmInstall(60001, DateTime.today()).get(0).Value);
    }

    @Test
    public void skuTaskBeforePhotoIsSaved() throws Exception {
        checkIn(10.8015, 106.6852);
        AuditSkuActivity sku = openTile(0, AuditSkuActivity.class);
        RecyclerView list = sku.findViewById(R.id.list_sku);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_before).performClick();
        takePhoto(sku);

        List<CommandoPhotoInfo> photos = controller.getCommandoPhoto(result()._id, 111);
        assertEquals(1, photos.size());
        assertEquals(2, photos.get(0).PhotoType);
        assertEquals("BEFORE", photos.get(0).PhotoNote);
        List<CommandoDetailsInfo> details = controller.getCommandoDetail(result()._id, 111);
        assertEquals(1, details.get(0).Result);
    }

    @Test
    public void aTickedFrameMarkedNotDoneStaysNotDone() throws Exception {
        checkIn(10.8015, 106.6852);
        AuditSkuActivity sku = openTile(0, AuditSkuActivity.class);
        View row = ((RecyclerView) sku.findViewById(R.id.list_sku)).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.cb_condition).performClick();
        Spinner result = row.findViewById(R.id.spinner_AuditResult);
        result.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        result.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, controller.getCommandoDetail(result()._id, 111).get(0).Result);
    }

    @Test
    public void completingTheShopAfterCheckOutMarksItDone() throws Exception {
        checkIn(10.8015, 106.6852);
        // Every frame done earlier in the day; no POSM set installed today.
        for (int tile = 0; tile < 2; tile++) {
            RecyclerView frames = openTile(tile, AuditSkuActivity.class).findViewById(R.id.list_sku);
            for (int row = 0; row < frames.getAdapter().getItemCount(); row++)
                frames.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_condition).performClick();
        }
        PosmComActivity posm = openTile(2, PosmComActivity.class);
        for (Fragment set : posm.getSupportFragmentManager().getFragments())
            ((Spinner) set.getView().findViewById(R.id.spinner_AuditResult)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        CompleteFragment complete = page(CompleteFragment.class);
        complete.getView().findViewById(R.id.btn_finish).performClick();
        assertEquals("Ch\u01b0a chu\u0323p h\u00ecnh x\u00e1c nh\u1eadn.", alert());

        attend(complete.getView().findViewById(R.id.btnTakeOverview), 10.8015, 106.6852);
        complete.getView().findViewById(R.id.btn_finish).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result().isDone);
        assertTrue(result().isLocked);
        assertEquals(1, controller.getCommandoPhotoConfirm(result()._id, DateTime.today()).size());
    }
}
