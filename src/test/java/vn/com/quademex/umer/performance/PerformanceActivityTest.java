package vn.com.quademex.umer.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.MainActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.ui.YEdittext;

@RunWith(RobolectricTestRunner.class)
public class PerformanceActivityTest {
    private StandInServer server;
    private PerformanceActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens the screen from the main screen; the employee tree loads. */
    private void open(String user) throws Exception {
        TestApp.login(user, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPerformance).performClick();
        activity = Robolectric.buildActivity(PerformanceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        awaitWork();
    }

    /** Runs the main looper until the screen's progress dialog is gone (its request answered). */
    private static void awaitWork() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens a picker, types the text into its search box and taps the only row left. */
    private void pick(int item, String text) {
        click(item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        YEdittext search = dialog.findViewById(R.id.edt_search);
        search.requestFocus();
        search.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecyclerView list = dialog.findViewById(R.id.rcl_employee);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.txt_info).performClick();
        assertTrue(!dialog.isShowing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseDate(int year, int month, int day) {
        click(R.id.item_choose_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void ammPicksAnEmployeeAndSeesTheDaysScores() throws Exception {
        open("amm01");
        pick(R.id.item_gstb, "bình");
        assertEquals("Trần Thị Bình", text(R.id.txt_current_gstb));
        pick(R.id.item_nvtb, "nguyễn");
        assertEquals("Nguyễn Văn An", text(R.id.txt_current_nvtb));
        chooseDate(2024, 4, 15);
        click(R.id.btn_search);
        awaitWork();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_overall).getVisibility());
        assertEquals("2", text(R.id.txt_storeVisit));
        assertEquals("3", text(R.id.txt_beatplan));
        assertEquals("85.5", text(R.id.txt_ps));
        assertEquals("2.0/100.0%", text(R.id.txt_pass_ps));
        assertEquals("1.0/50.0%", text(R.id.txt_pass_massive));
        assertEquals("95.0", text(R.id.txt_osa));
    }

    @Test
    public void mapOpensWithTheShopsOfTheDay() throws Exception {
        open("sup01");
        assertEquals(View.GONE, activity.findViewById(R.id.item_gstb).getVisibility());
        pick(R.id.item_nvtb, "nguyễn");
        chooseDate(2024, 4, 15);
        click(R.id.btn_search);
        awaitWork();
        click(R.id.btn_shop_location);

        ManagementMapActivity map = Robolectric.buildActivity(ManagementMapActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        awaitWork();
        assertEquals("15-05-2024: 2/3 cửa hàng đã làm, 2 lượt chấm công",
                ((TextView) map.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void searchNeedsEveryChoiceAndANewGstbClearsTheNvtb() throws Exception {
        open("amm01");
        click(R.id.btn_search);
        assertEquals("Bạn chưa chọn GSTB", alert());
        pick(R.id.item_gstb, "bình");
        pick(R.id.item_nvtb, "lan");
        pick(R.id.item_gstb, "hải");
        assertEquals("Chọn NVTB cần xem", text(R.id.txt_current_nvtb));
        click(R.id.btn_search);
        assertEquals("Bạn chưa chọn NVTB", alert());
        pick(R.id.item_nvtb, "nam");
        click(R.id.btn_search);
        assertEquals("Chưa chọn ngày cần xem", alert());

        chooseDate(2024, 4, 15);
        click(R.id.btn_search);
        awaitWork();
        assertEquals("Không tìm thấy thông tin", alert());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_overall).getVisibility());
    }

    @Test
    public void nvtbSeesTheirOwnScoresWithoutPicking() throws Exception {
        open("mer01");
        assertEquals(View.GONE, activity.findViewById(R.id.item_nvtb).getVisibility());
        chooseDate(2024, 4, 15);
        click(R.id.btn_search);
        awaitWork();
        assertEquals("85.5", text(R.id.txt_ps));
    }

    @Test
    public void anExpiredSessionShowsTheServersMessage() throws Exception {
        TestApp.login("amm01", "123456");
        server.stop();
        server = TestApp.startServer();
        activity = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        awaitWork();
        assertEquals("Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại.", alert());
    }
}
