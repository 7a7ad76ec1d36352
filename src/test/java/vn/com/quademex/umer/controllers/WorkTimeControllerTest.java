package vn.com.quademex.umer.controllers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.JSONLogin;

@RunWith(RobolectricTestRunner.class)
public class WorkTimeControllerTest {

    private static AuditPhotoInfo photo(int imageType, long time) {
        AuditPhotoInfo info = new AuditPhotoInfo();
        info.ShopId = 5;
        info.AuditDate = DateTime.today();
        info.ImageType = imageType;
        info.ImageTime = time;
        return info;
    }

    @Test
    public void dayWorkTimeRunsFromFirstCheckInToLastCheckOut() {
        Context context = RuntimeEnvironment.getApplication();
        WorkTimeController controller = new WorkTimeController(context);
        JSONLogin merchandiser = new JSONLogin();
        merchandiser.TypeId = 5;
        assertEquals("Chưa có", controller.getTotalTimeWorking(DateTime.today(), merchandiser));

        long checkIn = 1_700_000_000_000L;
        PhotoController photos = new PhotoController(context);
        photos.insert(photo(0, checkIn));
        photos.insert(photo(0, checkIn + 60_000));
        photos.insert(photo(1, checkIn + 1_000_000));
        photos.insert(photo(1, checkIn + 5_025_000));
        assertEquals("1 giờ 23 phút 45 giây", controller.getTotalTimeWorking(DateTime.today(), merchandiser));
    }
}
