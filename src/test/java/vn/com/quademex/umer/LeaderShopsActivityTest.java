package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.FrameResultItemsInfoV2;
import vn.com.quademex.umer.entities.StoreListResult;

/**
 * The supervisor's review of shop 50001 (frames "Kệ chính" and "Đầu kệ"), opened by sup01's tap
 * on it in today's shop list.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderShopsActivityTest {
    private StandInServer server;
    private LeaderShopsActivity review;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users().get("sup01").Switches.add("Camera");
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        StoreListActivity shops = TestApp.openShopList("sup01");
        ListView list = shops.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(shops).getNextStartedActivity();
        assertEquals(LeaderShopsActivity.class.getName(), next.getComponent().getClassName());
        review = Robolectric.buildActivity(LeaderShopsActivity.class, next).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The view of the page, once shown. */
    private View page(int i) {
        ((ViewPager) review.findViewById(R.id.pager)).setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return review.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
    }

    private int lastPage() {
        return ((ViewPager) review.findViewById(R.id.pager)).getAdapter().getCount() - 1;
    }

    /** Shop 50001 as today's shop list now shows it. */
    private static StoreListResult listed() {
        ListView list = Robolectric.buildActivity(StoreListActivity.class).setup().get().findViewById(R.id.listView1);
        return (StoreListResult) list.getAdapter().getItem(0);
    }

    private FrameResultItemsInfoV2 stored(int frameId) {
        List<FrameResultItemsInfoV2> rows = new FrameResultsController(review).getFrameQuestionsV2(50001, DateTime.today(), frameId);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** Takes the photo in the AttendantActivity the review opened last. */
    private void attendantPhoto(int imageType) throws Exception {
        Intent intent = shadowOf(review).getNextStartedActivity();
        assertEquals(imageType, intent.getIntExtra("IMAGETYPE", 0));
        AttendantActivity attendant = Robolectric.buildActivity(AttendantActivity.class, intent).setup().get();
        attendant.findViewById(R.id.btn_attendant).performClick();
        TestApp.takePhoto(attendant);
        shadowOf(attendant).clearNextStartedActivities();
    }

    @Test
    public void reviewListsTheShopsFramesAndTheirQuestions() {
        ViewPager pager = review.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Kệ chính", pager.getAdapter().getPageTitle(1));
        assertEquals("Đầu kệ", pager.getAdapter().getPageTitle(2));

        ListView list = page(1).findViewById(R.id.listQuestionv2);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kệ sạch sẽ, đủ hàng?", ((TextView) row.findViewById(R.id.lbRequestNamev2)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ln_camera).getVisibility());
    }

    @Test
    public void markedQuestionAndCommentAreStored() {
        ListView list = page(1).findViewById(R.id.listQuestionv2);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ischeckedFalse).performClick();
        ((EditText) row.findViewById(R.id.txtComment2)).setText("Thiếu hàng tầng 2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("false", stored(1).IsChecked);
        assertEquals("Thiếu hàng tầng 2", stored(1).Comment);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ln_camera).getVisibility());
    }

    @Test
    public void questionPhotoIsListedAndFrameOverviewShown() throws Exception {
        ListView list = page(1).findViewById(R.id.listQuestionv2);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.ischeckedFalse).performClick();
        row.findViewById(R.id.txt_camera).performClick();
        TestApp.takePhoto(review);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Danh sách (1 ảnh)", ((TextView) row.findViewById(R.id.txt_listPhoto)).getText().toString());
        row.findViewById(R.id.txt_listPhoto).performClick();
        ListPhotoActivity photos = Robolectric.buildActivity(ListPhotoActivity.class, shadowOf(review).getNextStartedActivity()).setup().get();
        assertEquals(1, ((GridView) photos.findViewById(R.id.gridViewFrame)).getAdapter().getCount());
        assertEquals(Integer.valueOf(1), listed().isProcess());

        page(1).findViewById(R.id.btnTakeOverviewv2).performClick();
        TestApp.takePhoto(review);
        review = Robolectric.buildActivity(LeaderShopsActivity.class, review.getIntent()).setup().get();
        assertNotNull(((ImageView) page(1).findViewById(R.id.imgsnapv2)).getDrawable());
    }

    @Test
    public void tappedOverviewIsViewedFromAppStorage() throws Exception {
        page(1).findViewById(R.id.btnTakeOverviewv2).performClick();
        TestApp.takePhoto(review);
        review = Robolectric.buildActivity(LeaderShopsActivity.class, review.getIntent()).setup().get();
        page(1).findViewById(R.id.imgsnapv2).performClick();

        Intent view = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Unime/view.jpg").exists());
    }

    @Test
    public void finalPhotoLocksTheShop() throws Exception {
        page(0).findViewById(R.id.btnTakeOverview).performClick();
        attendantPhoto(500);
        page(lastPage() - 1).findViewById(R.id.btnCancelTA).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lastPage(), ((ViewPager) review.findViewById(R.id.pager)).getCurrentItem());

        page(lastPage()).findViewById(R.id.btnDoneLeaderShop).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        attendantPhoto(555);

        assertTrue(new FrameResultsController(review).isLocked(50001, DateTime.today()));
        assertTrue(listed().isDone());
        review = Robolectric.buildActivity(LeaderShopsActivity.class, review.getIntent()).setup().get();
        assertFalse(page(lastPage()).findViewById(R.id.btnDoneLeaderShop).isEnabled());
    }

    @Test
    public void aShopCheckedInAndNotFinishedBlocksOpeningAnother() throws Exception {
        page(0).findViewById(R.id.btnTakeOverview).performClick();
        attendantPhoto(500);

        StoreListActivity shops = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        ListView list = shops.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("Bạn chưa hoàn thành checkout store : 50001",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(shops).getNextStartedActivity());
    }
}
