/*
 * Uploads locally stored audio clips and audit, request and commando photos for a list of shop
 * visits to cloud storage, then registers each cloud path with the app server. onStartCommand
 * reads the visits from the "DATA" extra, queries the controllers, and fills four synchronized
 * queues. It then starts a worker thread that runs run() on this same object. run() holds the
 * service monitor while it drains the queues in a fixed order: audio, audit photos, request
 * photos, then commando photos. It then posts today's stored cloud error logs, cancels the upload
 * notification, and broadcasts the outcome with the last error seen.
 */
package vn.com.quademex.umer.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CloudUtility;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.HttpResponse;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.LogInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.welrinix.library.core.StringUtils;

/**
 * A started, unbound service that is also the Runnable of its own worker, so run() shares the
 * queues, controllers and notification manager with the main-thread callbacks.
 */
public class UploadImageCloudService extends Service implements Runnable {
    /**
     * Each queue is a synchronized list, so a single add from onStartCommand and a single
     * remove(0) in run() do not interleave. Items are taken from the head, in the order they were
     * queried.
     */
    private final List<AuditPhotoInfo> IMAGES = Collections.synchronizedList(new ArrayList<AuditPhotoInfo>());
    private final List<RequestPhotoInfo> IMAGES_REQUEST = Collections.synchronizedList(new ArrayList<RequestPhotoInfo>());
    private final List<CommandoPhotoInfo> IMAGES_COMMANDO = Collections.synchronizedList(new ArrayList<CommandoPhotoInfo>());
    private final List<AudioInfo> AUDIO = Collections.synchronizedList(new ArrayList<AudioInfo>());
    /**
     * Both controllers are created in onCreate and re-created in onStartCommand if null. The
     * worker thread uses them for every status update and log write.
     */
    private PhotoController controller;
    private AudioController audioController;
    /**
     * Holds the most recent worker. startThread replaces it rather than restarting it.
     */
    private Thread thread;
    private NotificationManager notificationManager;
    public static final int UPDATE_PROGRESS = 1004;
    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        controller = new PhotoController(UploadImageCloudService.this);
        audioController = new AudioController(UploadImageCloudService.this);
        // showNotify and cancelNotify both use this manager, so it must be set before the first
        // worker runs.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    /**
     * Posts the in-progress notification under id 12. Cancelling id 12 first makes each pass post
     * a new notification, with its default sound, instead of leaving an earlier one in place.
     */
    public void showNotify() {
        Notification notify = new Notification.Builder(this)
                .setAutoCancel(false)
                .setContentTitle("Audit App")
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText("Image uploading...")
                .setSmallIcon(R.drawable.ic_launcher)
                .getNotification();
        // FLAG_NO_CLEAR keeps the user from swiping the notification away while a pass is running.
        // Only cancelNotify removes it.
        notify.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.cancel(12);
        notificationManager.notify(12, notify);
    }

    /**
     * Ends a pass: removes notification 12, then broadcasts completion along with whatever error
     * text the pass collected.
     */
    public void cancelNotify(String error) {
        notificationManager.cancel(12);
        send(error);
    }

    /**
     * Broadcasts completion on the "action.quademex.upload_image" action with UPLOAD set to 100.
     * ERROR is attached only when the text is not blank, so a pass with no failure ("" or null)
     * sends no ERROR extra.
     */
    public void send(String error) {
        Intent intent = new Intent("action.quademex.upload_image");
        intent.putExtra("UPLOAD", 100);
        if (!StringUtils.IsNullOrWhiteSpace(error)) {
            intent.putExtra("ERROR", error);
        }
        sendBroadcast(intent);
    }

    /**
     * Queues the files for every visit in the intent, then starts a worker. START_STICKY lets the
     * system restart the service with a null intent after it is killed; that intent takes the
     * no-data branch.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // DATA must hold a serialized ArrayList of ItemResult2. The cast is unchecked, so any
        // other list type would only fail later, when its elements are read.
        if (intent != null && intent.hasExtra("DATA")) {
            @SuppressWarnings("unchecked")
            ArrayList<ItemResult2> list = (ArrayList<ItemResult2>) intent.getSerializableExtra("DATA");
            if (list != null) {
                Toast.makeText(getApplicationContext(), "Đẩy hình ảnh" + list.size(), Toast.LENGTH_SHORT);
                // The controllers are rebuilt here if null, so the queries below never run on a
                // missing controller.
                if (controller == null) {
                    controller = new PhotoController(UploadImageCloudService.this);
                }
                if (audioController == null) {
                    audioController = new AudioController(UploadImageCloudService.this);
                }
                // Each visit adds four sources. Audio is queried by ShopId alone, while the three
                // photo kinds use ShopId plus AuditDate.
                for (ItemResult2 item : list) {
                    List<AuditPhotoInfo> listPhoto = controller.getPhoto(item.ShopId, item.AuditDate);
                    List<AudioInfo> listAudioInfoUpload = audioController.getListAudioInfoUpload(item.ShopId);
                    if (listAudioInfoUpload != null) {
                        for (AudioInfo info : listAudioInfoUpload) {
                            AUDIO.add(info);
                        }
                    }
                    if (listPhoto != null) {
                        for (AuditPhotoInfo photo : listPhoto) {
                            IMAGES.add(photo);
                        }
                    }
                    List<RequestPhotoInfo> listRequest = controller.getPhotoRequest(item.ShopId, item.AuditDate);
                    if (listRequest != null) {
                        for (RequestPhotoInfo request : listRequest) {
                            IMAGES_REQUEST.add(request);
                        }

                    }
                    List<CommandoPhotoInfo> listCommando = controller.getCommandoPhotoUpload(item.ShopId, item.AuditDate);
                    if (listCommando != null) {
                        for (CommandoPhotoInfo commando : listCommando) {
                            IMAGES_COMMANDO.add(commando);
                        }
                    }
                }
                // Called once, after every visit is queued, so a single worker sees the whole
                // batch.
                startThread();
            } else {
                // With no list to queue, a completion broadcast without ERROR goes out at once and
                // no worker is started.
                send(null);
            }
        } else {
            send(null);
        }
        return START_STICKY;
    }

    // Stored images are encrypted; returns null if reading or decryption fails.
    public byte[] DecryptFile(File file) {
        try {
            byte[] data = Utility.readFile(file);
            // Image files are stored encrypted, so the bytes are decrypted here before upload.
            // Audio files skip this step.
            return Utility.Decrypt(data, "YOUR_IMAGE_KEY");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A Thread can only be started once. An existing worker is replaced by a new one, which waits
     * on the service monitor until any running pass ends and then drains what is still queued.
     */
    private void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        } else if (thread.getState() == Thread.State.NEW) {
            thread.start();
        } else {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public void run() {
        // All four queues are drained on this one worker thread while holding the service monitor,
        // so passes never overlap. onStartCommand fills the same lists on the main thread without
        // that lock; items added mid-pass are picked up by the running loop, or by the next
        // worker, which waits on this lock.
        synchronized (this) {
            // Holds only the latest failure; each new failure overwrites the earlier one. For
            // example, if an audio registration fails and a later photo upload returns a non-200
            // response, the broadcast carries only that photo response's content.
            String error = "";
            // The user is read once per pass, and its access_token is sent with every registration
            // request in this pass.
            JSONLogin user = Helper.getUser(this);
            showNotify();
            // Audio is drained first. Records with Uploaded equal to 1 are dropped without any
            // call.
            while (AUDIO != null && AUDIO.size() > 0) {

                AudioInfo audioInfo = AUDIO.remove(0);
                if (audioInfo == null) {
                    continue;
                }
                if (audioInfo.Uploaded == 1) {
                    continue;
                }
                HttpResponse response = new HttpResponse();
                // A blank path, or a file that is missing, empty or unreadable, is marked through
                // updateStatus without uploading, then skipped.
                if (StringUtils.IsNullOrWhiteSpace(audioInfo.Audio_path)) {
                    audioController.updateStatus(audioInfo.Audio_path, audioInfo.ShopId);
                    continue;
                }
                File file = new File(audioInfo.Audio_path);
                if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                    audioController.updateStatus(audioInfo.Audio_path, audioInfo.ShopId);
                    continue;
                }
                byte[] content;
                try {
                    // Audio is read as raw bytes and uploaded as it is.
                    content = FileUtils.readFileToByteArray(file);
                    // Step one of two: the bytes go to the "unime" store under a folder "Audios/"
                    // plus the date. On HTTP 200 the response content is taken as the cloud path.
                    response = CloudUtility.uploadFile(file, "unime", "Audios/" + audioInfo.Audio_date, content, "AUDIO");
                    if (response.StatusCode == HttpURLConnection.HTTP_OK) {
                        audioInfo.CloudPath = response.Content;
                        Map<String, String> params = new HashMap<>();
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", "AUDIO_CLOUD");
                        params.put("Audio_id", String.valueOf(audioInfo.Audio_id));
                        params.put("Audio_path", audioInfo.Audio_path);
                        params.put("Audio_name", audioInfo.Audio_name);
                        params.put("Audio_date", String.valueOf(audioInfo.Audio_date));
                        params.put("ShopId", String.valueOf(audioInfo.ShopId));
                        params.put("CloudPath", audioInfo.CloudPath);
                        // Step two registers the cloud path and metadata with the server. The
                        // record is marked with its CloudPath only when this call also succeeds.
                        boolean upload = HttpUtils.upload("https://app.example/UploadAudio.ashx", params);
                        if (upload) {
                            audioController.updateStatus(audioInfo.Audio_path, audioInfo.ShopId, audioInfo.CloudPath);
                        } else {
                            error = "Audio registration failed";
                        }
                    } else {
                        // A non-200 upload is written as a LogInfo tagged "Cloud - " plus the
                        // ShopId, dated today, with IsUpload false. The log loop at the end of
                        // this pass picks it up.
                        LogInfo log = new LogInfo();
                        log.Tag = "Cloud - " + audioInfo.ShopId;
                        log.Date = DateTime.today();
                        log.Message = response.Content;
                        log.CreateTime = System.currentTimeMillis();
                        log.IsUpload = false;
                        audioController.insert(log);
                        error=response.Content;
                    }
                } catch (Exception e) {
                    // Any exception from reading, uploading or registering is reduced to its
                    // message, and the loop moves on to the next item.
                    error =e.getMessage();
                }

            }
            while (IMAGES != null && IMAGES.size() > 0) {
                AuditPhotoInfo auditPhotoInfo = IMAGES.remove(0);
                if (auditPhotoInfo == null) {
                    continue;
                }
                // isUploaded is a Boolean, so null counts as not uploaded and the photo is sent.
                if (auditPhotoInfo.isUploaded != null && auditPhotoInfo.isUploaded) {
                    continue;
                }
                HttpResponse response = new HttpResponse();
                if (StringUtils.IsNullOrWhiteSpace(auditPhotoInfo.ImagePath)) {
                    controller.updateStatus(auditPhotoInfo.ImagePath, true);
                    continue;
                }
                File file = new File(auditPhotoInfo.ImagePath);
                if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                    controller.updateStatus(auditPhotoInfo.ImagePath, true);
                    continue;
                }
                byte[] DecryContent = DecryptFile(file);
                try {
                    // The cloud folder is the AuditDate turned into text by string concatenation.
                    response = CloudUtility.uploadFile(file, "unime", "" + auditPhotoInfo.AuditDate, DecryContent, "IMAGE");
                    if (response.StatusCode == HttpURLConnection.HTTP_OK) {
                        auditPhotoInfo.CloudPath = response.Content;
                        Map<String, String> params = new HashMap<>();

                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", "PHOTO_CLOUD");
                        params.put("ShopId", String.valueOf(auditPhotoInfo.ShopId));
                        params.put("FrameId", String.valueOf(auditPhotoInfo.FrameId));
                        params.put("ImagePath", auditPhotoInfo.ImagePath);
                        params.put("AuditDate", String.valueOf(auditPhotoInfo.AuditDate));
                        // ImageTime is treated as epoch milliseconds and formatted as MM/dd/yyyy
                        // HH:mm:ss in the device's default time zone.
                        params.put("ImageTime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(auditPhotoInfo.ImageTime)));
                        params.put("PromotionId", String.valueOf(auditPhotoInfo.PromotionId));
                        params.put("NumOfPromotion", String.valueOf(auditPhotoInfo.NumOfPromotion));
                        params.put("ImageType", String.valueOf(auditPhotoInfo.ImageType));
                        params.put("Latitude", String.valueOf(auditPhotoInfo.Latitude));
                        params.put("Longitude", String.valueOf(auditPhotoInfo.Longitude));
                        params.put("Accuracy", String.valueOf(auditPhotoInfo.Accuracy));
                        params.put("FileName", auditPhotoInfo.getFileName());
                        params.put("ProductId", String.valueOf(auditPhotoInfo.ProductId));
                        params.put("CloudPath", auditPhotoInfo.CloudPath);
                        params.put("CategoryId", String.valueOf(auditPhotoInfo.CategoryId));
                        Log.d("UPLOAD_IMG", JsonUtils.toJson(auditPhotoInfo));
                        boolean result = HttpUtils.upload("https://app.example/UploadImageV3.ashx", params);
                        if (result) {
                            controller.updateStatus(auditPhotoInfo.ImagePath, true, auditPhotoInfo.CloudPath);
                        } else {
                            error = "Photo registration failed";
                        }
                    } else {
                        LogInfo log = new LogInfo();
                        log.Tag = "Cloud - " + auditPhotoInfo.ShopId;
                        log.Date = DateTime.today();
                        log.Message = response.Content;
                        log.CreateTime = System.currentTimeMillis();
                        log.IsUpload = false;
                        controller.insert(log);
                        error=response.Content;
                    }
                } catch (Exception e) {
                    error =e.getMessage();
                }

            }
            // Request photos follow the same two-step flow. Any isUploaded value above 0 means the
            // photo is skipped.
            while (IMAGES_REQUEST != null && IMAGES_REQUEST.size() > 0) {
                RequestPhotoInfo info = IMAGES_REQUEST.remove(0);
                if (info.isUploaded > 0) {
                    continue;
                }
                HttpResponse response = new HttpResponse();
                if (StringUtils.IsNullOrWhiteSpace(info.PhotoPath)) {
                    controller.updateStatusRequest(info.PhotoPath, true);
                    continue;
                }
                File file = new File(info.PhotoPath);
                if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                    controller.updateStatusRequest(info.PhotoPath, true);
                    continue;
                }

                byte[] DecryContent = DecryptFile(file);

                try {
                    // The cloud folder for request photos is the RequestDate rather than an audit
                    // date.
                    response = CloudUtility.uploadFile(file, "unime", "" + info.RequestDate, DecryContent, "IMAGE");
                    if (response.StatusCode == HttpURLConnection.HTTP_OK) {
                        info.CloudPath = response.Content;
                        Map<String, String> params = new HashMap<>();
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", "REQUEST_CLOUD");
                        params.put("ShopId", String.valueOf(info.ShopId));
                        params.put("RequestId", String.valueOf(info.RequestId));
                        params.put("RequestDate", String.valueOf(info.RequestDate));
                        params.put("PhotoDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(info.PhotoDate)));
                        // Only the last segment of PhotoPath is sent as FileName.
                        params.put("FileName", new File(info.PhotoPath).getName());
                        params.put("CloudPath", info.CloudPath);
                        // Keep the access token out of the log
                        Map<String, String> logParams = new HashMap<>(params);
                        logParams.remove("access_token");
                        Log.d("CHECK_UPLOAD_IMG", JsonUtils.toJson(logParams));
                        Log.d("CHECK_UPLOAD_IMG", info.CloudPath);
                        boolean result = HttpUtils.upload("https://app.example/UploadImageV3.ashx", params);
                        if (result) {
                            controller.updateStatusRequest(info.PhotoPath, true, info.CloudPath);
                        } else {
                            error = "Request photo registration failed";
                        }
                    } else {
                        LogInfo log = new LogInfo();
                        log.Tag = "Cloud - " + info.ShopId;
                        log.Date = DateTime.today();
                        log.Message = response.Content;
                        log.CreateTime = System.currentTimeMillis();
                        log.IsUpload = false;
                        controller.insert(log);
                        error=response.Content;
                    }
                } catch (Exception e) {
                    error =e.getMessage();
                }
            }
            // Commando photos are drained last. Any isUpload value above 0 means the photo is
            // skipped, and status changes go through updateCommandoPhotoDone.
            while (IMAGES_COMMANDO != null && IMAGES_COMMANDO.size() > 0) {
                CommandoPhotoInfo info = IMAGES_COMMANDO.remove(0);
                if (info.isUpload > 0) {
                    continue;
                }
                HttpResponse response = new HttpResponse();
                if (StringUtils.IsNullOrWhiteSpace(info.PhotoPath)) {
                    controller.updateCommandoPhotoDone(info.PhotoPath, true);
                    continue;
                }
                File file = new File(info.PhotoPath);
                if (!file.exists() || file.length() <= 0 || !file.canRead()) {
                    controller.updateCommandoPhotoDone(info.PhotoPath, true);
                    continue;
                }

                byte[] DecryContent = DecryptFile(file);

                try {
                    response = CloudUtility.uploadFile(file, "unime", "" + info.AuditDate, DecryContent, "IMAGE");
                    if (response.StatusCode == HttpURLConnection.HTTP_OK) {
                        info.CloudPath = response.Content;
                        Map<String, String> params = new HashMap<>();
                        Log.i("CheckUploadImg", JsonUtils.toJson(info));
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", "COMMANDO_CLOUD");
                        params.put("ShopId", String.valueOf(info.ShopId));
                        params.put("PhotoType", String.valueOf(info.PhotoType));
                        params.put("Latitude", String.valueOf(info.Latitude));
                        params.put("Longitude", String.valueOf(info.Longitude));
                        // The AuditDate used as the cloud folder is also sent to the server as
                        // VisitDate.
                        params.put("VisitDate", String.valueOf(info.AuditDate));
                        // PhotoTime is sent as plain String.valueOf, not formatted like the times
                        // of the other photo kinds.
                        params.put("PhotoTime", String.valueOf(info.PhotoTime));
                        // String.valueOf turns a null note into the text "null".
                        params.put("PhotoNote", String.valueOf(info.PhotoNote));
                        params.put("CTId", String.valueOf(info.CTId));
                        params.put("FileName", file.getName());
                        params.put("CloudPath", info.CloudPath);
                        boolean result = HttpUtils.upload("https://app.example/UploadImageV3.ashx", params);
                        if (result) {
                            controller.updateCommandoPhotoDone(info.PhotoPath, true, info.CloudPath);
                        } else {
                            error = "Commando photo registration failed";
                        }
                    } else {
                        LogInfo log = new LogInfo();
                        log.Tag = "Cloud - " + info.ShopId;
                        log.Date = DateTime.today();
                        log.Message = response.Content;
                        log.CreateTime = System.currentTimeMillis();
                        log.IsUpload = false;
                        controller.insert(log);
                        error=response.Content;
                    }
                } catch (Exception e) {
                    error =e.getMessage();
                }
            }

            try {
                // After all four queues are empty, today's logs are fetched, including any written
                // during this pass. Each one is posted with FUNCTION CLOUDLOG.
                List<LogInfo> listLogs = controller.getLogs(DateTime.today());
                if (listLogs != null && listLogs.size()>0) {

                    for(LogInfo item : listLogs){
                        Map<String, String> params = new HashMap<>();
                        params.put("Tag", item.Tag);
                        params.put("Message", item.Message);
                        params.put("FUNCTION", "CLOUDLOG");
                        boolean result = HttpUtils.upload("https://app.example/UploadImageV3.ashx", params);
                        // A log is flagged IsUpload true and saved only after its own post
                        // succeeds, so a failed post leaves that log unflagged.
                        if(result){
                            item.IsUpload = true;
                            controller.update(item);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs while the monitor is still held, so each pass ends its notification and
            // broadcast before a waiting worker can begin.
            cancelNotify(error);
        }
    }

}
