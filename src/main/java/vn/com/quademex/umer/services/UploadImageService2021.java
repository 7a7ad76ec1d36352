/*
 * Uploads pending audio recordings, audit photos, request photos and commando photos for the shop
 * and date entries passed in a start intent, reporting progress through broadcasts. onStartCommand
 * asks the controllers for unsent files for each entry and adds them to four synchronized queues
 * through enqueue, which drops a file path already queued. It then starts a worker thread that
 * runs run(). That method drains the queues in a fixed order (audio, audit photos, request photos,
 * commando photos) and posts each file with the logged-in user's token. After each file is sent or
 * marked done, reload bumps a counter on the matching entry and broadcasts the entries. When every
 * queue is empty at the end, the QUEUED keys are cleared and a final broadcast reports completion
 * with the last error.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.controllers.AudioController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.DeliveryItem;
import vn.com.quademex.umer.entities.ItemUpload;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.ResponseModel;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Upload hình ảnh
 */
public class UploadImageService2021 extends Service implements Runnable {

	/**
	 * Supplies unsent photos and records their upload status. It is created in onCreate and
	 * rebuilt in onStartCommand if it is null.
	 */
	private PhotoController controller;
    private AudioController audioController;
	/**
	 * The worker running run(). startThread replaces it with a new thread once it has started.
	 */
	private Thread thread;
	private NotificationManager notificationManager;
	/**
	 * The entries from the latest start intent. reload increments their counters and broadcasts
	 * them. Each start intent with DATA replaces this list, so later progress is reported against
	 * the new entries.
	 */
	List<ItemUpload> totalData = new ArrayList<ItemUpload>();
	// IMAGES theo eval
	private final List<AuditPhotoInfo> IMAGES = Collections.synchronizedList(new ArrayList<AuditPhotoInfo>());
	// IMAGES theo yeu cau
	private final List<RequestPhotoInfo> IMAGES_REQUEST = Collections.synchronizedList(new ArrayList<RequestPhotoInfo>());
	
	/**
	 * Like the other queues, this one is filled on the main thread by enqueue and emptied by run
	 * on the worker thread, so it is a synchronized list.
	 */
	private final List<CommandoPhotoInfo> IMAGES_COMMANDO = Collections.synchronizedList(new ArrayList<CommandoPhotoInfo>());
	//AUDIO
	private final List<AudioInfo> AUDIO = Collections.synchronizedList(new ArrayList<AudioInfo>());
	// Keys of files queued since the last pass that ended with all queues empty. Guarded by itself.
	private final Set<String> QUEUED = new HashSet<String>();
	
	public static final int UPDATE_PROGRESS = 1004;
	
	@Override
	public void onCreate() {
		this.controller = new PhotoController(this);
        this.audioController = new AudioController(this);
		this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}
	
	/**
	 * Broadcasts only an ERROR extra without UPLOAD, so receivers do not read it as the end of a
	 * pass.
	 */
	public void error(String error) {
		Intent intent = new Intent("action.quademex.upload_image");
        intent.putExtra("ERROR", error);
        this.sendBroadcast(intent);
	}
	
	/**
	 * The notification is built non-clearable and posted under the same id that cancelNotify
	 * removes. Cancelling first makes a repeated pass replace the notification rather than stack
	 * it.
	 */
	public void showNotify() {
		android.app.Notification.Builder builder = new  android.app.Notification.Builder(this);
		builder.setAutoCancel(false);
		builder.setContentTitle("Field Audit");
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setContentText("Image uploading...");
		builder.setSmallIcon(R.drawable.ic_launcher);
		Notification notification = builder.getNotification();
		notification.flags = Notification.FLAG_NO_CLEAR;
	    notificationManager.cancel(12);
		notificationManager.notify(12, notification);
	}

	/**
	 * remove notification
	 *
	 * @param error error message
     */
	public void cancelNotify(String error) {
		// Uses the same id as showNotify. send then broadcasts UPLOAD=100, which marks the end of
		// the pass.
		this.notificationManager.cancel(12);
		this.send(error);
	}

	/**
	 * Load lại dữ liệu upload
	 *
	 * @param shopId shop id
	 * @param auditDate audit date
	 * @param typeAction type of action IMAGE/AUDIO
     */
	void reload(long shopId, int auditDate, String typeAction) {
		// Only the first entry with the same shop and date is counted, because of the break. For
		// example, with two entries for shop 5 on date 20210301, an image for that shop and date
		// raises ImageUploaded on the first entry only. A typeAction other than IMAGE or AUDIO
		// counts nothing but still broadcasts. When no entry matches, the broadcast still goes
		// out.
		if (totalData != null && totalData.size() > 0) {
			for (ItemUpload item : totalData) {
				if (item.ShopId == shopId && item.AuditDate == auditDate) {
                    if (typeAction.equalsIgnoreCase("IMAGE")) {
                        item.ImageUploaded += 1;
                        break;
                    } else if (typeAction.equalsIgnoreCase("AUDIO")) {
                        item.AudioUploaded += 1;
                        break;
                    }
				}
			}
			// The header carries a new list holding the same entry objects, so the extra reflects
			// the counters as they stand at this call.
			DeliveryItem header = new DeliveryItem();
			header.ShopId = shopId;
			header.AuditDate = auditDate;
			header.Data = new ArrayList<ItemUpload>();
			header.Data.addAll(totalData);
			Intent intent = new Intent("action.quademex.upload_image");
			intent.putExtra("RELOAD", header);
			this.sendBroadcast(intent);
		}
	}
	
	/**
	 * UPLOAD=100 is the completion signal. ERROR is added only when the message has non-whitespace
	 * text, so an empty error string means success.
	 */
	public void send(String message) {
		Intent intent = new Intent("action.quademex.upload_image");
		if (!StringUtils.IsNullOrWhiteSpace(message)) {
			intent.putExtra("ERROR", message);
		}
		intent.putExtra("UPLOAD", 100);
		this.sendBroadcast(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("DATA")) {
			// Unchecked cast. The DATA extra must hold an ArrayList of ItemUpload.
			totalData = (ArrayList<ItemUpload>) intent.getSerializableExtra("DATA");
			if (totalData != null && totalData.size() > 0) {
                Toast.makeText(getApplicationContext(), "Đẩy hình ảnh" + totalData.size(), Toast.LENGTH_SHORT);
				if (this.controller == null) {
					this.controller = new PhotoController(this);
				}
                if (this.audioController == null) {
                    this.audioController = new AudioController(this);
                }
				for (ItemUpload item : totalData) {
					// Audio is looked up by shop only; recordings already queued are skipped, so
					// two entries for the same shop do not queue them twice.
					List<AuditPhotoInfo> photos = this.controller.getPhotoNotUpload(item.ShopId, item.AuditDate);
                    List<AudioInfo> audios = audioController.getListAudioInfoUpload(item.ShopId);
                    if (audios != null) {
                        for (AudioInfo audioInfo : audios) {
                            // A null item gets a null path, which enqueue adds without a key. run
                            // skips null audio and photo items.
                            enqueue(AUDIO, audioInfo, "AUDIO", audioInfo == null ? null : audioInfo.Audio_path);
                        }
                    }
					if (photos != null) {
						for (AuditPhotoInfo f : photos) {
							enqueue(IMAGES, f, "PHOTO", f == null ? null : f.ImagePath);
						}
					}
					//upload hinh anh yeu cau
					List<RequestPhotoInfo> requestPhotos = this.controller.getPhotoRequest(item.ShopId, item.AuditDate);
					if(requestPhotos != null) {
						for (RequestPhotoInfo p : requestPhotos) {
							enqueue(IMAGES_REQUEST, p, "REQUEST", p.PhotoPath);
						}
					}
					//upload hinh anh commando
					List<CommandoPhotoInfo> lstPhotosCom = this.controller.getCommandoPhotoUpload(item.ShopId, item.AuditDate);
					if (lstPhotosCom != null) {
						// Debug log of the commando photos found for this entry, as JSON.
						Log.d("CHECK_COM_PHOTO", "Upload Image 2021" + JsonUtils.toJson(lstPhotosCom));
					}
					if (lstPhotosCom != null) {
						for (CommandoPhotoInfo p: lstPhotosCom) {
							enqueue(IMAGES_COMMANDO, p, "COMMANDO", p.PhotoPath);
						}
					}
				}
				// Started once after every entry has been queued, so a single pass sees all of
				// this intent's files.
				startThread();
			} else {
				// An empty or null DATA list broadcasts completion with no error at once, and no
				// thread is started.
				send(null);
			}
		} else {
			send(null);
		}
		// The queues live only in memory. If the process is killed, they come back only when a new
		// start intent brings DATA.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. Clients drive the service only through start intents and
		// listen for broadcasts.
		return null;
	}

	/**
	 * The key is type plus path, so the same path can be queued once per type: "PHOTO:/a.jpg" and
	 * "REQUEST:/a.jpg" are distinct. A second "PHOTO:/a.jpg" makes add return false and the item
	 * is dropped. A blank path skips the key and is always queued. run later marks such an item
	 * done without sending it. Holding the QUEUED lock here and in run's final check means a key
	 * added during a pass is never cleared while its item still waits.
	 */
	private <T> void enqueue(List<T> queue, T item, String type, String path) {
		synchronized (QUEUED) {
			if (StringUtils.IsNullOrWhiteSpace(path) || QUEUED.add(type + ":" + path)) {
				queue.add(item);
			}
		}
	}

	private void startThread() {
		// A thread that has started is replaced; the new worker waits on the service monitor
		// until a running pass ends and then drains what is still queued.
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
		// The whole pass holds the service monitor, so only one worker drains at a time. A worker
		// started mid-pass blocks here, then handles whatever is still queued.
		synchronized (this) {
			// Keeps only the most recent failure message. An empty string tells send there was no
			// error.
			String error = "";
			JSONLogin login = Helper.getUser(this);
			showNotify();
			// Each loop removes from the head before sending. A failed item is not requeued: its
			// status stays unsent, so a later start intent can fetch it again.
			while (AUDIO != null && AUDIO.size() > 0) {
			    try {
			        AudioInfo info = this.AUDIO.remove(0);
			        if (info != null) {
			            // Items already marked uploaded are still removed from the queue, just not
			            // sent.
			            if (info.Uploaded == 1) continue;
			            Map<String, String> fields = new HashMap<>();
			            fields.put("access_token", login.access_token);
			            fields.put("FUNCTION", "AUDIO");
			            fields.put("Audio_id", String.valueOf(info.Audio_id));
			            fields.put("Audio_path", info.Audio_path);
			            fields.put("Audio_name", info.Audio_name);
			            fields.put("Audio_date", String.valueOf(info.Audio_date));
			            fields.put("ShopId", String.valueOf(info.ShopId));
			            // There are three outcomes. HTTP 200 marks the file done and reloads. Any
			            // other status records the response text as the error and leaves the file
			            // unsent. A blank path, or a file with zero length or that cannot be read,
			            // is marked done without sending. File.length() returns 0 for a missing
			            // file, so missing files fall into that last case.
			            if (!StringUtils.IsNullOrWhiteSpace(info.Audio_path)) {
			                File fileToUpload = new File(info.Audio_path);
			                if (fileToUpload.length() > 0 && fileToUpload.canRead()) {
			                    ResponseModel response = HttpUtils.uploadFileWithResponse(
			                            "https://media.example/UploadAudio2021.ashx",
			                            fields, fileToUpload);
			                    if (response.StatusCode == 200) {
			                        audioController.updateStatus(info.Audio_path, info.ShopId);
			                        // The date is cast to int so reload can compare it with an
			                        // entry's AuditDate. It counts only when the values are equal.
			                        reload(info.ShopId, (int) info.Audio_date, "AUDIO");
			                    } else {
			                        error = response.Content;
			                    }
			                } else {
			                    // empty or unreadable file: mark as done
			                    audioController.updateStatus(info.Audio_path, info.ShopId);
			                    reload(info.ShopId, (int) info.Audio_date, "AUDIO");
			                }
			            } else {
			                audioController.updateStatus(info.Audio_path, info.ShopId);
			                reload(info.ShopId, (int) info.Audio_date, "AUDIO");
			            }
			        }
			    } catch (Exception e) {
			        // Catching inside the loop lets one failing item leave the rest of the queue
			        // running.
			        error = e.getMessage();
			    }
			}
			while (this.IMAGES != null && this.IMAGES.size() > 0) {
				AuditPhotoInfo info = this.IMAGES.remove(0);
				if (info != null) {
					if (info.isUploaded != null && info.isUploaded)
						continue;
					try {
						Map<String, String> fields = new HashMap<>();
						fields.put("access_token", login.access_token);
						fields.put("FUNCTION",
								"PHOTO");
						fields.put("ShopId",
								String.valueOf(info.ShopId));
						fields.put("FrameId",
								String.valueOf(info.FrameId));
						fields.put("ImagePath",
								info.ImagePath);
						fields.put("AuditDate",
								String.valueOf(info.AuditDate));
                        // ImageTime is epoch milliseconds, formatted month first in the device's
                        // default time zone. For example, 0 becomes "01/01/1970 00:00:00" under
                        // UTC.
                        SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Date imageTime = new Date(info.ImageTime);
						fields.put("ImageTime",
								simpleDateFormat.format(imageTime));
						fields.put("PromotionId",
								String.valueOf(info.PromotionId));
						fields.put("NumOfPromotion",
								String.valueOf(info.NumOfPromotion));
						fields.put("ImageType",
								String.valueOf(info.ImageType));
						fields.put("Latitude",
								String.valueOf(info.Latitude));
						fields.put("Longitude",
								String.valueOf(info.Longitude));
						fields.put("Accuracy",
								String.valueOf(info.Accuracy));
                        fields.put("FileName",
                                info.getFileName());
						fields.put("ProductId",
								String.valueOf(info.ProductId));
						fields.put("CategoryId",
								String.valueOf(info.CategoryId));
						// Same three-way handling as audio: a 200 marks the file and reloads,
						// another status records the error, and a blank, empty or unreadable file
						// is marked done without sending.
						if (!StringUtils.IsNullOrWhiteSpace(info.ImagePath)) {
							File fileToUpload = new File(info.ImagePath);
							if (fileToUpload.length() > 0 && fileToUpload.canRead()) {
								ResponseModel response = HttpUtils.uploadFileWithResponse(
                                        "https://media.example/UploadImage2021.ashx", fields, fileToUpload);
								if (response.StatusCode == 200) {
								    Log.i("UPLOAD IMAGE", "OK " +
                                            info.ShopId + " - " + info.AuditDate);
                                    controller.updateStatus(info.ImagePath, true);
                                    reload(info.ShopId, info.AuditDate, "IMAGE");
                                } else {
                                    error = response.Content;
                                }
							} else {
								controller.updateStatus(info.ImagePath, true);
								reload(info.ShopId, info.AuditDate, "IMAGE");
							}
						} else {
							controller.updateStatus(info.ImagePath, true);
							reload(info.ShopId, info.AuditDate, "IMAGE");
						}
					} catch (Exception e) {
						error = e.getMessage();
					}
					Log.i("UPLOAD IMAGE 2021", "END");
				}
			}

			while (this.IMAGES_REQUEST != null && this.IMAGES_REQUEST.size() > 0) {
                RequestPhotoInfo info = this.IMAGES_REQUEST.remove(0);
                // Request photos use an integer flag, where any positive value means already sent.
                if(info.isUploaded > 0){
                    continue;
                }
                try{
                	Map<String, String> fields = new HashMap<>();
                    fields.put("access_token", login.access_token);
                    fields.put("FUNCTION", "REQUEST");
                    fields.put("ShopId", String.valueOf(info.ShopId));
                    fields.put("RequestId", String.valueOf(info.RequestId));
                    // RequestDate also serves as the date passed to reload, so it must match an
                    // entry's AuditDate to be counted.
                    fields.put("RequestDate", String.valueOf(info.RequestDate));
                    SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date imageTime = new Date(info.PhotoDate);
                    fields.put("PhotoDate", simpleDateFormat.format(imageTime));
                    if (!StringUtils.IsNullOrWhiteSpace(info.PhotoPath)) {
						File fileToUpload = new File(info.PhotoPath);
						if (fileToUpload.length() > 0 && fileToUpload.canRead()) {
							// FileName is taken from the file on disk here, while audit photos
							// send info.getFileName().
							fields.put("FileName", fileToUpload.getName());
							ResponseModel responseModel = HttpUtils.uploadFileWithResponse(
                                    "https://media.example/UploadImage2021.ashx", fields, fileToUpload);
							if (responseModel.StatusCode == 200) {
                                Log.i("UPLOAD IMAGE", "OK " +
                                        info.ShopId + " - " + info.RequestDate);
                                controller.updateStatusRequest(info.PhotoPath, true);
                                reload(info.ShopId, info.RequestDate, "IMAGE");
                            } else {
                                error = responseModel.Content;
                            }
						} else {
							controller.updateStatusRequest(info.PhotoPath, true);
							reload(info.ShopId, info.RequestDate, "IMAGE");
						}
                    } else {
                        controller.updateStatusRequest(info.PhotoPath, true);
                        reload(info.ShopId, info.RequestDate, "IMAGE");
                    }
                }catch (Exception e){
                    error = e.getMessage();
                }
            }

			//upload commando image
			while (this.IMAGES_COMMANDO != null && this.IMAGES_COMMANDO.size() > 0) {
				CommandoPhotoInfo info = this.IMAGES_COMMANDO.remove(0);
				if(info.isUpload > 0){
					continue;
				}
				try{
					Map<String, String> fields = new HashMap<>();
					Log.i("CheckUploadImg", JsonUtils.toJson(info));
					fields.put("access_token", login.access_token);
					// Commando photos go to the same endpoint as images, told apart by this
					// FUNCTION value. PhotoTime is sent as its raw value, unlike the formatted
					// image times.
					fields.put("FUNCTION", "COMMANDOV2");
					fields.put("ShopId", String.valueOf(info.ShopId));
					fields.put("PhotoType", String.valueOf(info.PhotoType));
					fields.put("Latitude", String.valueOf(info.Latitude));
					fields.put("Longitude", String.valueOf(info.Longitude));
					fields.put("VisitDate", String.valueOf(info.AuditDate));
					fields.put("PhotoTime", String.valueOf(info.PhotoTime));
					fields.put("PhotoNote", String.valueOf(info.PhotoNote));
					fields.put("CTId", String.valueOf(info.CTId));
					if (!StringUtils.IsNullOrWhiteSpace(info.PhotoPath)) {
						File fileToUpload = new File(info.PhotoPath);
						if (fileToUpload.length() > 0 && fileToUpload.canRead()) {
							fields.put("FileName", fileToUpload.getName());
							ResponseModel responseModel = HttpUtils.uploadFileWithResponse(
									"https://media.example/UploadImage2021.ashx", fields, fileToUpload);
							if (responseModel.StatusCode == 200) {
								Log.i("UPLOAD IMAGE", "OK " +
										info.ShopId + " - " + info.AuditDate);
								controller.updateCommandoPhotoDone(info.PhotoPath, true);
								reload(info.ShopId, info.AuditDate, "IMAGE");
							} else {
								error = responseModel.Content;
							}
						} else {
							controller.updateCommandoPhotoDone(info.PhotoPath, true);
							reload(info.ShopId, info.AuditDate, "IMAGE");
						}
					} else {
						controller.updateCommandoPhotoDone(info.PhotoPath, true);
						reload(info.ShopId, info.AuditDate, "IMAGE");
					}
				}catch (Exception e){
					error = e.getMessage();
				}
				Log.i("UPLOAD IMAGE", "END");
			}

			// Under the same lock as enqueue, so no new key can slip in between the emptiness
			// check and clear().
			synchronized (QUEUED) {
				if (AUDIO == null || (AUDIO != null && AUDIO.size() == 0)) {
					if (IMAGES == null || (IMAGES != null && IMAGES.size() == 0)) {
						if(IMAGES_REQUEST == null || (IMAGES_REQUEST != null && IMAGES_REQUEST.size() == 0)){
							if(IMAGES_COMMANDO == null || (IMAGES_COMMANDO != null && IMAGES_COMMANDO.size() == 0)) {
								QUEUED.clear();
								// Reached only when every queue is empty. If items arrived in a
								// queue that was already drained, this pass ends without clearing
								// or cancelling, and the waiting worker finishes them.
								this.cancelNotify(error);
							}
						}
					}
				}
			}
		}
	}
}
