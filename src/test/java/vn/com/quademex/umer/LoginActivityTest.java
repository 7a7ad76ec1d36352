package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.ui.YActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String username, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        TestApp.runStartedServices();
    }

    @Test
    public void loginEndsOnMainScreenWithTheUserSaved() throws Exception {
        login("mer01", "123456");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mer01", Helper.getUser(activity).LoginName);
        assertEquals(5, Helper.getUser(activity).TypeId);
        // LocalTimeService has ticked once: the login screen's clock shows the time it sent
        Intent tick = shadowOf(TestApp.app()).getBroadcastIntents().stream()
                .filter(i -> "audit.ocd.time".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(tick.getStringExtra(YActivity.SEND_HOUR),
                ((TextView) activity.findViewById(R.id.lblTimeLocal)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndSavesNothing() throws Exception {
        login("mer01", "sai");

        assertEquals("Sai tên đăng nhập hoặc mật khẩu",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(Helper.getUser(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowTheirMessageAndStartNoLogin() throws Exception {
        login("", "123456");
        assertEquals(activity.getString(R.string.mess_user_empty), ShadowToast.getTextOfLatestToast());
        login("mer01", "");
        assertEquals(activity.getString(R.string.mess_password_empty), ShadowToast.getTextOfLatestToast());

        assertNull(Helper.getUser(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
