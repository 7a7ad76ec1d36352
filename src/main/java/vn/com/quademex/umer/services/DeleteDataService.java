/*
 * The caller sends the queue as the "DATA" extra. onStartCommand puts it in place of any queue
 * still pending, under lock, and starts a worker if none is running. The worker holds the service
 * monitor while it drains the queue one item at a time, so delete and the lazy controller getters
 * run inside that monitor. For each item, delete clears seven kinds of uploaded records for its
 * ShopId and AuditDate. Each stage has its own try block: a failed stage broadcasts ERROR, and
 * RELOAD is sent only when no stage failed. When the queue is empty the notification is removed
 * and COMPLETED is broadcast.
 */
package vn.com.quademex.umer.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Started service that removes stored uploaded records and their files for each queued ItemResult2
 * on a worker thread, reporting progress through "action.quademex.delete_data" broadcasts.
 */
public class DeleteDataService extends Service implements Runnable {
    private RequestContext requstcontroller;
    /**
     * Each controller getter creates its object on first use, with this service as context, and
     * returns that same object afterwards. synchronized keeps two threads from creating two of
     * them.
     */
    public final synchronized RequestContext getRequestContext()
    {
        if(requstcontroller == null)
            requstcontroller = new RequestContext(this);
        return requstcontroller;
    }
    private FrameResultsController Frame;
    public final synchronized FrameResultsController getFrameResultsController()
    {
        if(Frame == null)
            Frame = new FrameResultsController(this);
        return Frame;
    }
    private AuditController auditController;
    public final synchronized AuditController getAuditController()
    {
        if(auditController == null)
            auditController = new AuditController(this);
        return auditController;
    }
    private AudioController audioController;
    public final synchronized AudioController getAudioController()
    {
        if(audioController == null)
            audioController = new AudioController(this);
        return audioController;
    }
    private PhotoController photoController;
    public final synchronized PhotoController getPhotoController()
    {
        if(photoController == null)
            photoController = new PhotoController(this);
        return photoController;
    }
    private CommandoController commandoController;
    public final synchronized CommandoController getCommandoController()
    {
        if(commandoController == null)
            commandoController = new CommandoController(this);
        return commandoController;
    }

    /**
     * Guarded by lock: onStartCommand replaces this list and run removes items from its front.
     */
    ArrayList<ItemResult2> DATA = new ArrayList<>();
    private Thread thread;
    private final Object lock = new Object();
    private NotificationManager notificationManager;

    public DeleteDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null && intent.hasExtra("DATA")) {
            synchronized (lock) {
                // The incoming list replaces what was still queued rather than adding to it. A
                // running worker carries on with the new list.
                DATA = (ArrayList<ItemResult2>)intent.getSerializableExtra("DATA");
                if(DATA != null && DATA.size() > 0){
                    startThread();
                }
                else {
                    // An empty list is answered with COMPLETED straight away, and no worker is
                    // started.
                    complete();
                }
            }
        }
        else {
            complete();
        }

        // START_STICKY lets the system restart the service with a null intent. That intent takes
        // the else branch and broadcasts COMPLETED.
        return START_STICKY;
    }

    public void complete(){
        Intent in = new Intent("action.quademex.delete_data");
        Bundle bundle = new Bundle();
        // Listeners receive a finished run as COMPLETED 100, on the same action as ERROR and
        // RELOAD.
        bundle.putInt("COMPLETED", 100);
        in.putExtras(bundle);
        sendBroadcast(in);
    }

    public void error(String message){
        Intent in = new Intent("action.quademex.delete_data");
        Bundle bundle = new Bundle();
        bundle.putString("ERROR", message);
        in.putExtras(bundle);
        sendBroadcast(in);
    }

    public void showNotify(){
        Notification notification = new Notification.Builder(this)
                .setAutoCancel(false)
                .setContentTitle("Store Survey")
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText("Đang xóa dữ liệu...")
                .setSmallIcon(R.drawable.ic_launcher)
                .getNotification();
        // FLAG_NO_CLEAR stops the notice from being swiped away. Id 12 is also used by
        // DeleteFileService, so either service replaces or removes the other's notice.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.cancel(12);
        notificationManager.notify(12, notification);
    }

    public void cancelNotify(){
        notificationManager.cancel(12);
        // Removing the notice also broadcasts COMPLETED, which makes this the one end-of-run
        // signal sent from run.
        complete();
    }

    /**
     * A running thread is left alone; the new queue is picked up by its loop. A worker that has
     * left its loop clears the field first, so a new one is started.
     */
    private void startThread() {
        if(thread == null){
            thread = new Thread(this);
            thread.start();
        }
        else if(thread.getState() == Thread.State.NEW){
            thread.start();
        }
        else if(thread.getState() == Thread.State.TERMINATED){
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * run already holds the service monitor when it calls this, so synchronized here re-enters it.
     * Child rows are deleted before their parent rows, and files before the rows that hold their
     * paths. File.delete's result is not checked, so a file that stays on disk raises no error.
     */
    synchronized void delete(ItemResult2 result){
        String message = "";
        boolean bResult = false;
        try {
            List<CommandoResultInfo> commandoResultInfos = getCommandoController().getUploadCommandoUploaded(result.ShopId, result.AuditDate);
            if(commandoResultInfos != null && commandoResultInfos.size() > 0){
                for(CommandoResultInfo commandoResultInfo : commandoResultInfos)
                    getCommandoController().deleteCommandoDetail(commandoResultInfo._id);
                getCommandoController().deleteUploadCommandoUploaded(result.ShopId, result.AuditDate);
            }
            // bResult reflects only the last stage. The final check also needs an empty message,
            // and message stays set once any stage has failed.
            bResult  = true;
        }catch (Exception ex)
        {
            bResult = false;
            message =  "DATA - CMD: " + ex.getMessage();
            error(message);
        }
        try {
            List<AuditResultInfo> auditResultInfos = getAuditController().getAuditsUploaded(result.ShopId, result.AuditDate);
            if(auditResultInfos != null && auditResultInfos.size() > 0){
                for(AuditResultInfo auditResultInfo : auditResultInfos){
                    getAuditController().deleteSKUs(auditResultInfo._id);
                    // Frame questions are removed by the audit's ShopId and AuditDate, not by its
                    // _id.
                    getFrameResultsController().deleteFrameQuestions(auditResultInfo.ShopId, auditResultInfo.AuditDate);
                }
                getAuditController().deleteAuditsUploaded(result.ShopId, result.AuditDate);
            }
            bResult  = true;
        }catch (Exception ex)
        {
            message =  "DATA - AUDIT: " + ex.getMessage();
            bResult = false;
            error(message);
        }
        try {
            // This stage deletes only records and touches no files.
            getRequestContext().deleteUploadUploaded(result.ShopId, result.AuditDate);
            bResult  = true;
        }catch (Exception ex)
        {
            bResult = false;
            message =  "DATA - REQUEST: " + ex.getMessage();
            error(message);
        }
        try {
            List<AudioInfo> audioInfos = getAudioController().getAudioUploaded(result.ShopId, result.AuditDate);
            if(audioInfos != null && audioInfos.size() > 0){
                for(AudioInfo info : audioInfos){
                    File file = new File(info.Audio_path);
                    // A path that no longer exists is skipped without error.
                    if(file.exists())
                        file.delete();
                }
                getAudioController().deleteAudioUploaded(result.ShopId, result.AuditDate);
            }
            bResult = true;
        } catch (Exception e) {
            bResult = false;
            message = "AUDIO : " + e.getMessage();
            error(message);
        }
        try {
            List<AuditPhotoInfo> photoInfos = getPhotoController().getPhotoUploaded(result.ShopId, result.AuditDate);
            if(photoInfos != null && photoInfos.size() > 0){
                for(AuditPhotoInfo photoInfo : photoInfos){
                    File file = new File(photoInfo.ImagePath);
                    if(file.exists())
                        file.delete();
                }
                getPhotoController().deleteAuditPhotoUploaded(result.ShopId, result.AuditDate);
            }
            bResult  = true;
        }catch (Exception ex)
        {
            bResult = false;
            message = "PHOTO - AUDIT: " + ex.getMessage();
            error(message);
        }
        try {
            List<RequestPhotoInfo> photoInfos = getPhotoController().getPhotoRequestUploaded(result.ShopId, result.AuditDate);
            if(photoInfos != null && photoInfos.size() > 0){
                for(RequestPhotoInfo photoInfo : photoInfos){
                    File file = new File(photoInfo.PhotoPath);
                    if(file.exists())
                        file.delete();
                }
                getPhotoController().deletePhotoRequestUploaded(result.ShopId, result.AuditDate);
            }
            bResult  = true;
        }catch (Exception ex)
        {
            bResult = false;
            message = "PHOTO - REQUEST: " + ex.getMessage();
            error(message);
        }
        try {
            List<CommandoPhotoInfo> commandoPhotoInfos = getPhotoController().getCommandoPhotoUploaded(result.ShopId, result.AuditDate);
            if(commandoPhotoInfos != null && commandoPhotoInfos.size() > 0){
                for(CommandoPhotoInfo commandoPhotoInfo : commandoPhotoInfos){
                    File file = new File(commandoPhotoInfo.PhotoPath);
                    if(file.exists())
                        file.delete();
                }
                getPhotoController().deleteCommandoPhotoUploaded(result.ShopId, result.AuditDate);
            }
            bResult  = true;
        }catch (Exception ex)
        {
            bResult = false;
            message = "PHOTO - CMD: " + ex.getMessage();
            error(message);
        }
        // Example: if only the audio stage throws, ERROR "AUDIO : ..." is sent and the later
        // stages still run and set bResult true. The message is no longer empty, though, so no
        // RELOAD is sent for this item.
        if(bResult && StringUtils.IsNullOrWhiteSpace(message)) {
            Intent in = new Intent("action.quademex.delete_data");
            Bundle bundle = new Bundle();
            bundle.putSerializable("RELOAD", result);
            in.putExtras(bundle);
            sendBroadcast(in);
        }
    }

    @Override
    public void run() {
        // The whole drain holds the service monitor, so a second worker would wait here until the
        // first one finishes. lock is taken only per item, so onStartCommand can swap the queue
        // while a deletion is running.
        synchronized (this) {
            showNotify();
            while (true) {
                ItemResult2 result;
                synchronized (lock) {
                    if (DATA == null || DATA.size() == 0) {
                        // The field is cleared under lock before the loop exits. startThread also
                        // runs under lock, so it either sees this thread still looping, which will
                        // take the new queue, or starts a new one.
                        if (thread == Thread.currentThread())
                            thread = null;
                        break;
                    }
                    // Items are processed in list order.
                    result = DATA.remove(0);
                }
                synchronized (result) {
                    delete(result);
                }

            }
            cancelNotify();
        }
    }
}
