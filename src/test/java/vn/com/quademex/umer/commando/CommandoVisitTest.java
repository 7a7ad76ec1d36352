package vn.com.quademex.umer.commando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.services.DownloadDataService;

/** The commando visit of com01's shop 60001, after the day's download, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommandoVisitTest {
    private StandInServer server;
    private CommandoController controller;
    private StoreListInfo shop;
    private CommandoResultInfo commando;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users().get("com01").Switches.add("Camera");
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.CAMERA);
        TestApp.login("com01", "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = new CommandoController(TestApp.app());
        for (StoreListInfo s : new StoreListController(TestApp.app()).byDate(System.currentTimeMillis()))
            if (s.ShopId == 60001) shop = s;
        // What CommandoShopActivity does on opening the shop.
        controller.insertNew(shop, Helper.getUser(TestApp.app()).EmployeeId);
        commando = controller.getCommandoResult(shop.ShopId, DateTime.today());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen PromotionFragment's tile opens, with the extras it puts. */
    private <T extends Activity> T openTask(Class<T> type, int parentId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SHOP", shop);
        bundle.putBoolean("STATUS_INPUT", true);
        bundle.putInt("PARENT_ID", parentId);
        bundle.putSerializable("COMMANDO_RESULT", commando);
        T activity = Robolectric.buildActivity(type, new Intent(TestApp.app(), type).putExtras(bundle)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands back the photo the screen asked the camera for: a small picture where the app said. */
    private void takePhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(CameraUtils.GETPHOTO_PATH(activity)));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(RecyclerView list, int row, int field, String text) {
        ((EditText) list.findViewHolderForAdapterPosition(row).itemView.findViewById(field)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void posmInstallationIsSavedWithinTheCountToReplace() throws Exception {
        PosmComActivity posm = openTask(PosmComActivity.class, 20230718);
        RecyclerView list = posm.findViewById(R.id.list_com_sku);

        type(list, 0, R.id.txtComCTAValue, "1");
        List<CommandoInstallPosm> saved = controller.getComPosmInstall(60001, DateTime.today());
        assertEquals(1, saved.size());
        assertEquals("POSM_HAIR", saved.get(0).SetCode);
        assertEquals(301, saved.get(0).PosmId);
        assertEquals(Integer.valueOf(1), saved.get(0).Value);

        // More than the one POSM with a wrong CTA is refused and cleared.
        type(list, 0, R.id.txtComCTAValue, "5");
        assertEquals("Vui lòng nhập số lượng lắp đặt nhỏ hơn số hư hỏng/ sai nội dung CTA",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(controller.getComPosmInstall(60001, DateTime.today()).get(0).Value);
    }

    @Test
    public void skuTaskBeforePhotoIsSaved() throws Exception {
        AuditSkuActivity sku = openTask(AuditSkuActivity.class, 1);
        RecyclerView list = sku.findViewById(R.id.list_sku);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_before).performClick();
        takePhoto(sku);

        List<CommandoPhotoInfo> photos = controller.getCommandoPhoto(commando._id, 111);
        assertEquals(1, photos.size());
        assertEquals(2, photos.get(0).PhotoType);
        assertEquals("BEFORE", photos.get(0).PhotoNote);
        List<CommandoDetailsInfo> details = controller.getCommandoDetail(commando._id, 111);
        assertEquals(1, details.get(0).Result);
    }
}
