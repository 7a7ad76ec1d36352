/*
 * onStartCommand puts the "DATA" extra in place of the queue under lock and starts a worker if
 * none is running. run takes one FileInfo at a time and deletes its path and everything under it.
 * It then broadcasts either ERROR with a message or RELOAD with the item. When the queue is empty
 * it removes the notification and broadcasts COMPLETED. Queueing, threading and the notification
 * work the same way as in DeleteDataService.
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

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.entities.FileInfo;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Started service that deletes the file or folder of each queued FileInfo on a worker thread,
 * reporting through "action.quademex.delete_file" broadcasts.
 */
public class DeleteFileService extends Service implements Runnable {
    private Thread thread;
    private final Object lock = new Object();

    ArrayList<FileInfo> DATA = new ArrayList<>();

    private NotificationManager notificationManager;
    public DeleteFileService() {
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
                // The new list replaces whatever was still queued.
                DATA = (ArrayList<FileInfo>)intent.getSerializableExtra("DATA");
                if(DATA != null && DATA.size() > 0){
                    startThread();
                }
                else {
                    complete();
                }
            }
        }
        else {
            complete();
        }

        return START_STICKY;
    }

    public void showNotify(){
        Notification notification = new Notification.Builder(this)
                    .setAutoCancel(false)
                    .setContentTitle("Store Survey")
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentText("Đang xóa hình ảnh...")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .getNotification();
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.cancel(12);
        // Id 12 is also used by DeleteDataService's notice.
        notificationManager.notify(12, notification);
    }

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

    public void cancelNotify(){
        notificationManager.cancel(12);
        complete();
    }

    public void complete(){
        Intent in = new Intent("action.quademex.delete_file");
        Bundle bundle = new Bundle();
        bundle.putInt("COMPLETED", 100);
        in.putExtras(bundle);
        sendBroadcast(in);
    }

    public void error(String message){
        Intent in = new Intent("action.quademex.delete_file");
        Bundle bundle = new Bundle();
        bundle.putString("ERROR", message);
        in.putExtras(bundle);
        sendBroadcast(in);
    }

    /**
     * Children are deleted before their folder because File.delete fails on a non-empty directory.
     * listFiles returns null when a folder cannot be read; iterating that null throws here, and
     * the exception ends in run's catch.
     */
    synchronized void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()){
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        // The result of delete is not checked here. run checks instead whether the path still
        // exists.
        fileOrDirectory.delete();
    }

    @Override
    public void run() {
        // Holding the service monitor for the whole drain keeps a second worker waiting until the
        // first one ends. lock is held only while an item is taken.
        synchronized (this) {
            showNotify();
            while (true) {
                FileInfo fileInfo;
                synchronized (lock) {
                    if (DATA == null || DATA.size() == 0) {
                        // Cleared under lock, so startThread starts a fresh worker for the next
                        // queue.
                        if (thread == Thread.currentThread())
                            thread = null;
                        break;
                    }
                    fileInfo = DATA.remove(0);
                }
                String message = "";
                synchronized (fileInfo){
                    try {
                        File directory = new File(fileInfo.getFilePath());
                        // A path that is already gone counts as success and is answered with
                        // RELOAD.
                        if(directory.exists())
                            deleteRecursive(directory);
                        // A folder still there after the deletion is reported as an error.
                        if(directory.exists())
                            message = "Cannot delete " + directory.getPath();
                    }catch(Exception ex){
                        message = ex.getMessage();
                    }
                }
                // Each item gets one broadcast: ERROR when a message was set, otherwise RELOAD
                // carrying the item.
                if(!StringUtils.IsNullOrWhiteSpace(message)){
                    error(message);
                }else{
                    Intent in = new Intent("action.quademex.delete_file");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("RELOAD", fileInfo);
                    in.putExtras(bundle);
                    sendBroadcast(in);
                }
            }
            cancelNotify();
        }
    }
}
