package vn.com.quademex.umer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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
import vn.com.quademex.umer.entities.PosmDetailResult;

@RunWith(RobolectricTestRunner.class)
public class PosmMerFragmentTest {
    private StandInServer server;
    private ShopVisit visit;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TestApp.startServer();
        ShopVisit.downloadDay();
        visit = ShopVisit.open(PosmMerFragment.class, 50001, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types into the answer box of the survey question of the first POSM row, as the user does. */
    private void answer(int surveyId, String value) {
        RecyclerView list = visit.page.getView().findViewById(R.id.lvPosmKPI);
        View question = list.getChildAt(0).findViewById(R.id.llRequest).findViewById(surveyId);
        ((EditText) question.findViewById(R.id.txtValue)).setText(value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Integer saved(int surveyId) {
        for (PosmDetailResult s : new AuditController(TestApp.app())
                .getPosmByStoreAndPOSMSET(50001, DateTime.today(), "POSM_HAIR").get(0).lstSurvey) {
            if (s.SurveyId == surveyId) return s.Value;
        }
        throw new AssertionError("no survey " + surveyId);
    }

    @Test
    public void surveyAnswerIsSaved() {
        assertEquals(Integer.valueOf(2), saved(1));
        answer(1, "1");

        assertEquals(Integer.valueOf(1), saved(1));
    }

    @Test
    public void countAboveTheTargetIsRefusedWithItsMessage() {
        answer(1, "3");

        assertEquals("Yêu cầu nhập đúng số lượng hiện diện thực tế tại CH.\n(Số lượng yêu cầu: 2)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(saved(1));
    }
}
