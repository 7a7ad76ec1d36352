package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.entities.StoreListInfo;

@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTodaysShopsAndTheSearchNarrowsThem() throws Exception {
        StoreListActivity shops = TestApp.openShopList("mer01");
        ListView list = shops.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();

        assertEquals(3, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("1/3. 50001/ Siêu thị Mini An Phú", ((TextView) row.findViewById(R.id.lbl_shopname)).getText().toString());
        assertEquals("12 Nguyễn Thị Minh Khai", ((TextView) row.findViewById(R.id.lbl_shopaddress)).getText().toString());

        ((EditText) shops.findViewById(R.id.txt_search)).setText("lê lợi");
        TestApp.idleUntil(() -> adapter.getCount() == 1);
        assertEquals(1, adapter.getCount());
        assertEquals(50002, ((StoreListInfo) adapter.getItem(0)).ShopId);
    }

    @Test
    public void mapIconOpensTheMapWithTodaysShopsToSearch() throws Exception {
        StoreListActivity shops = TestApp.openShopList("mer01");
        shops.findViewById(R.id.imgMap).performClick();
        Intent next = shadowOf(shops).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        AutoCompleteTextView search = map.getActionBar().getCustomView().findViewById(R.id.autosearh);
        assertEquals(3, search.getAdapter().getCount());
        assertTrue(map.getActionBar().isShowing());

        search.setText("lê lợi");
        TestApp.idleUntil(() -> search.getAdapter().getCount() == 1);
        assertEquals(1, search.getAdapter().getCount());
    }
}
