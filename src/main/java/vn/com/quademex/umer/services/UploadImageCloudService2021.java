/*
 * Uploads stored audio clips and four kinds of photo records for the shops and dates it is given,
 * then registers each upload with a server and reports progress by broadcasts. onStartCommand
 * fills five synchronized queues from the controllers and starts a worker thread. Its run drains
 * the queues in a fixed order: audio, audit photos, request photos, commando photos, then commando
 * POSM photos. Each item goes first to CloudUtility and then to a form post carrying the returned
 * cloud path; only when both succeed is its row marked with that path, after which reload bumps a
 * counter and broadcasts the list. Failures are broadcast as ERROR, and at the end today's cloud
 * logs are posted and, if nothing failed and the queues are empty, the outcome is broadcast.
 */
package vn.com.quademex.umer.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.ComandoPosmPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CloudUtility;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.DeliveryItem;
import vn.com.quademex.umer.entities.HttpResponse;
import vn.com.quademex.umer.entities.ItemUpload;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.LogInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.ResponseModel;
import vn.com.welrinix.library.core.StringUtils;

/**
 * The service is its own Runnable: onStartCommand fills the queues on the calling thread, and run
 * consumes them on the thread made by startThread.
 */
public class UploadImageCloudService2021 extends Service implements Runnable {

    public static final int UPDATE_PROGRESS = 1004;
    /**
     * Replaced by each start command that carries a DATA list; reload edits the counters of these
     * items in place, so items still queued from an earlier batch are matched against the newest
     * list.
     */
    List<ItemUpload> totalData = new ArrayList<>();
    /**
     * The five queues are synchronized lists because onStartCommand appends to them while a worker
     * thread removes from their heads; they are only appended to and drained, never cleared.
     */
    private final List<AuditPhotoInfo> IMAGES = Collections.synchronizedList(new ArrayList<AuditPhotoInfo>());
    private final List<RequestPhotoInfo> IMAGES_REQUEST = Collections.synchronizedList(new ArrayList<RequestPhotoInfo>());
    private final List<CommandoPhotoInfo> IMAGES_COMMANDO = Collections.synchronizedList(new ArrayList<CommandoPhotoInfo>());
    private final List<ComandoPosmPhotoInfo> IMAGES_COMMANDO_POSM = Collections.synchronizedList(new ArrayList<ComandoPosmPhotoInfo>());
    private final List<AudioInfo> AUDIO = Collections.synchronizedList(new ArrayList<AudioInfo>());
    private PhotoController controller;
    private AudioController audioController;
    /**
     * Created lazily by getRequestContext; run uses it only to write the JSON log text to a file.
     */
    private RequestContext requstcontroller;
    /**
     * Holds the most recently started worker; the field does not track older threads that are
     * still waiting or running.
     */
    private Thread thread;
    /**
     * Holds the message of the last exception caught in run; cancelNotify turns a non-blank value
     * into an ERROR broadcast instead of completion.
     */
    String Error = "";// danh dau anh loi neu con
    // Set by error(), so a run that was rejected does not also broadcast success.
    private boolean failed;
    /**
     * Shared by showNotify, cancelNotify and error, which all use the same notification id so each
     * call replaces or removes the one progress notice.
     */
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        // Controllers are made here, but onStartCommand recreates them if they are null before
        // using them.
        controller = new PhotoController(this);
        audioController = new AudioController(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    public void showNotify() {


        // Built on every run: it plays the default sound and does not cancel itself on tap.
        Notification notification = new Notification.Builder(UploadImageCloudService2021.this)
                .setAutoCancel(false)
                .setContentTitle("Field Survey")
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText("Image uploading...")
                .setSmallIcon(R.drawable.ic_launcher).getNotification();

        // FLAG_NO_CLEAR stops the user from clearing the notice, so it stays until cancelNotify or
        // error removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Cancelling before notify reposts the notice rather than updating it, so a second run
        // shows it again with its sound.
        notificationManager.cancel(12);
        notificationManager.notify(12, notification);
    }

    /**
     * Synchronized so that concurrent callers share one RequestContext; run already holds the same
     * monitor, so the call from there reenters without blocking.
     */
    public final synchronized RequestContext getRequestContext() {
        if (requstcontroller == null) {
            requstcontroller = new RequestContext(this);
        }
        return requstcontroller;
    }

    /**
     * Called once at the end of a run with the collected Error; a null or whitespace message means
     * success.
     */
    public void cancelNotify(String err) {
        notificationManager.cancel(12);
        // A blank message broadcasts UPLOAD 100 through complete; anything else goes through
        // error, which also sets failed and stops the service.
        if (StringUtils.IsNullOrWhiteSpace(err)) {
            complete();
        } else {
            error(err);
        }
    }

    /**
     * Broadcasts on the same action as complete and reload, so receivers tell the cases apart by
     * the ERROR, UPLOAD or RELOAD extra.
     */
    public void error(String error) {
        failed = true;
        Intent intent = new Intent("action.quademex.upload_image");
        intent.putExtra("ERROR", error);
        sendBroadcast(intent);
        notificationManager.cancel(12);
        // stopSelf does not interrupt the worker thread; run keeps going with the remaining queues
        // after this returns.
        this.stopSelf();
    }

    /**
     * Sends the finished signal as UPLOAD with the value 100; it is also used when a start command
     * has nothing to upload.
     */
    public void complete() {
        Intent intent = new Intent("action.quademex.upload_image");
        intent.putExtra("UPLOAD", 100);
        sendBroadcast(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a DATA extra, including a null intent, only broadcasts completion and
        // leaves the queues and totalData as they were.
        if (intent != null && intent.hasExtra("DATA")) {
            // The extra must be a serializable List of ItemUpload; a wrong type fails at the point
            // of use, not at this unchecked cast.
            totalData = (List<ItemUpload>) intent.getSerializableExtra("DATA");
            if (totalData != null && totalData.size() > 0) {
                // Guards against a start command arriving with the controllers unset; onCreate
                // normally creates both.
                if (controller == null) {
                    controller = new PhotoController(this);
                }
                if (audioController == null) {
                    audioController = new AudioController(this);
                }

                // The set is local to this call, so audio for a shop is queued once per start
                // command; a later command for the same shop queries it again.
                Set<Long> audioShops = new HashSet<>();
                for (ItemUpload item : totalData) {
                    // Photos are looked up by shop and audit date and appended to whatever is
                    // still queued from earlier commands.
                    List<AuditPhotoInfo> tmpListPhoto = controller.getPhotoUpload(item.ShopId, item.AuditDate);
                    if (tmpListPhoto != null && tmpListPhoto.size() > 0) {
                        for (AuditPhotoInfo s : tmpListPhoto) {
                            IMAGES.add(s);
                        }
                    }

                    // Audio is looked up by shop only, so it is queued once per shop.
                    List<AudioInfo> tmpListAudio = audioShops.add(item.ShopId) ? audioController.getListAudioInfoUpload(item.ShopId) : null;
                    if (tmpListAudio != null && tmpListAudio.size() > 0) {
                        for (AudioInfo s : tmpListAudio) {
                            AUDIO.add(s);
                        }
                    }

                    // Request, commando and POSM photos are gathered the same way, each into its
                    // own queue, so one ItemUpload can feed all five queues.
                    List<RequestPhotoInfo> requestPhotos = controller.getPhotoRequest(item.ShopId, item.AuditDate);
                    if (requestPhotos != null && requestPhotos.size() > 0) {
                        for (RequestPhotoInfo s : requestPhotos) {
                            IMAGES_REQUEST.add(s);
                        }
                    }
                    List<CommandoPhotoInfo> commandoPhotoInfo = controller.getCommandoPhotoUpload(item.ShopId, item.AuditDate);
                    if (commandoPhotoInfo != null && commandoPhotoInfo.size() > 0) {
                        for (CommandoPhotoInfo s : commandoPhotoInfo) {
                            IMAGES_COMMANDO.add(s);
                        }
                    }

                    List<ComandoPosmPhotoInfo> comandoPosmPhotoInfo = controller.getCommandoPosmPhotoUpload(item.ShopId, item.AuditDate);
                    if (comandoPosmPhotoInfo != null && comandoPosmPhotoInfo.size() > 0) {
                        for (ComandoPosmPhotoInfo s : comandoPosmPhotoInfo) {
                            IMAGES_COMMANDO_POSM.add(s);
                        }
                    }
                }

                // Started once per non-empty batch, even when the lookups above queued nothing;
                // run then just posts logs and broadcasts the result.
                startThread();
            } else {
                // An empty DATA list counts as done, broadcasting UPLOAD 100 without touching the
                // notification.
                complete();
            }
        } else {
            complete();

        }
        // START_NOT_STICKY means the system does not restart the service after killing it, so
        // queued items are lost until another start command queries them again.
        return START_NOT_STICKY;
    }

    /**
     * Reads the whole file and passes its bytes through Utility.Decrypt; any exception is
     * swallowed and the method returns null.
     */
    public byte[] DecryptFile(File file) {
        byte[] buf = null;
        try {
            byte[] tmpByte = Utility.readFile(file);
            buf = Utility.Decrypt(tmpByte, "YOUR_DECRYPTION_KEY");

        } catch (Exception e) {
        }
        return buf;
    }


    /**
     * Only one worker runs at a time. If a thread is still running, a new one is started; it waits
     * on the service monitor and then drains whatever items are still queued.
     */
    private void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        } else {
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else {
                // The previous thread object is dropped from the field but keeps running; the new
                // one starts immediately and blocks in run until the monitor is free.
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     * Synchronized on the service, like run, so counter updates and the broadcast list are not
     * seen half-changed; run calls it while already holding the lock.
     */
    synchronized void reload(long shopid, int auditdate, String type) {
        if (totalData != null && totalData.size() > 0) {
            for (ItemUpload item : totalData) {
                // Only the first item with the same shop and date is counted; if none matches,
                // nothing is incremented but the broadcast is still sent.
                if (item.ShopId == shopid && item.AuditDate == auditdate) {
                    // The type match ignores case; any value other than IMAGE or AUDIO changes no
                    // counter.
                    if (type.equalsIgnoreCase("IMAGE")) {
                        item.ImageUploaded++;
                    } else if (type.equalsIgnoreCase("AUDIO")) {
                        item.AudioUploaded++;
                    }
                    break;
                }
            }

            // The DeliveryItem names the shop and date just handled and carries every batch item,
            // so a receiver can redraw all progress from one broadcast.
            DeliveryItem item = new DeliveryItem();
            item.ShopId = shopid;
            item.AuditDate = auditdate;
            item.Data = new ArrayList<>();
            // addAll copies only the references, so the broadcast list holds the same ItemUpload
            // objects whose counters this method changes.
            item.Data.addAll(totalData);
            Intent intent = new Intent("action.quademex.upload_image");
            intent.putExtra("RELOAD", item);
            sendBroadcast(intent);
        }
    }

    @Override
    public void run() {
        // The whole run holds the service monitor, so a second worker started by startThread waits
        // here and then drains what is left, including items added meanwhile.
        synchronized (this) {
            // The user is read once per run; its access_token is sent with every metadata post and
            // with the log upload.
            JSONLogin userinfo = Helper.getUser(UploadImageCloudService2021.this);
            showNotify();
            // Error is reset once per run, so an exception on an earlier item is kept.
            Error = "";
            // Cleared at the start of each run so a failure in an earlier run does not block this
            // run's final broadcast.
            failed = false;
            // Upload Audio
            while (AUDIO != null && AUDIO.size() > 0) {
                AudioInfo item = AUDIO.remove(0);

                synchronized (item) {
                    // An item already marked uploaded is dropped with no database change and no
                    // reload.
                    if (item != null && item.Uploaded != 1) {
                        HttpResponse response = new HttpResponse();

                        if (!StringUtils.IsNullOrWhiteSpace(item.Audio_path)) {
                            File audio = new File(item.Audio_path);
                            // A missing, empty or unreadable file is not sent; the row is marked
                            // done without a cloud path and still counted through reload.
                            if (audio.exists() && audio.length() > 0 && audio.canRead()) {
                                try {
                                    // The whole file is read into memory before the upload, so the
                                    // call gets both the File and its bytes.
                                    byte[] data = FileUtils.readFileToByteArray(audio);

                                    // Audio goes into a folder named Audios followed by the audio
                                    // date; photos below use the bare date as the folder.
                                    response = CloudUtility.uploadFile(audio, "unime", "Audios/" + item.Audio_date, data, "AUDIO");
                                    if (response.StatusCode == 200) {
                                        // On a 200 the response body is taken as the cloud path;
                                        // it is stored on the item and sent to the server in the
                                        // next step.
                                        item.CloudPath = response.Content;

                                        // The form sends the local path, name, date, shop and
                                        // cloud path with the AUDIO_CLOUD function code.
                                        Map<String, String> dict = new HashMap<>();
                                        dict.put("access_token", userinfo.access_token);
                                        dict.put("FUNCTION", "AUDIO_CLOUD");
                                        dict.put("Audio_id", String.valueOf(item.Audio_id));
                                        dict.put("Audio_path", item.Audio_path);
                                        dict.put("Audio_name", item.Audio_name);
                                        dict.put("Audio_date", String.valueOf(item.Audio_date));
                                        dict.put("ShopId", String.valueOf(item.ShopId));
                                        dict.put("CloudPath", item.CloudPath);
                                        ResponseModel res = HttpUtils.postWithResponse("https://upload.example/UploadAudio2021.ashx", dict);
                                        if (res.StatusCode == 200) {
                                            // The row gets its cloud path only after the server
                                            // accepted the metadata; if that post fails, the row
                                            // keeps its earlier status.
                                            audioController.updateStatusAudioWithId(item._id, item.CloudPath);
                                            // The audio date is cast to int to match
                                            // ItemUpload.AuditDate, so audio is counted against
                                            // the item with the same shop and date.
                                            reload(item.ShopId, (int) item.Audio_date, "AUDIO");
                                        } else {
                                            error(res.Content);
                                            // This break leaves only the audio loop, as a
                                            // synchronized block is not a loop; the photo queues
                                            // are still processed in this run.
                                            break;
                                        }
                                    } else {

                                        // Only a failed cloud upload is logged to the database,
                                        // with today's date so the log step at the end of this run
                                        // picks it up.
                                        LogInfo log = new LogInfo();
                                        log.Tag = "Cloud - " + item.ShopId + " - " + DateTime.now();
                                        log.Date = DateTime.today();
                                        log.Message = response.Content;
                                        log.CreateTime = System.currentTimeMillis();
                                        log.IsUpload = false;
                                        log.StatusCloud = response.StatusCode;
                                        audioController.insert(log);
                                        error(response.Content);
                                        break;
                                    }

                                } catch (Exception e) {
                                    // An exception only records its message and drops the item;
                                    // the loop goes on with the next audio and the message turns
                                    // the final broadcast into ERROR.
                                    Error = e.getMessage();
                                }
                            } else {
                                // The missing-file case marks the row without a cloud path, the
                                // same as a blank path below.
                                audioController.updateStatusAudioWithId(item._id);
                                reload(item.ShopId, (int) item.Audio_date, "AUDIO");
                            }

                        } else {
                            audioController.updateStatusAudioWithId(item._id);
                            reload(item.ShopId, (int) item.Audio_date, "AUDIO");
                        }
                    }
                }
            }

            // Upload Images
            while (IMAGES != null && IMAGES.size() > 0) {
                // Audit photos start only after the audio queue is empty or its loop has been left
                // by a break.
                AuditPhotoInfo item = IMAGES.remove(0);
                synchronized (item) {
                    // isUploaded is a Boolean, so both null and false count as not yet uploaded.
                    if (item != null && (item.isUploaded == null || !item.isUploaded)) {
                        HttpResponse response = new HttpResponse();

                        if (!StringUtils.IsNullOrWhiteSpace(item.ImagePath)) {
                            // The outer try covers the file checks and the read; the inner one
                            // covers the upload and the post, and both catches just record the
                            // message.
                            try {
                                File imageFile = new File(item.ImagePath);
                                if (imageFile.exists() && imageFile.length() > 0 && imageFile.canRead()) {
                                    byte[] data = FileUtils.readFileToByteArray(imageFile);

                                    try {
                                        // The cloud folder is the audit date written as a number.
                                        response = CloudUtility.uploadFile(imageFile, "unime", "" + item.AuditDate, data, "IMAGE");
                                        if (response.StatusCode == 200) {
                                            item.CloudPath = response.Content;
                                            Map<String, String> dict = new HashMap<>();
                                            dict.put("access_token", userinfo.access_token);
                                            dict.put("FUNCTION", "PHOTO_CLOUD");
                                            dict.put("ShopId", String.valueOf(item.ShopId));
                                            dict.put("FrameId", String.valueOf(item.FrameId));
                                            dict.put("ImagePath", item.ImagePath);
                                            dict.put("AuditDate", String.valueOf(item.AuditDate));
                                            // ImageTime is taken as epoch milliseconds and
                                            // formatted as month/day/year with 24-hour time in the
                                            // device's default time zone.
                                            dict.put("ImageTime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(item.ImageTime)));
                                            dict.put("PromotionId", String.valueOf(item.PromotionId));
                                            dict.put("NumOfPromotion", String.valueOf(item.NumOfPromotion));
                                            dict.put("ImageType", String.valueOf(item.ImageType));
                                            dict.put("Latitude", String.valueOf(item.Latitude));
                                            dict.put("Longitude", String.valueOf(item.Longitude));
                                            dict.put("Accuracy", String.valueOf(item.Accuracy));
                                            // The file name comes from the item's own getFileName,
                                            // while the other photo kinds take it from the file on
                                            // disk.
                                            dict.put("FileName", item.getFileName());
                                            dict.put("ProductId", String.valueOf(item.ProductId));
                                            dict.put("CloudPath", item.CloudPath);
                                            dict.put("CategoryId", String.valueOf(item.CategoryId));

                                            // Logs the whole item as JSON at debug level before
                                            // the post.
                                            Log.d("UPLOAD_IMAGE", JsonUtils.toJson(item));
                                            ResponseModel res = HttpUtils.postWithResponse("https://upload.example/UploadImage2021.ashx", dict);
                                            // On success the row gets the cloud path and the
                                            // shop/date item its image count; the post failure
                                            // path below does not write a log entry.
                                            if (res.StatusCode == 200) {
                                                // Update Status Images
                                                controller.updateAuditPhotoStatusWithId(item._id, true, item.CloudPath);
                                                reload(item.ShopId, item.AuditDate, "IMAGE");
                                            } else {
                                                // Like the audio loop, this break only ends the
                                                // audit photo queue; the request, commando and POSM
                                                // queues still run.
                                                error(res.Content);
                                                break;
                                            }

                                        } else {

                                            // Same log record as for audio, saved through the
                                            // photo controller.
                                            LogInfo log = new LogInfo();
                                            log.Tag = "Cloud - " + item.ShopId + " - " + DateTime.now();
                                            log.Date = DateTime.today();
                                            log.Message = response.Content;
                                            log.CreateTime = System.currentTimeMillis();
                                            log.IsUpload = false;
                                            log.StatusCloud = response.StatusCode;
                                            controller.insert(log);
                                            error(response.Content);
                                            break;
                                        }

                                    } catch (Exception e) {
                                        Error = e.getMessage();
                                    }
                                } else {
                                    // Update Status Images
                                    controller.updateAuditPhotoStatusWithId(item._id, true);
                                    reload(item.ShopId, item.AuditDate, "IMAGE");
                                }

                            } catch (Exception e) {
                                // An exception from the file checks or the read is handled like an
                                // upload exception: the item is dropped and only the message is
                                // kept.
                                Error = e.getMessage();
                            }

                        } else {
                            // Update Status Images
                            controller.updateAuditPhotoStatusWithId(item._id, true);
                            reload(item.ShopId, item.AuditDate, "IMAGE");
                        }
                    }
                }
            }// End while

            // Request photos use their request date in place of an audit date for the folder, the
            // form and the reload match.
            while (IMAGES_REQUEST != null && IMAGES_REQUEST.size() > 0) {
                RequestPhotoInfo item = IMAGES_REQUEST.remove(0);
                synchronized (item) {
                    // isUploaded is numeric here; any positive value skips the item, and continue
                    // moves to the next queued request photo.
                    if (item.isUploaded > 0) {
                        continue;
                    } else {
                        HttpResponse response = new HttpResponse();

                        if (!StringUtils.IsNullOrWhiteSpace(item.PhotoPath)) {
                            try {
                                File imageFile = new File(item.PhotoPath);
                                if (imageFile.exists() && imageFile.length() > 0 && imageFile.canRead()) {
                                    byte[] data = FileUtils.readFileToByteArray(imageFile);

                                    try {
                                        // The folder is the request date written as a number.
                                        response = CloudUtility.uploadFile(imageFile, "unime", "" + item.RequestDate, data, "IMAGE");
                                        if (response.StatusCode == 200) {
                                            item.CloudPath = response.Content;
                                            Map<String, String> dict = new HashMap<>();
                                            dict.put("access_token", userinfo.access_token);
                                            dict.put("FUNCTION", "REQUEST_CLOUD");
                                            dict.put("ShopId", String.valueOf(item.ShopId));
                                            dict.put("RequestId", String.valueOf(item.RequestId));
                                            dict.put("RequestDate", String.valueOf(item.RequestDate));
                                            // PhotoDate is formatted the same way as ImageTime, as
                                            // epoch milliseconds in the default time zone.
                                            dict.put("PhotoDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(item.PhotoDate)));
                                            // The file name sent is the last part of PhotoPath.
                                            dict.put("FileName", new File(item.PhotoPath).getName());
                                            dict.put("CloudPath", item.CloudPath);
                                            ResponseModel res = HttpUtils.postWithResponse("https://upload.example/UploadImage2021.ashx", dict);
                                            if (res.StatusCode == 200) {
                                                // Update status images
                                                controller.updateRequestPhotoStatusWithId(item._id, true, item.CloudPath);
                                                // Counted as an image for the item whose AuditDate
                                                // equals this request date.
                                                reload(item.ShopId, item.RequestDate, "IMAGE");
                                            } else {
                                                // A rejected post broadcasts ERROR and ends only
                                                // this queue.
                                                error(res.Content);
                                                break;
                                            }

                                        } else {
                                            // Same log record as the other kinds, with shop and
                                            // current time in the tag.
                                            LogInfo log = new LogInfo();
                                            log.Tag = "Cloud - " + item.ShopId + " - " + DateTime.now();
                                            log.Date = DateTime.today();
                                            log.Message = response.Content;
                                            log.CreateTime = System.currentTimeMillis();
                                            log.IsUpload = false;
                                            log.StatusCloud = response.StatusCode;
                                            controller.insert(log);
                                            error(response.Content);
                                            break;
                                        }

                                    } catch (Exception e) {
                                        // Records the message and moves on to the next request
                                        // photo.
                                        Error = e.getMessage();
                                    }
                                } else {
                                    // Update Status Images
                                    controller.updateRequestPhotoStatusWithId(item._id, true);
                                    // A missing or unreadable file marks the row done without a
                                    // cloud path.
                                    reload(item.ShopId, item.RequestDate, "IMAGE");
                                }

                            } catch (Exception e) {
                                Error = e.getMessage();
                            }

                        } else {
                            // Update Status Images
                            controller.updateRequestPhotoStatusWithId(item._id, true);
                            reload(item.ShopId, item.RequestDate, "IMAGE");
                        }
                    }
                }
            }

            // Commando photos are posted with the COMMANDO_CLOUD function code and their audit
            // date sent as VisitDate.
            while (IMAGES_COMMANDO != null && IMAGES_COMMANDO.size() > 0) {
                CommandoPhotoInfo item = IMAGES_COMMANDO.remove(0);
                synchronized (item) {
                    // Uses the isUpload field; a positive value skips the item.
                    if (item.isUpload > 0) {
                        continue;
                    } else {
                        HttpResponse response = new HttpResponse();

                        if (!StringUtils.IsNullOrWhiteSpace(item.PhotoPath)) {
                            try {
                                File imageFile = new File(item.PhotoPath);
                                if (imageFile.exists() && imageFile.length() > 0 && imageFile.canRead()) {
                                    byte[] data = FileUtils.readFileToByteArray(imageFile);

                                    try {
                                        // The folder is the audit date, as for audit photos.
                                        response = CloudUtility.uploadFile(imageFile, "unime", "" + item.AuditDate, data, "IMAGE");
                                        if (response.StatusCode == 200) {
                                            item.CloudPath = response.Content;
                                            Map<String, String> dict = new HashMap<>();
                                            // Logs the item as JSON at info level under the
                                            // CheckUploadImg tag.
                                            Log.i("CheckUploadImg","CMD IMG: " + JsonUtils.toJson(item));
                                            dict.put("access_token", userinfo.access_token);
                                            dict.put("FUNCTION", "COMMANDO_CLOUD");
                                            dict.put("ShopId", String.valueOf(item.ShopId));
                                            dict.put("PhotoType", String.valueOf(item.PhotoType));
                                            dict.put("Latitude", String.valueOf(item.Latitude));
                                            dict.put("Longitude", String.valueOf(item.Longitude));
                                            dict.put("VisitDate", String.valueOf(item.AuditDate));
                                            // PhotoTime is sent as its raw value, not formatted
                                            // like ImageTime and PhotoDate.
                                            dict.put("PhotoTime", String.valueOf(item.PhotoTime));
                                            dict.put("PhotoNote", String.valueOf(item.PhotoNote));
                                            dict.put("CTId", String.valueOf(item.CTId));
                                            dict.put("FileName", imageFile.getName());
                                            dict.put("CloudPath", item.CloudPath);

                                            ResponseModel res = HttpUtils.postWithResponse("https://upload.example/UploadImage2021.ashx", dict);
                                            if (res.StatusCode == 200) {
                                                // Update status images
                                                controller.updateCommandoPhotoStatusWithId(item._id, true, item.CloudPath);
                                                reload(item.ShopId, item.AuditDate, "IMAGE");
                                            } else {
                                                // Ends only the commando queue; POSM photos still
                                                // follow.
                                                error(res.Content);
                                                break;
                                            }

                                        } else {
                                            // Same log record, saved through the photo controller.
                                            LogInfo log = new LogInfo();
                                            log.Tag = "Cloud - " + item.ShopId + " - " + DateTime.now();
                                            log.Date = DateTime.today();
                                            log.Message = response.Content;
                                            log.CreateTime = System.currentTimeMillis();
                                            log.IsUpload = false;
                                            log.StatusCloud = response.StatusCode;
                                            controller.insert(log);
                                            error(response.Content);
                                            break;
                                        }

                                    } catch (Exception e) {
                                        // The item is dropped and only its message is kept.
                                        Error = e.getMessage();
                                    }
                                } else {
                                    // Update Status Images
                                    controller.updateCommandoPhotoStatusWithId(item._id, true);
                                    // Marks the row done without a cloud path when the file cannot
                                    // be sent.
                                    reload(item.ShopId, item.AuditDate, "IMAGE");
                                }

                            } catch (Exception e) {
                                Error = e.getMessage();
                            }

                        } else {
                            // Update Status Images
                            controller.updateCommandoPhotoStatusWithId(item._id, true);
                            reload(item.ShopId, item.AuditDate, "IMAGE");
                        }
                    }
                }
            }

            // POSM photos are the last queue; their path is in the Photo field and they are posted
            // with COMMANDO_POSM_CLOUD plus CRId and SetCode.
            while (IMAGES_COMMANDO_POSM != null && IMAGES_COMMANDO_POSM.size() > 0) {
                ComandoPosmPhotoInfo item = IMAGES_COMMANDO_POSM.remove(0);
                synchronized (item) {
                    // A positive isUpload skips the item without a database change.
                    if (item.isUpload > 0) {
                        continue;
                    } else {
                        HttpResponse response = new HttpResponse();

                        if (!StringUtils.IsNullOrWhiteSpace(item.Photo)) {
                            try {
                                File imageFile = new File(item.Photo);
                                if (imageFile.exists() && imageFile.length() > 0 && imageFile.canRead()) {
                                    byte[] data = FileUtils.readFileToByteArray(imageFile);

                                    try {
                                        // The folder is the audit date, as for the other photo
                                        // kinds.
                                        response = CloudUtility.uploadFile(imageFile, "unime", "" + item.AuditDate, data, "IMAGE");
                                        if (response.StatusCode == 200) {
                                            item.CloudPath = response.Content;
                                            Map<String, String> dict = new HashMap<>();
                                            Log.i("CheckUploadImg","CMD IMG: " + JsonUtils.toJson(item));
                                            dict.put("access_token", userinfo.access_token);
                                            dict.put("FUNCTION", "COMMANDO_POSM_CLOUD");
                                            dict.put("ShopId", String.valueOf(item.ShopId));
                                            dict.put("PhotoType", String.valueOf(item.PhotoType));
                                            dict.put("Latitude", String.valueOf(item.Latitude));
                                            dict.put("Longitude", String.valueOf(item.Longitude));
                                            dict.put("VisitDate", String.valueOf(item.AuditDate));
                                            dict.put("PhotoTime", String.valueOf(item.PhotoTime));
                                            // PhotoTime and the codes are sent with String.valueOf
                                            // as they are stored.
                                            dict.put("CRId", String.valueOf(item.CRId));
                                            dict.put("SetCode", String.valueOf(item.SetCode));
                                            dict.put("FileName", imageFile.getName());
                                            dict.put("CloudPath", item.CloudPath);

                                            ResponseModel res = HttpUtils.postWithResponse("https://upload.example/UploadImage2021.ashx", dict);
                                            if (res.StatusCode == 200) {
                                                // Update status images
                                                controller.updateCommandoPosmPhotoStatusWithId(item._id, true, item.CloudPath);
                                                reload(item.ShopId, item.AuditDate, "IMAGE");
                                            } else {
                                                // A rejected post broadcasts ERROR and leaves the
                                                // last photo loop.
                                                error(res.Content);
                                                break;
                                            }

                                        } else {
                                            // Same log record, saved through the photo controller.
                                            LogInfo log = new LogInfo();
                                            log.Tag = "Cloud - " + item.ShopId + " - " + DateTime.now();
                                            log.Date = DateTime.today();
                                            log.Message = response.Content;
                                            log.CreateTime = System.currentTimeMillis();
                                            log.IsUpload = false;
                                            log.StatusCloud = response.StatusCode;
                                            controller.insert(log);
                                            error(response.Content);
                                            break;
                                        }

                                    } catch (Exception e) {
                                        // Records the message and continues with the next POSM
                                        // photo.
                                        Error = e.getMessage();
                                    }
                                } else {
                                    // Update Status Images
                                    controller.updateCommandoPosmPhotoStatusWithId(item._id, true);
                                    reload(item.ShopId, item.AuditDate, "IMAGE");
                                }

                            } catch (Exception e) {
                                // Covers exceptions from the file checks and the read.
                                Error = e.getMessage();
                            }

                        } else {
                            // Update Status Images
                            controller.updateCommandoPosmPhotoStatusWithId(item._id, true);
                            // A blank Photo path marks the row done without a cloud path.
                            reload(item.ShopId, item.AuditDate, "IMAGE");
                        }
                    }
                }
            }

            // Runs after all five queues whether or not an upload failed, and any exception here
            // is only printed.
            try {
                // Only logs dated today are read, which includes any written by failed uploads
                // earlier in this run.
                List<LogInfo> lstLog = controller.getLogs(DateTime.today());
                if (lstLog != null && lstLog.size() > 0) {
                    JSONArray array = new JSONArray();
                    Map<String, String> dict = new HashMap<>();
                    dict.put("FUNCTION", "CLOUDLOG");
                    dict.put("access_token", userinfo.access_token);

                    for (LogInfo log : lstLog) {
                        JSONObject obj = new JSONObject();
                        obj.put("Tag", log.Tag);
                        obj.put("Message", log.Message);
                        obj.put("StatusCloud", log.StatusCloud);
                        // CreateTime is formatted like the photo times, in the device's default
                        // time zone.
                        obj.put("CreateTime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(log.CreateTime)));
                        array.put(obj);
                    }

                    // The log JSON is sent as a single data part next to the form fields.
                    byte[][] jsonData = new byte[1][];
                    String json = array.toString();

                    // The same JSON is also written to a file through the request context before
                    // it is sent.
                    getRequestContext().writeToFile(json , true);
                    // The bytes use the platform default charset, which is the same encoding on
                    // both sides only if the server expects it.
                    jsonData[0] = json.getBytes(Charset.defaultCharset());
                    // Today's logs are marked through updateLogs only on a 200; otherwise they are
                    // read and sent again by the next run.
                    if (HttpUtils.uploadWithResponse("https://upload.example/UploadData2021.ashx", dict, jsonData).StatusCode == 200) {
                        controller.updateLogs(DateTime.today());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every queue must be empty because a start command may have queued more items during
            // this run; a waiting worker then handles them and sends the result.
            if (!failed && (AUDIO == null || (AUDIO != null && AUDIO.size() == 0)) && (IMAGES == null || (IMAGES != null && IMAGES.size() == 0)) && (IMAGES_REQUEST == null || (IMAGES_REQUEST != null && IMAGES_REQUEST.size() == 0)) &&
                    (IMAGES_COMMANDO == null || (IMAGES_COMMANDO != null && IMAGES_COMMANDO.size() == 0)) &&
                    (IMAGES_COMMANDO_POSM == null || (IMAGES_COMMANDO_POSM != null && IMAGES_COMMANDO_POSM.size() == 0))) {
                // Removes the notice and broadcasts completion, or ERROR with the last exception
                // message if one was recorded.
                cancelNotify(Error);
            }
        }
    }

    /**
     * Binding is not supported; the service is used only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        // Nothing is stopped here; a worker thread still running keeps draining the queues.
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only the default handling runs when the task is removed; the worker thread is not
        // stopped.
        super.onTaskRemoved(rootIntent);
    }
}
