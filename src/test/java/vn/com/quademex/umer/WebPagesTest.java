package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.ui.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;
    private ActivityController<MainActivity> main;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestApp.login("mer01", "123456");
        token = Helper.getUser(TestApp.app()).access_token;
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks a main-screen item, opens the screen it starts and returns the URL its WebView loads. */
    private String openFromMain(int button, int webView) {
        main.get().findViewById(button).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        return loadedUrl(next, webView);
    }

    @SuppressWarnings("unchecked")
    private String loadedUrl(Intent intent, int webView) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mainScreenItemsLoadTheirPagesWithTheUsersToken() {
        assertEquals("https://portal-web.example/pages/Info/EmployeeKPI?access_token=" + token,
                openFromMain(R.id.btnKPI, R.id.webView));
        assertEquals("https://portal-web.example/pages/Info/Employee?access_token=" + token,
                openFromMain(R.id.btnProfile, R.id.webView));
        assertEquals("https://posm-app.example/pages/Posm.aspx?access_token=" + token,
                openFromMain(R.id.btnPosm, R.id.webView1));

        Uri training = Uri.parse(openFromMain(R.id.btnTraining, R.id.webView));
        assertEquals("https://learning.example/login/", training.getScheme() + "://" + training.getHost() + training.getPath());
        assertEquals(token, training.getQueryParameter("access_token"));
        String login = new String(Base64.getDecoder().decode(training.getQueryParameter("BASESIXFOUR")));
        assertEquals("{\"RefLoginType\": 5, \"user_id\": 1001, \"DeviceID\":\"[DeviceID]\"}", login);
    }

    @Test
    public void webViewActivityPassesSurveyAndShopCodesToThePage() {
        Intent survey = new Intent(TestApp.app(), WebViewActivity.class).putExtra("FUNCTION", 0).putExtra("ShiftCode", "L");
        assertEquals("https://portal-app.example/pages/Confirm.aspx?access_token=" + token + "&ShiftCode=L",
                loadedUrl(survey, R.id.webView));
        Intent shop = new Intent(TestApp.app(), WebViewActivity.class).putExtra("FUNCTION", 9).putExtra("ShopCode", "QR50001");
        assertEquals("https://portal-web.example/pages/Result?access_token=" + token + "&ShopCode=QR50001",
                loadedUrl(shop, R.id.webView));
    }

    @Test
    public void unseenNotificationPopsUpWithItsPageAndIsMarkedSeen() throws Exception {
        server.users().get("mer01").Switches.add("Notify");
        main.get().findViewById(R.id.btnDownload).performClick();
        TestApp.runStartedServices();

        main.pause().resume();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("https://notify.example/pages/notify.html?access_token=" + token + "&NotifyId=7001",
                shadowOf((WebView) popup.findViewById(R.id.textterms)).getLastLoadedUrl());
        assertEquals(1, new StoreListController(TestApp.app()).GetNotify(7001).IsView);

        main.pause().resume();
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }
}
