package vn.com.quademex.umer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.TestApp;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.SOSResultDetailInfo;

@RunWith(RobolectricTestRunner.class)
public class SOSFragmentTest {
    private StandInServer server;
    private ShopVisit visit;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TestApp.startServer();
        ShopVisit.downloadDay(server);
        visit = ShopVisit.open(50001, 8, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View category(int i) {
        RecyclerView list = visit.page().getView().findViewById(R.id.lvSOSKPI);
        return ((ViewGroup) list.getChildAt(0).findViewById(R.id.llRequest)).getChildAt(i);
    }

    /** Types into a box of the shop's first category (Dầu gội), as the user does. */
    private void type(int box, String value) {
        ((EditText) category(0).findViewById(box)).setText(value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static SOSResultDetailInfo saved() {
        for (SOSResultDetailInfo d : new AuditController(TestApp.app()).getSOSResultByStore(50001, DateTime.today()).get(0).lstSOSDetails) {
            if (d.CategoryId == 1) return d;
        }
        throw new AssertionError("no SOS row for category 1");
    }

    @Test
    public void sosValuesAreSaved() {
        type(R.id.txtSOSTotal, "120");
        type(R.id.txtSOSValue, "30");
        type(R.id.txtLayerValue, "3");

        SOSResultDetailInfo row = saved();
        assertEquals(Double.valueOf(120), row.Total);
        assertEquals(Double.valueOf(30), row.ValueU);
        assertEquals(Integer.valueOf(3), row.Layer);
        assertEquals("25.00", ((TextView) category(0).findViewById(R.id.txtSOSPercent)).getText().toString());
    }

    @Test
    public void checkListsTheCategoriesStillWithoutPhoto() throws Exception {
        category(0).findViewById(R.id.imgSOS).performClick();
        visit.takePhoto();
        assertEquals("1", ((TextView) category(0).findViewById(R.id.txtImgSOSCount)).getText().toString());

        visit.page().getView().findViewById(R.id.ivCheckPosmSOS).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.endsWith("Ch\u01b0a Chu\u0323p Hi\u0300nh Di\u00ea\u0323n ti\u0301ch tr\u01b0ng ba\u0300y SOS: \n\n --> Hi\u0300nh SOS Kem đánh răng\n"));
    }

    @Test
    public void unileverLengthAboveTheTotalIsRefusedWithItsMessage() {
        type(R.id.txtSOSTotal, "120");
        type(R.id.txtSOSValue, "150");

        assertEquals("Chiều dài U không được lớn hơn 120.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(saved().ValueU);
    }
}
