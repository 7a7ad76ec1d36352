/*
 * Collects pending audio recordings and three kinds of photos for the shops and audit dates passed
 * in a start intent, then uploads them from a background thread as multipart form posts.
 * onStartCommand asks the photo and audio controllers for each item's records and appends them to
 * four synchronized queues. startThread then runs run(), which drains audio first, then audit
 * photos, request photos and commando photos. Each record is marked uploaded through its
 * controller only when the upload call returns true. A pass holds the service monitor, so passes
 * never overlap, and a broadcast with UPLOAD=100 is sent when a pass ends or when a start intent
 * brings no data.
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.RequestPhotoInfo;

/**
 * Acts both as the started service and as the Runnable its worker threads execute, so run() locks
 * on the service instance itself; onBind returns null, so clients can only start it, not bind to
 * it.
 */
public class UploadImageService extends Service implements Runnable {
    public static final int UPDATE_PROGRESS = 1004;
    /**
     * Queues are appended to by onStartCommand on the main thread and emptied by the worker
     * through remove(0); each single call is atomic, and the size check followed by remove(0)
     * holds because only the worker holding the service monitor removes entries.
     */
    private final List<AuditPhotoInfo> IMAGES = Collections.synchronizedList(new ArrayList<AuditPhotoInfo>());
    private final List<RequestPhotoInfo> IMAGES_REQUEST = Collections.synchronizedList(new ArrayList<RequestPhotoInfo>());
    private final List<CommandoPhotoInfo> IMAGES_COMMANDO = Collections.synchronizedList(new ArrayList<CommandoPhotoInfo>());
    private final List<AudioInfo> AUDIO = Collections.synchronizedList(new ArrayList<AudioInfo>());
    private NotificationManager notificationManager;
    private PhotoController controller;
    private AudioController audioController;
    /**
     * Most recently created worker; a finished thread cannot be restarted, so startThread replaces
     * it rather than reusing it.
     */
    private Thread thread;

    @Override
    public void onCreate() {
        // Controllers are built here and rebuilt in onStartCommand if they are null there.
        controller = new PhotoController(this);
        audioController = new AudioController(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the uploading notice under id 12, cancelling that id first so a notice left by an
     * earlier pass is replaced rather than duplicated; FLAG_ONGOING_EVENT is set on the built
     * object so the notice stays until cancelNotify removes it.
     */
    public void showNotify() {
        Notification builder = new Notification.Builder(this)
                .setAutoCancel(false)
                .setContentTitle("Field Audit")
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText("Image uploading...")
                .setSmallIcon(R.drawable.ic_launcher)
                .getNotification();
        builder.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.cancel(12);
        notificationManager.notify(12, builder);
    }

    /**
     * Removes the same id used by showNotify, then broadcasts that the pass has ended.
     */
    public void cancelNotify() {
        notificationManager.cancel(12);
        send();
    }

    /**
     * Listeners for this action receive UPLOAD=100 both after an upload pass and when a start
     * request carries nothing to upload, so they hear the same signal either way.
     */
    public void send() {
        Intent i = new Intent("action.quademex.upload_image");
        i.putExtra("UPLOAD", 100);
        sendBroadcast(i);
    }

    /**
     * Example: a DATA list of two items queries each controller twice and appends every result to
     * the end of the queues, behind anything a running pass has not yet taken. START_STICKY lets
     * the system restart the service with a null intent, which takes the else branch and only
     * broadcasts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("DATA")) {
            // The extra is cast unchecked; it has to be a serialized ArrayList of ItemResult2 for
            // the loop below to read ShopId and AuditDate.
            ArrayList<ItemResult2> list = (ArrayList<ItemResult2>) intent.getSerializableExtra("DATA");
            if (list != null) {
                Toast.makeText(getApplicationContext(), "Đẩy hình ảnh" + list.size(), Toast.LENGTH_SHORT);
                if (controller == null) {
                    controller = new PhotoController(this);
                }
                if (audioController == null) {
                    audioController = new AudioController(this);
                }
                // Audio is looked up by ShopId alone while the photo queries also use AuditDate,
                // so a shop listed under two dates is queried for audio twice.
                for (ItemResult2 item : list) {
                    List<AuditPhotoInfo> img = controller.getPhoto(item.ShopId, item.AuditDate);
                    //lay audio
                    List<AudioInfo> listAudioInfo = audioController.getListAudioInfoUpload(item.ShopId);
                    if (listAudioInfo != null) {
                        for (AudioInfo temp : listAudioInfo) {
                            AUDIO.add(temp);
                        }
                    }
                    if (img != null) {
                        for (AuditPhotoInfo temp : img) {
                            IMAGES.add(temp);
                        }
                    }

                    List<RequestPhotoInfo> img_r = controller.getPhotoRequest(item.ShopId, item.AuditDate);
                    if (img_r != null) {
                        for (RequestPhotoInfo temp : img_r) {
                            IMAGES_REQUEST.add(temp);
                        }
                    }

                    List<CommandoPhotoInfo> img_s = controller.getCommandoPhotoUpload(item.ShopId, item.AuditDate);
                    if (img_s != null) {
                        for (CommandoPhotoInfo temp : img_s) {
                            IMAGES_COMMANDO.add(temp);
                        }
                    }
                }

                // Started only after all queues are filled, so the worker finds this request's
                // records when it gets the monitor.
                startThread();
            } else {
                send();
            }
        } else {
            send();
        }
        return Service.START_STICKY;
    }

    /**
     * A NEW thread is started. Any other is replaced, because a Java thread cannot be started
     * twice; the new worker waits on the service monitor until a running pass ends and then
     * drains what is still queued.
     */
    private void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        } else {
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    @Override
    public void run() {
        // The login is read once per pass, and its access_token goes into every request of that
        // pass; the notice is shown at the start and cancelled at the end under the same lock.
        synchronized (this) {
            JSONLogin login = Helper.getUser(UploadImageService.this);
            showNotify();
            // Entries with Uploaded == 1 are dropped without a request. After a false result or an
            // IOException the record is not re-added to the queue and its status update is
            // skipped.
            while (AUDIO != null && AUDIO.size() > 0) {
                AudioInfo info = AUDIO.remove(0);
                if (info != null && info.Uploaded != 1) {
                    Map<String, String> hash = new HashMap<>();
                    hash.put("access_token", login.access_token);
                    hash.put("FUNCTION", "AUDIO");
                    hash.put("Audio_id", String.valueOf(info.Audio_id));
                    hash.put("Audio_path", info.Audio_path);
                    hash.put("Audio_name", info.Audio_name);
                    hash.put("Audio_date", String.valueOf(info.Audio_date));
                    hash.put("ShopId", String.valueOf(info.ShopId));
                    File file = new File(info.Audio_path);
                    try {
                        String url = "https://upload.example/UploadAudio.ashx";
                        if (HttpUtils.uploadFile(url, hash, file)) {
                            audioController.updateStatus(info.Audio_path, info.ShopId);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            while (IMAGES != null && IMAGES.size() > 0) {
                AuditPhotoInfo info = IMAGES.remove(0);
                // isUploaded is a Boolean here, so null is treated the same as false.
                if (info != null && (info.isUploaded == null || info.isUploaded == false)) {
                    try {
                        Map<String, String> hash = new HashMap<>();
                        hash.put("access_token", login.access_token);
                        hash.put("FUNCTION", "PHOTO");
                        hash.put("ShopId", String.valueOf(info.ShopId));
                        hash.put("FrameId", String.valueOf(info.FrameId));
                        hash.put("ImagePath", info.ImagePath);
                        hash.put("AuditDate", String.valueOf(info.AuditDate));
                        // ImageTime is taken as epoch milliseconds and written as month/day/year
                        // with 24-hour time in the device's default zone; a value of 0 on a UTC
                        // device gives "01/01/1970 00:00:00".
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        hash.put("ImageTime", format.format(new Date(info.ImageTime)));
                        hash.put("PromotionId", String.valueOf(info.PromotionId));
                        hash.put("NumOfPromotion", String.valueOf(info.NumOfPromotion));
                        hash.put("ImageType", String.valueOf(info.ImageType));
                        hash.put("Latitude", String.valueOf(info.Latitude));
                        hash.put("Longitude", String.valueOf(info.Longitude));
                        hash.put("Accuracy", String.valueOf(info.Accuracy));
                        hash.put("FileName", info.getFileName());
                        hash.put("ProductId", String.valueOf(info.ProductId));
                        hash.put("CategoryId", String.valueOf(info.CategoryId));
                        // Audit, request and commando photos are posted to the same endpoint, with
                        // the FUNCTION field telling them apart.
                        String url = "https://upload.example/UploadImageV3.ashx";
                        if (HttpUtils.uploadFile(url, hash, new File(info.ImagePath))) {
                            Log.i("UPLOAD IMAGE", "OK " + info.ShopId + " - " + info.AuditDate);
                            controller.updateStatus(info.ImagePath, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Log.i("UPLOAD IMAGE", "END");
                }

            }

            while (IMAGES_REQUEST != null && IMAGES_REQUEST.size() > 0) {
                RequestPhotoInfo info = IMAGES_REQUEST.remove(0);
                // isUploaded is an int for request photos; any positive value skips the record.
                if (info.isUploaded > 0) {
                    continue;
                }
                try {
                    Map<String, String> hash = new HashMap<>();
                    hash.put("access_token", login.access_token);
                    hash.put("FUNCTION", "REQUEST");
                    hash.put("ShopId", String.valueOf(info.ShopId));
                    hash.put("RequestId", String.valueOf(info.RequestId));
                    hash.put("RequestDate", String.valueOf(info.RequestDate));
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    hash.put("PhotoDate", format.format(new Date(info.PhotoDate)));
                    File file = new File(info.PhotoPath);
                    // FileName comes from the last segment of PhotoPath, whereas audit photos send
                    // info.getFileName().
                    hash.put("FileName", file.getName());
                    String url = "https://upload.example/UploadImageV3.ashx";
                    if (HttpUtils.uploadFile(url, hash, file)) {
                        Log.i("UPLOAD IMAGE", "OK " + info.ShopId + " - " + info.RequestDate);
                        controller.updateStatusRequest(info.PhotoPath, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.i("UPLOAD IMAGE", "END");
            }


            while (IMAGES_COMMANDO != null && IMAGES_COMMANDO.size() > 0) {
                CommandoPhotoInfo info = IMAGES_COMMANDO.remove(0);
                // Commando records use isUpload; any positive value skips the record.
                if (info.isUpload > 0) {
                    continue;
                }
                try {
                    Map<String, String> hash = new HashMap<>();

                    // The whole record is logged as JSON before the request is built.
                    Log.i("CheckUploadImg", JsonUtils.toJson(info));

                    hash.put("access_token", login.access_token);
                    hash.put("FUNCTION", "COMMANDOV2");
                    hash.put("ShopId", String.valueOf(info.ShopId)+"");
                    hash.put("PhotoType", String.valueOf(info.PhotoType)+"");
                    hash.put("Latitude", String.valueOf(info.Latitude));
                    hash.put("Longitude", String.valueOf(info.Longitude));
                    hash.put("VisitDate", String.valueOf(info.AuditDate)+"");
                    hash.put("PhotoTime", String.valueOf(info.PhotoTime)+"");
                    hash.put("PhotoNote", String.valueOf(info.PhotoNote)+"");
                    hash.put("CTId", String.valueOf(info.CTId)+"");
                    File file = new File(info.PhotoPath);
                    // When the file is missing, no request is made and the record is not updated;
                    // the other loops pass the File to uploadFile without this check.
                    if (file.exists()) {
                        hash.put("FileName", file.getName());
                        String url = "https://upload.example/UploadImageV3.ashx";
                        if (HttpUtils.uploadFile(url, hash, file)) {
                            Log.i("UPLOAD IMAGE", "OK " + info.ShopId + " - " + info.AuditDate);
                            controller.updateCommandoPhotoDone(info.PhotoPath, true);
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.i("UPLOAD IMAGE", "END");
            }
            // Runs only after all four queues are empty and while the lock is still held, so the
            // end broadcast follows the last status update of the pass.
            cancelNotify();
        }
    }
}
