package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.RequestResultsInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.fragments.ShopVisit;

/** Page "3.CÁC CHƯƠNG TRÌNH KHÁC" and the RSS screen over the day's requests of shop 50001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OtherRequestsTest {
    private StandInServer server;
    private ShopVisit visit;
    private StoreListInfo shop;
    private final int today = DateTime.today();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ShopVisit.downloadDay(server);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        visit = ShopVisit.open(50001, 5, true);   // page "3.CÁC CHƯƠNG TRÌNH KHÁC"
        shop = (StoreListInfo) visit.hub.getIntent().getSerializableExtra("SHOP");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void answeredRequestsAreSavedForTheShop() throws Exception {
        RecyclerView rows = visit.page().getView().findViewById(R.id.lvOtherKPI);
        rows.getChildAt(2).findViewById(R.id.imgRequest).performClick();   // a photo of request 402
        visit.takePhoto();

        rows = visit.page().getView().findViewById(R.id.lvOtherKPI);
        assertEquals("Có niêm yết giá đúng?", ((TextView) rows.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        CheckBox yes = rows.getChildAt(0).findViewById(R.id.rbAYes);
        touch(yes);
        yes.performClick();
        EditText price = rows.getChildAt(1).findViewById(R.id.txtValue);
        touch(price);
        price.setText("25000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        List<String> saved = new ArrayList<>();
        for (RequestResultsInfo r : new RequestContext(TestApp.app()).GetUpload(50001, today))
            saved.add(r.ItemId + ":" + r.FieldBoolean + "/" + r.FieldNumber);
        assertEquals("[4011:1/null, 4012:null/25000.0]", saved.toString());

        TextView photos = rows.getChildAt(2).findViewById(R.id.lblRequest);
        assertEquals("Vị trí trưng bày(1 hình)", photos.getText().toString());
        photos.performClick();
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, shadowOf(visit.hub).getNextStartedActivity()).setup().get();
        assertEquals(1, ((GridView) list.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void rssScreenListsTheShopsRequestResults() {
        RequestContext rc = new RequestContext(TestApp.app());
        RequestResultDetailInfo answer = new RequestResultDetailInfo();
        answer.RequestId = 401;
        answer.ItemId = 4011;
        answer.FieldBoolean = 1;
        rc.setInput(answer, 50001, today);
        answer.ItemId = 4012;
        answer.FieldBoolean = null;
        answer.FieldNumber = 25000d;
        rc.setInput(answer, 50001, today);

        Intent intent = new Intent(TestApp.app(), RSSShopActivity.class).putExtra("SHOP", shop)
                .putExtra("AUDIT", new AuditController(TestApp.app()).GetAuditResultTop(50001, today).get(0));
        RSSShopActivity rss = Robolectric.buildActivity(RSSShopActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = rss.findViewById(R.id.lvOtherKPI);
        assertEquals(1, rows.getAdapter().getItemCount());   // the price is a sub-item of its RSS question
        View row = rows.getChildAt(0);
        assertEquals("Có niêm yết giá đúng?", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.rbAYes)).isChecked());
        View sub = ((LinearLayout) row.findViewById(R.id.ll_subRequest)).getChildAt(0);
        assertEquals("Giá bán lẻ Dầu gội 180ml (đồng)", ((TextView) sub.findViewById(R.id.txtName)).getText().toString());
        assertEquals("25000", ((EditText) sub.findViewById(R.id.txtValue)).getText().toString());
    }
}
