package vn.com.quademex.umer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import vn.com.quademex.server.StandInServer;

/**
 * The start: Robolectric stands for the phone. It runs the launcher (WelcomeActivity) with the
 * server stand-in running, grants the permissions the app asks for, lets the splash time pass, runs
 * the services the screens started (the clock ticks once) and prints the screen that shows. With
 * -Dstart.user=NAME (password -Dstart.password, default 123456) that user is logged in first, so
 * the main screen shows.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void start() throws Exception {
            StandInServer server = TestApp.startServer();
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                TestApp.login(user, System.getProperty("start.password", "123456"));
            }
            String[] permissions = TestApp.app().getPackageManager()
                    .getPackageInfo(TestApp.app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(TestApp.app()).grantPermissions(permissions);

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            Activity shown = welcome;
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(type, next).setup().get();
            }
            TestApp.runStartedServices();
            System.out.println("Screen: " + shown.getClass().getName());
            print(shown, shown.getWindow().getDecorView(), "  ");
            server.stop();
        }
    }

    private static void print(Activity activity, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + activity.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (Exception ignored) {
            }
        }
        String text = "";
        if (view instanceof TextView) {
            text = " \"" + ((TextView) view).getText() + "\"";
            if (view instanceof EditText && ((EditText) view).getHint() != null) {
                text += " (" + ((EditText) view).getHint() + ")";
            }
        }
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + id + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(activity, group.getChildAt(i), indent + "  ");
            }
        }
    }
}
