package vn.com.quademex.umer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.TaskActionController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditDetailV2Info;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUInfo;
import vn.com.quademex.umer.entities.PosmResultInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.SOSResult;
import vn.com.quademex.umer.services.DownloadDataService;

/**
 * A merchandiser's day for the upload, export and delete tests: the user logged in, the day
 * downloaded from the stand-in, and a finished shop visit written through the app's controllers
 * (audits, SKUs, result details, request answers and photo, POSM, share of shelf, task actions,
 * the check-in and overview photos and a recording), with its files where the app keeps them.
 */
final class DayVisit {
    static final int TODAY = DateTime.today();

    static void downloadDay(String user) throws Exception {
        TestApp.login(user, "123456");
        TestApp.app().startService(new Intent(TestApp.app(), DownloadDataService.class));
        TestApp.runStartedServices();
    }

    /** A photo file of the day, a plain JPEG as the app's camera stores it. */
    static File photo(String name) throws Exception {
        File file = new File(TestApp.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Images/" + TODAY + "/" + name);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static void visit(long shopId) throws Exception {
        Context c = TestApp.app();
        AuditController audits = new AuditController(c);
        audits.autoCreate(shopId, TODAY);
        AuditResultInfo audit = audits.getAudit(shopId, TODAY, 101, 1, false);
        audit.AuditResult = "TC";
        audit.IsDisplay = 1;
        audit = audits.Save(audit);
        AuditSKUInfo sku = new AuditSKUInfo();
        sku.AuditId = audit._id;
        sku.SKUId = 1001;
        sku.PromotionId = 101;
        sku.ProductId = 200001;
        sku.ProductName = "Dầu gội Sạch Gàu 180ml";
        sku.Facing = 3d;
        sku.FacingTarget = 4d;
        audits.setInput(sku);
        AuditDetailV2Info detail = new AuditDetailV2Info();
        detail.AuditId = audit._id;
        detail.ShopId = shopId;
        detail.AuditDate = TODAY;
        detail.PromotionId = 101;
        detail.Code = "OSA";
        detail.Value = "75";
        audits.insert(detail);
        audits.setDone(shopId, TODAY);

        RequestResultDetailInfo answer = new RequestResultDetailInfo();
        answer.RequestId = 401;
        answer.ItemId = 4011;
        answer.FieldBoolean = 1;
        new RequestContext(c).setInput(answer, shopId, TODAY);
        RequestPhotoInfo requestPhoto = new RequestPhotoInfo();
        requestPhoto.ShopId = shopId;
        requestPhoto.RequestId = 402;
        requestPhoto.RequestDate = TODAY;
        requestPhoto.PhotoDate = System.currentTimeMillis();
        requestPhoto.PhotoPath = photo("request_" + shopId + ".jpg").getPath();
        audits.insert(requestPhoto);

        audits.getPosmShopResult(shopId, TODAY, 1);
        PosmResultInfo posm = new PosmResultInfo();
        posm.ShopId = shopId;
        posm.PosmId = 301;
        posm.SurveyId = 1;
        posm.PosmDate = TODAY;
        posm.Value = 2;
        audits.updatePosm(posm);
        SOSResult sos = new SOSResult();
        sos.ShopId = shopId;
        sos.WorkDate = TODAY;
        audits.AddNewSOSResult(sos);
        new TaskActionController(c).GenerateTaskActionList((int) shopId, TODAY);

        PhotoController photos = new PhotoController(c);
        for (int type : new int[]{0, 2}) {
            AuditPhotoInfo p = new AuditPhotoInfo();
            p.ShopId = shopId;
            p.AuditDate = TODAY;
            p.ImageType = type;
            p.ImageTime = System.currentTimeMillis();
            p.ImagePath = photo("IMAGE_" + shopId + "_" + type + ".over").getPath();
            photos.insert(p);
        }
        AudioInfo audio = new AudioInfo();
        audio.ShopId = shopId;
        audio.Audio_date = TODAY;
        audio.Audio_name = "AUDIO_" + shopId + ".mp3";
        File recording = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Unime/Audio/" + TODAY + "/" + audio.Audio_name);
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[]{1, 2, 3, 4});
        audio.Audio_path = recording.getPath();
        new AudioController(c).insert(audio);
    }

    /** The message of the alert on screen (the screen's progress dialog is no alert). */
    static String shown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return String.valueOf(shadowOf((AlertDialog) d).getMessage());
            }
        }
        return null;
    }
}
