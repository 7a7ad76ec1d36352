package vn.com.quademex.umer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import vn.com.quademex.server.StandInServer;

/**
 * Test support: the server stand-in on a loopback port with the umer.server setting pointing at it,
 * a logged-in user, and the services that screens start, run the way Android runs them.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Starts the stand-in on a free port and points the app at it; stop it after the test. */
    public static StandInServer startServer() throws Exception {
        forgetFileProviderRoots();
        StandInServer server = StandInServer.start(0);
        System.setProperty("umer.server", server.baseUrl());
        return server;
    }

    /** FileProvider caches each authority's folders in a static map, but every test has new folders. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Logs in through LoginService, as LoginActivity does; the user is then saved. */
    public static void login(String username, String password) {
        Intent intent = new Intent(app(), vn.com.quademex.umer.services.LoginService.class)
                .putExtra("receiver", new android.os.ResultReceiver(null))
                .putExtra("username", username)
                .putExtra("password", password);
        Robolectric.buildIntentService(vn.com.quademex.umer.services.LoginService.class, intent).create().handleIntent();
    }

    /**
     * Runs each service started so far (an IntentService's work on this thread), then the main
     * looper's due tasks, so broadcasts and replies reach the screens.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The camera's side of a photo: writes a small JPEG where the app asked for it
     * (CameraUtils.GETPHOTO_PATH) and hands RESULT_OK back for the activity's camera request.
     */
    public static void takePhoto(android.app.Activity activity) throws IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(vn.com.quademex.umer.core.CameraUtils.GETPHOTO_PATH(activity))) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
    }

    /**
     * Lets the threads that services and screens start on their own finish: idles the main looper
     * until done holds (10 s at most), so their broadcasts and posts arrive.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits (10 s each at most) for the threads the app's services run on their own to end. */
    public static void joinServiceThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("vn.com.quademex.umer.services.") && thread != Thread.currentThread()) {
                    thread.join(10000);
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, downloads the day's data and opens today's shops, all from MainActivity. */
    public static StoreListActivity openShopList(String username) throws Exception {
        login(username, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnDownload).performClick();
        runStartedServices();
        main.findViewById(R.id.btnStoreList).performClick();
        return Robolectric.buildActivity(StoreListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
