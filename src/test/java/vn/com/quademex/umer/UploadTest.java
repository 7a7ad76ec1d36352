package vn.com.quademex.umer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import vn.com.quademex.server.StandInServer;
import vn.com.quademex.server.Uploads.Upload;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.ui.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The upload screen opened from the main screen. */
    private UploadDataActivity2021 open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnUpload).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UploadDataActivity2021.class, intent).setup().get();
    }

    /** Sends the report and waits until the screen shows how it ended. */
    private String upload(UploadDataActivity2021 screen) throws Exception {
        screen.findViewById(R.id.action_upload).performClick();
        TestApp.runStartedServices();
        TestApp.idleUntil(() -> DayVisit.shown() != null);
        TestApp.joinServiceThreads();
        return DayVisit.shown();
    }

    private List<Upload> sent(String path, String function) {
        return server.uploads().all().stream()
                .filter(u -> u.path().equals(path) && function.equals(u.function())).collect(java.util.stream.Collectors.toList());
    }

    private static int rows(Upload upload) throws Exception {
        return new JSONArray(new String(upload.files().get(0).bytes(), StandardCharsets.UTF_8)).length();
    }

    private static void assertNothingPending() {
        for (List<?> pending : Arrays.asList(new AuditController(TestApp.app()).getUpload2021(),
                new PhotoController(TestApp.app()).getNotUploaded2021(), new AudioController(TestApp.app()).getAudioNotUpload2021())) {
            assertTrue(pending == null || pending.isEmpty());
        }
    }

    @Test
    public void uploadSendsEveryKindOfDataAndEveryFile() throws Exception {
        DayVisit.downloadDay("mer01");
        DayVisit.visit(50001);

        assertEquals("Tải dữ liệu thành công!.", upload(open()));

        String data = "/UploadData2021.ashx";
        assertEquals(2, rows(sent(data, "MER").get(0)));
        for (String function : new String[]{"RESULTDETAIL", "REQUEST", "POSMRESULT", "SOSRESULT", "TASKACTION"}) {
            assertEquals(function, 1, sent(data, function).size());
            assertEquals("mer01", sent(data, function).get(0).user().LoginName);
        }
        assertEquals(2, sent("/UploadImage2021.ashx", "PHOTO").size());
        Upload requestPhoto = sent("/UploadImage2021.ashx", "REQUEST").get(0);
        assertArrayEquals(Files.readAllBytes(new File(DayVisit.photo("x").getParent(), "request_50001.jpg").toPath()),
                requestPhoto.files().get(0).bytes());
        assertEquals("AUDIO_50001.mp3", sent("/UploadAudio2021.ashx", "AUDIO").get(0).params().get("Audio_name"));
        assertNothingPending();
    }

    @Test
    public void aShopWithTwoDaysToSendSendsItsRecordingOnce() throws Exception {
        DayVisit.downloadDay("mer01");
        DayVisit.visit(50001);
        AuditController db = new AuditController(TestApp.app());
        AuditResultInfo earlier = db.GetAuditResultTop(50001, DayVisit.TODAY).get(0);
        earlier.AuditDate = Integer.parseInt(java.time.LocalDate.now().minusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        db.insert(earlier);

        assertEquals("Tải dữ liệu thành công!.", upload(open()));
        assertEquals(1, sent("/UploadAudio2021.ashx", "AUDIO").size());
    }

    @Test
    public void refusedUploadShowsTheServersMessageAndKeepsTheRows() throws Exception {
        DayVisit.downloadDay("mer01");
        DayVisit.visit(50001);
        UploadDataActivity2021 screen = open();
        SharedPreferences prefs = TestApp.app().getSharedPreferences("acacyumer", 0);
        JSONObject user = new JSONObject(prefs.getString("acacyumer", null)).put("access_token", "het-han");
        prefs.edit().putString("acacyumer", user.toString()).commit();

        assertEquals("Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại.", upload(screen));
        assertTrue(sent("/UploadData2021.ashx", "MER").isEmpty());
        assertEquals(1, new AuditController(TestApp.app()).getUpload2021().size());
    }

    @Test
    public void cloudPathStoresTheFileAndSendsItsCloudPath() throws Exception {
        server.users().get("mer01").Switches.add("Cloud");
        DayVisit.downloadDay("mer01");
        DayVisit.visit(50001);

        assertEquals("Tải dữ liệu thành công!.", upload(open()));

        AuditPhotoInfo photo = new PhotoController(TestApp.app()).getPhotoUploaded(50001, DayVisit.TODAY).get(0);
        Upload stored = server.uploads().all().stream()
                .filter(u -> u.path().equals("/upload/" + photo.CloudPath)).findFirst().get();
        assertArrayEquals(Files.readAllBytes(new File(photo.ImagePath).toPath()), stored.files().get(0).bytes());
        assertEquals("unime/" + DayVisit.TODAY + "/" + new File(photo.ImagePath).getName(), photo.CloudPath);
        assertEquals(2, sent("/UploadImage2021.ashx", "PHOTO_CLOUD").size());
        assertEquals("unime/Audios/" + DayVisit.TODAY + "/AUDIO_50001.mp3",
                sent("/UploadAudio2021.ashx", "AUDIO_CLOUD").get(0).params().get("CloudPath"));
        assertNothingPending();
    }

    @Test
    public void pipelineTakesTheDataWithItsResultDetails() throws Exception {
        server.users().get("mer01").Switches.add("DATAPL");
        DayVisit.downloadDay("mer01");
        DayVisit.visit(50001);

        assertEquals("Tải dữ liệu thành công!.", upload(open()));

        JSONArray mer = new JSONArray(new String(sent("/UploadData", "MER").get(0).files().get(0).bytes(), StandardCharsets.UTF_8));
        assertEquals("OSA", mer.getJSONObject(0).getJSONArray("DetailU").getJSONObject(0).getString("Code"));
        assertTrue(sent("/UploadData", "RESULTDETAIL").isEmpty());
        assertEquals(1, sent("/UploadData", "POSMRESULT").size());
        assertTrue(sent("/UploadData2021.ashx", "MER").isEmpty());
        assertNothingPending();
    }

    @Test
    public void surveyNotAnsweredHidesUploadAndOpensTheSurvey() throws Exception {
        DayVisit.downloadDay("sup01");
        UploadDataActivity2021 screen = open();

        assertEquals(View.GONE, screen.findViewById(R.id.action_upload).getVisibility());
        screen.findViewById(R.id.btn_survey_L).performClick();
        Intent survey = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals(0, survey.getIntExtra("FUNCTION", -1));
        assertEquals("L", survey.getStringExtra("ShiftCode"));
    }
}
