package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.AuditSKUResult;
import vn.com.quademex.umer.services.DownloadDataService;

@RunWith(RobolectricTestRunner.class)
public class OOSPdfDetailActivityTest {
    private static final long SHOP = 50001;
    private final int today = DateTime.today();
    private File dir;
    private StandInServer server;
    private AuditController audits;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestApp.login("mer01", "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
        audits = new AuditController(TestApp.app());
        dir = new File(android.os.Environment.getExternalStorageDirectory(), "Download/Unime/OOSExport/" + today + "/" + SHOP);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        FileUtils.deleteDirectory(dir);
    }

    /** Audits the shop's shampoo programme with the given count of each SKU, displayed and done. */
    private void audit(double quantity) {
        audits.autoCreate(new StoreListController(TestApp.app()).byShopCode(SHOP), today);
        long auditId = audits.getAudit(SHOP, today, 101, 1, false)._id;
        for (AuditSKUResult sku : audits.GetProductByFrameByPromotion(auditId, 101, 1, 1, 0, "0")) {
            sku.Quantity = quantity;
            audits.setInput(sku);
        }
        audits.ActionData(SHOP, today, 101, 1, "IsDisplay", "1");
        audits.setDone(SHOP, today);
    }

    /** Opens the screen for the shop's audit and waits for its worker's closing message. */
    private String openPdfScreen() throws Exception {
        Intent intent = new Intent(TestApp.app(), OOSPdfDetailActivity.class)
                .putExtra("AuditResult", audits.getAuditResultOOS(today).get(0));
        Robolectric.buildActivity(OOSPdfDetailActivity.class, intent).setup();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && !(alert instanceof ProgressDialog) && alert.isShowing())
                return shadowOf(alert).getMessage().toString();
            Thread.sleep(50);
        }
        throw new AssertionError("no message");
    }

    @Test
    public void outOfStockSkusAreWrittenToThePdf() throws Exception {
        audit(1);

        assertEquals("Đã xuất OOS Shop: 50001 trong thư mục Download/Unime/OOSExport/" + today + "/50001/", openPdfScreen());
        File pdf = new File(dir, "OOS_50001_" + today + ".pdf");
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s+", " ");
        reader.close();
        assertTrue(text, text.contains("Cửa hàng: Siêu thị Mini An Phú Mã cửa hàng: 50001"));
        // product, target, found, to sell, OOS rate, price, value to sell
        assertTrue(text, text.contains("200001 Dầu gội Sạch Gàu 180ml 6.0 1.0 5.0 83.33% 45,000 225,000"));
        assertTrue(text, text.contains("200002 Dầu gội Sạch Gàu 650ml 3.0 1.0 2.0 66.67% 120,000 240,000"));
    }

    @Test
    public void auditWithEveryTargetMetWritesNoPdf() throws Exception {
        audit(12);

        assertEquals("Không có dữ liệu cần xuất", openPdfScreen());
        assertFalse(dir.exists());
    }
}
