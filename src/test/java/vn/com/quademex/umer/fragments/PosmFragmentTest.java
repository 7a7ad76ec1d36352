package vn.com.quademex.umer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.controllers.QRPosmController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.PosmQR;

@RunWith(RobolectricTestRunner.class)
public class PosmFragmentTest {
    private StandInServer server;
    private ShopVisit visit;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ShopVisit.downloadDay(server);
        visit = ShopVisit.open(50001, 6, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void scan(String code) throws Exception {
        visit.page().getView().findViewById(R.id.imgBtnQRScan).performClick();
        visit.scan(code);
    }

    private void confirm(Dialog info) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        info.findViewById(R.id.btnConfirmQR).performClick();
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void scannedPosmQrIsConfirmedToTheServer() throws Exception {
        scan("UM_P0000301_1");
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Kệ trưng bày Dầu gội", ((TextView) info.findViewById(R.id.txtPosmNameV)).getText().toString());
        info.findViewById(R.id.imgBtnPosm).performClick();
        visit.takePhoto();
        assertEquals("1", ((TextView) info.findViewById(R.id.txtPhotoC)).getText().toString());
        confirm(info);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Confirm QR Code lên hệ thống thành công ", lastMessage());
        JsonObject sent = JsonParser.parseString(new String(server.uploads().withFunction("CONFIRM_POSM_QR").get(0)
                .files().get(0).bytes(), StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("UM_P0000301_1", sent.get("QRCode").getAsString());
        assertEquals(50001, sent.get("ShopId").getAsInt());
        PosmQR stored = new QRPosmController(TestApp.app()).getQRPosmByQRCode("UM_P0000301_1", 50001, DateTime.today());
        assertEquals(1, stored.Status);
        assertEquals("Số lượng QRPOSM:1",
                ((TextView) visit.page().getView().findViewById(R.id.lblQtyQRPosmConfirmed)).getText().toString());
    }

    @Test
    public void unknownCodeAndConfirmWithoutPhotoAreRefused() throws Exception {
        scan("UM_KHONG_CO");
        assertEquals("Có lỗi xảy ra. Sai QR Code/ không tìm thấy thông tin QRCode.", lastMessage());

        scan("UM_P0000301_1");
        confirm(ShadowDialog.getLatestDialog());
        assertEquals("Vui lòng chụp hình QR POSM.", lastMessage());
        assertTrue(server.uploads().withFunction("CONFIRM_POSM_QR").isEmpty());
    }

    @Test
    public void codeOfAnotherShopMovesHereOnlyWhenTheUserAgrees() throws Exception {
        scan("UM_P0000302_1");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(lastMessage().startsWith("QR code [UM_P0000302_1] đã xuất hiện ở cửa hàng 50002"));
        QRPosmController codes = new QRPosmController(TestApp.app());
        assertEquals(null, codes.getQRPosmByQRCode("UM_P0000302_1", 50001, DateTime.today()));

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wobbler Trà", codes.getQRPosmByQRCode("UM_P0000302_1", 50001, DateTime.today()).PosmName);
    }
}
