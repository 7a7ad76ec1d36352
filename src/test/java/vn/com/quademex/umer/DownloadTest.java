package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.entities.PromotionStoreInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.login("mer01", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String download() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnDownload).performClick();
        TestApp.runStartedServices();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private int todaysShops() {
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return new StoreListController(TestApp.app()).All(today).size();
    }

    @Test
    public void downloadFromMainScreenFillsTheTables() throws Exception {
        assertEquals("Tải dữ liệu thành công", download());

        assertEquals(3, todaysShops());
        StoreListController db = new StoreListController(TestApp.app());
        assertEquals(6, db.rawQuery(PromotionStoreInfo.class, "select * from PromotionStore").size());
    }

    @Test
    public void refusedDownloadShowsTheErrorAndKeepsTheRows() throws Exception {
        download();
        SharedPreferences prefs = TestApp.app().getSharedPreferences("acacyumer", 0);
        JSONObject user = new JSONObject(prefs.getString("acacyumer", null)).put("access_token", "hong");
        prefs.edit().putString("acacyumer", user.toString()).commit();

        assertTrue(download().startsWith("Phiên đăng nhập không hợp lệ"));
        assertEquals(3, todaysShops());
    }
}
