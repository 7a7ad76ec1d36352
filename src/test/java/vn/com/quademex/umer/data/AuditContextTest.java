package vn.com.quademex.umer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.quademex.umer.entities.MessengerInfo;

@RunWith(RobolectricTestRunner.class)
public class AuditContextTest {

    @Test
    public void createsTheTablesTheJobsUse() {
        AuditContext context = new AuditContext(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = context.getReadableDatabase();
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext())
                tables.add(c.getString(0));
        }
        for (String table : new String[]{"StoreList", "AuditResult", "AuditPhotos", "AuditSKUs", "PromotionSKU",
                "MasterList", "RequestResults", "SOSResult", "PosmShopResult", "CommandoPhotoInfo", "Audio", "LogInfo"})
            assertTrue(table + " in " + tables, tables.contains(table));
        // columns added by the constructor's upgrade steps
        assertTrue(context.isFieldExist("StoreList", "TimeCOMin"));
        assertTrue(context.isFieldExist("AuditPhotos", "CloudPath"));
    }

    @Test
    public void messengerContextHasItsTableInTheFileAuditContextCreated() {
        new AuditContext(RuntimeEnvironment.getApplication()).getReadableDatabase();
        AuditMessengerContext messenger = new AuditMessengerContext(RuntimeEnvironment.getApplication());
        MessengerInfo info = new MessengerInfo();
        info.Title = "Họp đầu tuần";
        messenger.insert(info);
        assertEquals("Họp đầu tuần", messenger.All(MessengerInfo.class).get(0).Title);
    }
}
