package vn.com.quademex.umer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.CommandoPhoto;
import vn.com.quademex.umer.entities.RequestPhotoInfo;

@RunWith(RobolectricTestRunner.class)
public class ExportAndDeleteTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DayVisit.downloadDay("mer01");
        DayVisit.visit(50001);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String click(int button) throws Exception {
        main.findViewById(button).performClick();
        TestApp.runStartedServices();
        TestApp.joinServiceThreads();
        return DayVisit.shown();
    }

    /** Exports today's photos from the main screen's export screen; the alert it ends with. */
    private String exportToday() throws Exception {
        main.findViewById(R.id.btnExport).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ExportPhotoActivity export = Robolectric.buildActivity(ExportPhotoActivity.class, intent).setup().get();

        export.findViewById(R.id.btnExportPhoto).performClick();
        TestApp.idleUntil(() -> DayVisit.shown() != null);
        return DayVisit.shown();
    }

    /** The user's day downloaded again, the main screen's alert for it closed. */
    private void downloadDay(String user) throws Exception {
        DayVisit.downloadDay(user);
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static final String EXPORTED = "Đã xuất hình ngày " + DayVisit.TODAY + " trong thư mục Download/Unime/" + DayVisit.TODAY + "/";

    private static File exported(long shopId) {
        return new File(Environment.getExternalStorageDirectory(), "Download/Unime/" + DayVisit.TODAY + "/" + shopId);
    }

    @Test
    public void exportWritesTheDaysPhotos() throws Exception {
        assertEquals(EXPORTED, exportToday());
        for (String name : new String[]{"checkin1.jpg", "overview1.jpg"}) {
            assertTrue(name, new File(exported(50001), name).length() > 0);
        }
    }

    @Test
    public void exportKeepsEachRequestPhotoOfAShop() throws Exception {
        server.users().get("mer01").Switches.add("ExportImage2021");
        downloadDay("mer01");
        RequestPhotoInfo second = new RequestPhotoInfo();
        second.ShopId = 50001;
        second.RequestId = 403;
        second.RequestDate = DayVisit.TODAY;
        second.PhotoDate = System.currentTimeMillis();
        second.PhotoPath = DayVisit.photo("request_50001_403.jpg").getPath();
        new AuditController(TestApp.app()).insert(second);

        assertEquals(EXPORTED, exportToday());
        for (String name : new String[]{"checkin1.jpg", "overview1.jpg", "Hinh", "Hinh2"}) {
            assertTrue(name, new File(exported(50001), name).length() > 0);
        }
    }

    @Test
    public void exportKeepsEachOverviewPhotoOfACommandoShop() throws Exception {
        // Two overview photos of one shop, from the newer export's table.
        server.users().get("com01").Switches.add("ExportImage2021");
        downloadDay("com01");
        new CommandoController(TestApp.app()).autoCreateCommandoResult(60001, 4001);
        for (int i = 0; i < 2; i++) {
            CommandoPhotoInfo overview = new CommandoPhotoInfo();
            overview.ShopId = 60001;
            overview.AuditDate = DayVisit.TODAY;
            overview.PhotoType = 1;
            overview.PhotoNote = "OVERVIEW";
            overview.PhotoTime = System.currentTimeMillis();
            overview.PhotoPath = DayVisit.photo("COMMANDO_60001_" + i + ".jpg").getPath();
            new PhotoController(TestApp.app()).insert(overview);
        }

        assertEquals(EXPORTED, exportToday());
        for (String name : new String[]{"Hinh_Overview.jpg", "Hinh_Overview2.jpg"}) {
            assertTrue(name, new File(exported(60001), name).length() > 0);
        }
    }

    @Test
    public void aCommandoPhotoWithNoNoteLeavesTheOthersToExport() throws Exception {
        // Without the ExportImage2021 switch the export reads CommandoPhotos, whose rows from before
        // its PhotoNote column have no note.
        downloadDay("com01");
        for (String note : new String[]{null, "OVERVIEW"}) {
            CommandoPhoto photo = new CommandoPhoto();
            photo.ShopId = 60001;
            photo.AuditDate = DayVisit.TODAY;
            photo.PhotoType = 1;
            photo.PhotoNote = note;
            photo.PhotoTime = System.currentTimeMillis();
            photo.Photo = DayVisit.photo("COMMANDO_60001_" + note + ".jpg").getPath();
            new CommandoController(TestApp.app()).insert(photo);
        }

        assertEquals(EXPORTED, exportToday());
        assertTrue(new File(exported(60001), "Hinh_Overview.jpg").length() > 0);
    }

    @Test
    public void deleteDataRemovesTheUploadedVisitAndKeepsTheOthers() throws Exception {
        AuditController audits = new AuditController(TestApp.app());
        PhotoController photos = new PhotoController(TestApp.app());
        audits.setUploaded(50001, DayVisit.TODAY, true);
        AuditPhotoInfo uploaded = photos.getPhotoNotUpload(50001, DayVisit.TODAY).get(0);
        photos.updateStatus(uploaded.ImagePath, true);
        DayVisit.visit(50002);

        assertEquals("Đã xóa dữ liệu đã gửi", click(R.id.btnDeleteData));

        assertNull(audits.getAudits(50001, DayVisit.TODAY));
        assertFalse(new File(uploaded.ImagePath).exists());
        assertEquals(1, photos.getPhotoNotUpload(50001, DayVisit.TODAY).size());
        assertEquals(2, audits.getAudits(50002, DayVisit.TODAY).size());
        assertEquals(2, photos.getPhotoNotUpload(50002, DayVisit.TODAY).size());
        assertEquals(2, new AudioController(TestApp.app()).getListAudioInfoUpload(50001).size() +
                new AudioController(TestApp.app()).getListAudioInfoUpload(50002).size());
    }

    @Test
    public void deleteFilesRemovesTheFoldersWithNothingLeftToUpload() throws Exception {
        File pictures = new File(TestApp.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Images");
        File oldDay = new File(pictures, "20240105/NoResize/IMAGE_20240105_1.over");
        oldDay.getParentFile().mkdirs();
        Files.write(oldDay.toPath(), new byte[]{1});

        assertEquals("Đã xóa hình ảnh và ghi âm đã gửi", click(R.id.btnDeleteFile));

        assertFalse(new File(pictures, "20240105").exists());
        assertEquals(3, new File(pictures, "" + DayVisit.TODAY).list().length);
    }
}
