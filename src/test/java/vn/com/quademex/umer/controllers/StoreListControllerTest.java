package vn.com.quademex.umer.controllers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreListResult;

@RunWith(RobolectricTestRunner.class)
public class StoreListControllerTest {

    private static StoreListInfo shop(long shopId, int auditDate) {
        StoreListInfo info = new StoreListInfo();
        info.ShopId = shopId;
        info.ShopName = "Cửa hàng " + shopId;
        info.AuditDate = auditDate;
        info.Status = 0;
        return info;
    }

    @Test
    public void todaysShopsIncludeYesterdaysFailedKtcShop() {
        Context context = RuntimeEnvironment.getApplication();
        StoreListController controller = new StoreListController(context);
        long now = System.currentTimeMillis();
        int today = DateTime.today();
        int yesterday = Integer.parseInt(DateTime.getDateString(new java.util.Date(now - 86400000L), "yyyyMMdd"));
        controller.insertAll(Arrays.asList(shop(1, today), shop(2, yesterday), shop(3, yesterday)));
        AuditResultInfo ktc = new AuditResultInfo();
        ktc.ShopId = 2;
        ktc.AuditDate = yesterday;
        ktc.AuditResult = "KTC";
        ktc.isDone = true;
        ktc.AuditFaild = 1;
        controller.insert(ktc);

        // StoreListActivity.onResume
        List<StoreListResult> list = controller.byDate(now);
        List<Long> ids = new ArrayList<>();
        for (StoreListResult r : list)
            ids.add(r.ShopId);
        ids.sort(null);
        assertEquals(Arrays.asList(1L, 2L), ids);
        assertEquals(today, controller.byShopCode(2).AuditDate);
    }
}
