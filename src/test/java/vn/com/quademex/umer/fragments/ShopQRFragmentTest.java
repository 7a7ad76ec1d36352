package vn.com.quademex.umer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.server.Uploads;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.controllers.AuditController;

@RunWith(RobolectricTestRunner.class)
public class ShopQRFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ShopVisit.downloadDay(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedShopQrIsStoredAndSent() throws Exception {
        ShopVisit visit = ShopVisit.open(50001, 2, true);
        visit.page().getView().findViewById(R.id.imgScanQRX).performClick();
        visit.scan("QR-CH-50001");

        assertEquals("QR-CH-50001", new AuditController(TestApp.app()).getShopQR(50001).QRCode);
        Uploads.Upload sent = server.uploads().withFunction("UPDATE_SHOP_QR").get(0);
        assertEquals("50001", sent.params().get("shopId"));
        assertEquals("QR-CH-50001", sent.params().get("qrCode"));
        assertEquals("Đã cập nhật QRCode thành công", ShadowToast.getTextOfLatestToast());
        assertEquals("Đã có QRCODE Cửa hàng", ((TextView) visit.page().getView().findViewById(R.id.tvShopQrDescX)).getText().toString());
    }

    @Test
    public void offlineScanIsKeptOnThePhoneAndAsksToScanAgain() throws Exception {
        ShopVisit visit = ShopVisit.open(50002, 2, true);
        ConnectivityManager network = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        visit.page().getView().findViewById(R.id.imgScanQRX).performClick();
        visit.scan("QR-CH-50002");

        assertEquals("QR-CH-50002", new AuditController(TestApp.app()).getShopQR(50002).QRCode);
        assertTrue(server.uploads().withFunction("UPDATE_SHOP_QR").isEmpty());
        assertEquals("Vui lòng kiểm tra lại kết nối Internet và quét QRCode lại !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanWaitsForTheCheckInPhoto() throws Exception {
        ShopVisit visit = ShopVisit.open(50001, 2, false);

        assertFalse(visit.page().getView().findViewById(R.id.imgScanQRX).isEnabled());
        assertEquals("Vui lòng chụp hình tổng quan overview trước.",
                ((TextView) visit.page().getView().findViewById(R.id.tvShopQrDescX)).getText().toString());
    }
}
