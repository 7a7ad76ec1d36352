package vn.com.quademex.umer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
import vn.com.quademex.umer.entities.PosmDetailResult;

@RunWith(RobolectricTestRunner.class)
public class PosmMerFragmentTest {
    private StandInServer server;
    private ShopVisit visit;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TestApp.startServer();
        ShopVisit.downloadDay(server);
        visit = ShopVisit.open(50001, 7, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types into the answer box of the survey question of the first POSM row, as the user does. */
    private void answer(int surveyId, String value) {
        RecyclerView list = visit.page().getView().findViewById(R.id.lvPosmKPI);
        View question = list.getChildAt(0).findViewById(R.id.llRequest).findViewById(surveyId);
        ((EditText) question.findViewById(R.id.txtValue)).setText(value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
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
    public void surveyIsFinishedOnlyWithThePhotoOfTheSet() throws Exception {
        visit.page().getView().findViewById(R.id.ivCheckPosmMer).performClick();
        assertEquals("Chưa hoàn thành Khảo sát POSM: \n\nCh\u01b0a chu\u0323p hi\u0300nh POSM - SETCODE: POSM_HAIR \n\n", message());

        visit.page().getView().findViewById(R.id.imgBtnPosm).performClick();
        visit.takePhoto();
        assertEquals("1", ((TextView) visit.page().getView().findViewById(R.id.txtPhotoC)).getText().toString());
        visit.page().getView().findViewById(R.id.ivCheckPosmMer).performClick();
        assertEquals("\u0110a\u0303 hoa\u0300n th\u00e0nh Kh\u1ea3o s\u00e1t POSM - POSM_HAIR", message());
    }

    @Test
    public void countAboveTheTargetIsRefusedWithItsMessage() {
        answer(1, "3");

        assertEquals("Yêu cầu nhập đúng số lượng hiện diện thực tế tại CH.\n(Số lượng yêu cầu: 2)", message());
        assertNull(saved(1));
    }
}
