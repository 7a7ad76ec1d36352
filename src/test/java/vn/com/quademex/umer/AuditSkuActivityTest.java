package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.AuditDetailV2Info;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.fragments.ShopVisit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AuditSkuActivityTest {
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

    /** Types into a SKU field and leaves it, as the user does with the screen's keyboard. */
    private static void enter(View row, int id, String value) {
        EditText field = row.findViewById(id);
        field.setText(value);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** Programme 101 of shop 50001 displayed, and its SKU screen opened from its button. */
    private static AuditSkuActivity openProgramme() throws Exception {
        int today = DateTime.today();
        AuditController db = new AuditController(TestApp.app());
        TaskAction tasks = new TaskAction();   // the shop tasks (page "1.TÁC VỤ TẠI CỬA HÀNG") are done
        tasks.ShopId = 50001;
        tasks.AuditDate = today;
        tasks.isDone = 1;
        db.insert(tasks);
        ShopVisit visit = ShopVisit.open(50001, 4, true);   // page "2.CHƯƠNG TRÌNH TRƯNG BÀY"

        GridView programmes = visit.page().getView().findViewById(R.id.gridView1);
        CheckBox displayed = programmes.getChildAt(0).findViewById(R.id.radAccept);  // programme 101
        displayed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        displayed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        programmes.getChildAt(0).findViewById(R.id.btnGo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AuditSkuActivity screen = Robolectric.buildActivity(AuditSkuActivity.class,
                shadowOf(visit.hub).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String storedSkus() {
        List<String> stored = new ArrayList<>();
        for (AuditSKUInfo s : new AuditController(TestApp.app()).rawQuery(AuditSKUInfo.class, "select * from AuditSKUs order by SKUId"))
            stored.add(s.SKUId + ":" + s.Facing + "/" + s.Quantity);
        return stored.toString();
    }

    @Test
    public void auditedSkusAreStoredAndScoredForTheShop() throws Exception {
        int today = DateTime.today();
        AuditController db = new AuditController(TestApp.app());
        AuditSkuActivity screen = openProgramme();
        ListView skus = screen.findViewById(R.id.lvAnswer);
        enter(skus.getChildAt(0), R.id.txtQuantiy, "6");
        enter(skus.getChildAt(0), R.id.txtFacing, "4");
        enter(skus.getChildAt(1), R.id.txtQuantiy, "1");
        enter(skus.getChildAt(1), R.id.txtFacing, "1");
        screen.onBackPressed();

        assertEquals("[1001:4.0/6.0, 1002:1.0/1.0]", storedSkus());
        AuditResultInfo audit = db.getAudit(50001, today, 101, 1, false);
        // PS formula: category quantity 7/9 passes 70%, division facing 5/6 misses 90%, OSA 2/2
        List<String> detail = new ArrayList<>();
        for (AuditDetailV2Info d : db.getAuditDetail(audit._id)) detail.add(d.Code + ":" + d.Result);
        assertEquals("[0:1, 1000104:0, 1000101:1]", detail.toString());
        assertEquals("KDat", audit.AuditResult);
        assertEquals("2/2", audit.OSA + "/" + audit.OSATarget);
    }

    @Test
    public void aFacingClearedWithAnEmptyQuantityIsStoredEmpty() throws Exception {
        AuditSkuActivity screen = openProgramme();
        View row = ((ListView) screen.findViewById(R.id.lvAnswer)).getChildAt(0);
        enter(row, R.id.txtFacing, "4");
        enter(row, R.id.txtQuantiy, "");
        enter(row, R.id.txtFacing, "");
        screen.onBackPressed();

        assertTrue(storedSkus().startsWith("[1001:null/null"));
    }
}
