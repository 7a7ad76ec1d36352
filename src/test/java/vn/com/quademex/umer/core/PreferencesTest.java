package vn.com.quademex.umer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void cameraValuesRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        // PosmMerFragment before opening the camera (request 1000)
        Preferences.put(context, "POSMID", 7);
        Preferences.put(context, "SETCODE", "SET-01");
        Preferences.put(context, "SETCODEID", 7);
        Preferences.put(context, "IMAGETYPE", 10);
        // the screens open their own store while the camera is out
        vn.com.welrinix.library.core.Preferences.create(context, "Photo");
        // ShopInfomationActivity.onActivityResult
        assertEquals(Integer.valueOf(7), Preferences.getInt(context, "POSMID"));
        assertEquals("SET-01", Preferences.getString(context, "SETCODE"));
        assertEquals(Integer.valueOf(10), Preferences.getInt(context, "IMAGETYPE"));
        // a later page overwrites the shared keys (SOSFragment, request 1009)
        Preferences.put(context, "IMAGETYPE", 9);
        assertEquals(Integer.valueOf(9), Preferences.getInt(context, "IMAGETYPE"));
        // a value never stored reads as null, which the request 1009 branch refuses
        assertNull(Preferences.getInt(context, "CATEGORYID"));
    }
}
