/*
 * Drains a queue of shop-and-date pairs received through an intent. For each pair it reads locally
 * stored results through the controllers, serialises them into JSON arrays and posts them to the
 * upload endpoints, one section per FUNCTION value. onHandleIntent fills AUDITS from the DATA
 * extra and starts upload(). upload() removes one pair, runs the sections in a fixed order and
 * calls itself until the queue is empty, then broadcasts completion through send(). Each section
 * marks its local rows as uploaded only when its own post succeeds, so sections succeed or fail
 * independently of each other. The user's TypeId picks the path: type 4 takes SUP, type 10 adds
 * commandos, and any other type takes MER.
 */
package vn.com.quademex.umer.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.controllers.StoreCommentController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditDetailV2;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUInfo;
import vn.com.quademex.umer.entities.FrameResultItemsInfoV2;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.PosmDetailResult;
import vn.com.quademex.umer.entities.RequestResultsInfo;
import vn.com.welrinix.library.core.StringUtils;

public class UploadDataService extends IntentService {
	/**
	 * Pending pairs in arrival order; each upload() call removes the head, and an empty list ends
	 * the recursion.
	 */
	private final ArrayList<UploadItem> AUDITS = new ArrayList<UploadItem>();
	/**
	 * Re-read from Helper at the start of every pair; its TypeId decides which sections run for
	 * that pair.
	 */
	public JSONLogin USER = null;
	/**
	 * Each of these is created lazily on the first upload() call that has a pair to process.
	 * auditController is also recreated on every intent.
	 */
	private AuditController auditController;
	private StoreCommentController commentController;
	private FrameResultsController Frame;
	private CommandoController CCtrl;
	private RequestContext requstcontroller;

	/**
	 * Key of one shop visit: every section in upload() looks up its rows by this ShopId and
	 * AuditDate.
	 */
	public static class UploadItem {
		public long ShopId;
		public int AuditDate;
	}

	@SuppressWarnings("unused")
	public UploadDataService() {
		super("UploadDataService");
	}

	/**
	 * Tells listeners of "action.quademex.upload_data" that uploading has finished, with UPLOAD set
	 * to 100.
	 */
	public void send() {
		Intent intent = new Intent("action.quademex.upload_data");
		Log.i("SEND", "action.quademex.upload_data");
		intent.putExtra("UPLOAD", 100);
		sendBroadcast(intent);
	}

	/**
	 * Processes exactly one queued pair per call and then recurses, so the call depth grows with
	 * the queue length. With an empty queue it only broadcasts completion. The pair is removed
	 * before the try block, so a pair whose sections fail is not retried during this run.
	 */
	public void upload() {
		if (AUDITS.size() == 0) {
			send();
			return;
		}
		if (auditController == null) {
			auditController = new AuditController(this);
		}
		if (requstcontroller == null) {
			requstcontroller = new RequestContext(this);
		}
		if (commentController == null) {
			commentController = new StoreCommentController(this);
		}
		if (Frame == null) {
			Frame = new FrameResultsController(this);
		}
		if (CCtrl == null) {
			CCtrl = new CommandoController(this);
		}
		UploadItem item = AUDITS.remove(0);
		try {
			String method = "MER";
			// Type 4 switches the method-guarded audit and request sections to SUP. The commando,
			// POSM and detail sections do not look at method.
			USER = Helper.getUser(getApplicationContext());
			if (USER.TypeId == 4)
				method = "SUP";
			List<CommandoResultInfo> commandos = CCtrl.getUploadCommando(item.ShopId, item.AuditDate);
			Log.i("UPLOADGet", JsonUtils.toJson(commandos));
			// Only type 10 users send commandos. If every entry is skipped below, an empty array
			// "[]" is still posted, and on success the pair is still marked done.
			if (commandos != null && USER.TypeId == 10) {
				Map<String, String> params = new HashMap<String, String>();
				JSONLogin user = Helper.getUser(this);
				params.put("access_token", user.access_token);
				params.put("FUNCTION", "COMMANDOV2");
				JSONArray root = new JSONArray();
				for (CommandoResultInfo comand : commandos) {
					// Entries already flagged isUpload == 1 are left out so they are not sent a
					// second time.
					if (comand == null || comand.isUpload == 1)
						continue;
					JSONObject noderoot = new JSONObject();
					noderoot.put("EmployeeId", user.EmployeeId);
					noderoot.put("ShopId", comand.ShopId);
					noderoot.put("SaveDate", comand.SaveDate);
					noderoot.put("VisitDate", comand.AuditDate);
					noderoot.put("Comment", comand.Comment);
					noderoot.put("NoteShopCode", comand.NoteShopCode);
					noderoot.put("NoteShopName", comand.NoteShopName);
					noderoot.put("NoteShopAddress", comand.NoteShopAddress);
					List<CommandoDetailsInfo> comandoDetail = CCtrl.getComandoDetail(comand._id);
					// Install rows are looked up by the commando's shop and audit date rather than
					// its _id, so commandos sharing a pair carry the same install list.
					List<CommandoInstallPosm> comPosmInstall = CCtrl.getComPosmInstall(comand.ShopId, comand.AuditDate);

					if (comandoDetail != null) {
						JSONArray data = new JSONArray();
						for (CommandoDetailsInfo d : comandoDetail) {
							JSONObject node = new JSONObject();
							node.put("CTId", d.CTId);
							node.put("Result", d.Result);
							node.put("Reason", d.Reason);
							node.put("NotMakeInDay", d.NotMakeInDay);
							data.put(node);
						}
						noderoot.put("ComandoDetails", data);
					}
					if (comPosmInstall != null) {
						JSONArray arrayPosmintall = new JSONArray();

						for (CommandoInstallPosm i : comPosmInstall) {
							JSONObject node = new JSONObject();
							node.put("CTId", i.CTId);
							node.put("CRId", i.CRId);
							node.put("PosmId", i.PosmId);
							node.put("pValue", i.Value);
							node.put("TimeInstall", i.PosmInstallTime);
							arrayPosmintall.put(node);
						}
						noderoot.put("CommandoInstallPosm", arrayPosmintall);
					}
					root.put(noderoot);
				}
				// The body is encoded with the device default charset, so non-ASCII text goes out
				// in whatever encoding the device uses.
				byte[] body = root.toString().getBytes(Charset.defaultCharset());
				boolean isSuccess = HttpUtils.uploadViaHttp("https://upload.example/UploadDataV3.ashx", params, new byte[][]{body});
				if (isSuccess) {
					// Marking is done once for the whole pair, not per commando entry.
					CCtrl.upLoadDone(item.ShopId, item.AuditDate);
					Log.i("UPLOAD DATA", "OK " + item.ShopId + " - " + item.AuditDate);
				}
			}

			List<AuditResultInfo> audits = auditController.getAudits(item.ShopId, item.AuditDate);
			// Merchandiser path: only audits that are locked and not yet uploaded are sent. A null
			// isLocked counts as unlocked, and a null isUploaded counts as not uploaded.
			if (audits != null && method.equals("MER")) {
				Map<String, String> params = new HashMap<String, String>();
				JSONLogin user = Helper.getUser(this);
				params.put("access_token", user.access_token);
				params.put("FUNCTION", method);// MER
				JSONArray root = new JSONArray();
				for (AuditResultInfo a : audits) {
					if (a == null)
						continue;
					if (a.isLocked == null || !a.isLocked)
						continue;
					if (a.isUploaded != null && a.isUploaded)
						continue;

					JSONObject notwerootitem = new JSONObject();
					notwerootitem.put("AuditDate", a.AuditDate);
					notwerootitem.put("EmployeeId", user.EmployeeId);
					notwerootitem.put("ShopId", a.ShopId);
					notwerootitem.put("NumOfPromotion", a.NumOfPromotion);
					notwerootitem.put("PromotionId", a.PromotionId);
					notwerootitem.put("AuditNote", a.AuditNote);
					notwerootitem.put("AuditResult", a.AuditResult);
					notwerootitem.put("CreateDate", a.CreateDate);
					notwerootitem.put("AuditFaild", a.AuditFaild);
					notwerootitem.put("IsDisplay", a.IsDisplay);
					// SKU rows are fetched by the audit's local _id and nested under SKUs; a null
					// list leaves the key out.
					List<AuditSKUInfo> skus = auditController.getSKUs(a._id);
					if (skus != null) {
						JSONArray noteskus = new JSONArray();
						for (AuditSKUInfo sku : skus) {
							JSONObject nodesku = new JSONObject();
							nodesku.put("SKUId", sku.SKUId);
							nodesku.put("PromotionId", sku.PromotionId);
							nodesku.put("FrameId", sku.FrameId);
							nodesku.put("ProductId", sku.ProductId);
							nodesku.put("CateID", sku.CateID);
							nodesku.put("Facing", sku.Facing);
							nodesku.put("Quantity", sku.Quantity);
							nodesku.put("FacingTarget", sku.FacingTarget);
							nodesku.put("QuantityTarget", sku.QuantityTarget);
							nodesku.put("QuantityOOSTarget", sku.QuantityOOSTarget);
							noteskus.put(nodesku);
						}
						notwerootitem.put("SKUs", noteskus);
					}
					root.put(notwerootitem);
				}
				byte[] body = root.toString().getBytes(Charset.defaultCharset());

				boolean isSuccess = HttpUtils.uploadViaHttp("https://upload.example/UploadDataV3.ashx", params, new byte[][]{body});

				if (isSuccess) {
					auditController.setUploaded(item.ShopId, item.AuditDate, true);
					Log.i("UPLOAD DATA", "OK " + item.ShopId + " - " + item.AuditDate);

				}
			}
			// Supervisor path: unlike MER, lock state is not checked, only the uploaded flag. Each
			// entry carries the fixed Version "2019" and its frame answers under SubDetail.
			if (audits != null && method.equals("SUP")) {
				Map<String, String> params = new HashMap<String, String>();
				JSONLogin user = Helper.getUser(this);
				params.put("access_token", user.access_token);
				params.put("FUNCTION", method);
				JSONArray root = new JSONArray();
				Log.d("VALUE", JsonUtils.toJson(audits));
				for (AuditResultInfo a : audits) {
					if (a == null)
						continue;
					if (a.isUploaded != null && a.isUploaded)
						continue;
					Log.d("VALUE", "P:" + JsonUtils.toJson(a));
					JSONObject noderootitem = new JSONObject();
					noderootitem.put("AuditDate", a.AuditDate);
					noderootitem.put("EmployeeId", user.EmployeeId);
					noderootitem.put("ShopId", a.ShopId);
					noderootitem.put("CreateDate", a.CreateDate);
					noderootitem.put("Version", "2019");
					// Answers are fetched by the audit's own ShopId and AuditDate rather than the
					// queued item's, with null as the third argument.
					List<FrameResultItemsInfoV2> framesresults = Frame.getFrameQuestionsV2(a.ShopId, a.AuditDate, null);
					Log.d("VALUE", "C:" + JsonUtils.toJson(framesresults));
					if (framesresults != null) {
						JSONArray data = new JSONArray();
						for (FrameResultItemsInfoV2 frame : framesresults) {
							JSONObject node = new JSONObject();
							node.put("FrameId", frame.FrameId);
							node.put("ItemId", frame.QuestionId);
							node.put("Comment", frame.Comment);
							// IsChecked becomes 1 when the stored text equals true in any case,
							// and 0 for any other non-blank text. For null or blank text,
							// JSONObject.put with null removes the key. Examples: "TRUE" gives 1,
							// "no" gives 0, and " " leaves IsChecked absent.
							if (!StringUtils.IsNullOrWhiteSpace(frame.IsChecked))
								node.put("IsChecked", frame.IsChecked.toLowerCase().equalsIgnoreCase("true") ? 1 : 0);
							else
								node.put("IsChecked", null);
							data.put(node);
						}
						noderootitem.put("SubDetail", data);
					}
					root.put(noderootitem);
				}
				byte[] body = root.toString().getBytes(Charset.defaultCharset());
				boolean isSuccess;
				isSuccess = HttpUtils.uploadViaHttp("https://upload.example/UploadDataV3.ashx", params, new byte[][]{body});
				if (isSuccess) {
					auditController.setUploaded(item.ShopId, item.AuditDate, true);
					Log.i("UPLOAD DATA", "OK " + item.ShopId + " - " + item.AuditDate);
				}
			}

			// Request answers are sent for MER users only, with RequestDate carried under the
			// AuditDate key.
			List<RequestResultsInfo> rsults = requstcontroller.GetUpload(item.ShopId, item.AuditDate);
			if (rsults != null && method.equals("MER")) {
				Map<String, String> params = new HashMap<String, String>();
				JSONLogin user = Helper.getUser(this);
				params.put("access_token", user.access_token);
				params.put("FUNCTION", "REQUEST");
				JSONArray root = new JSONArray();
				for (RequestResultsInfo a : rsults) {
					JSONObject noderootitem = new JSONObject();

					noderootitem.put("AuditDate", a.RequestDate);
					noderootitem.put("EmployeeId", user.EmployeeId);
					noderootitem.put("ShopId", a.ShopId);
					noderootitem.put("ItemId", a.ItemId);
					noderootitem.put("RequestId", a.RequestId);

					noderootitem.put("FieldBoolean", a.FieldBoolean);
					noderootitem.put("FieldNumber", a.FieldNumber);
					noderootitem.put("FieldText", a.FieldText);
					
					root.put(noderootitem);
				}
				String json = root.toString();
				// The payload is handed to writeToFile before posting, whatever the post's outcome
				// turns out to be.
				requstcontroller.writeToFile(json, true);
				byte[] body = json.getBytes(Charset.defaultCharset());

				boolean isSuccess = HttpUtils.uploadViaHttp("https://upload.example/UploadDataV3.ashx", params, new byte[][]{body});

				if (isSuccess) {
					requstcontroller.setUploaded(item.ShopId, item.AuditDate);
					Log.i("UPLOAD DATA", "OK " + item.ShopId + " - " + item.AuditDate);

				}
			}
			
			
			// POSM results go out for every user type, but only when at least one row exists. They
			// go to a different endpoint, and success is judged by an HTTP 200 status code instead
			// of a boolean result.
			List<PosmDetailResult> posmResults = auditController.GetUpload(item.ShopId, item.AuditDate);
			if (posmResults != null && posmResults.size() > 0 ) {
				Map<String, String> params = new HashMap<String, String>();
				JSONLogin user = Helper.getUser(this);
				params.put("access_token", user.access_token);
				params.put("FUNCTION", "POSMRESULT");
				JSONArray root = new JSONArray();
				
					for (PosmDetailResult a : posmResults) {
						
					JSONObject noderootitem = new JSONObject();
					
					noderootitem.put("EmployeeId", user.EmployeeId);
					noderootitem.put("ShopId", a.ShopId );
					noderootitem.put("PosmId", a.PosmId);
					noderootitem.put("SurveyId", a.SurveyId);
					noderootitem.put("Value", a.Value );
					noderootitem.put("ValueStr", a.ValueStr );					
					noderootitem.put("InputType", a.InputType);
					// The row's PosmDate is sent under the AuditDate key.
					noderootitem.put("AuditDate", a.PosmDate);
					root.put(noderootitem);
				}
			
				byte[] body = root.toString().getBytes(Charset.defaultCharset());

				
				if (HttpUtils.uploadWithResponse("https://upload.example/UploadData2021.ashx",
						params, new byte[][]{body}).StatusCode == 200) {
					auditController.setPosmUploaded(item.ShopId, item.AuditDate);
					
					Log.i("UPLOAD DATA", "OK " + item.ShopId + " - " + item.AuditDate);

				}
			}
			
			
			// Detail rows go out for every user type. The params are built even when the list is
			// empty, but nothing is posted in that case.
			List<AuditDetailV2> audit_Detail = auditController.getAuditDetailUpload( item.ShopId, item.AuditDate);
			Map<String, String> params = new HashMap<String, String>();
			JSONLogin user = Helper.getUser(this);
			params.put("access_token", user.access_token);
			params.put("FUNCTION", "RESULTDETAIL");
			JSONArray root = new JSONArray();
			if(audit_Detail != null && audit_Detail.size() > 0 ) {
				for (AuditDetailV2 de : audit_Detail) {
					JSONObject node = new JSONObject();

					node.put("AuditDate",de.AuditDate);
					node.put("ShopId",de.ShopId);
					node.put("PromotionId",de.PromotionId);
					node.put("Code",de.Code);
					node.put("Name",de.Name);
					node.put("Value",de.Value);
					node.put("Result",de.Result);
					node.put("FailedType",de.FailedType);
					node.put("sumActual",de.sumActual);
					node.put("sumTarget",de.sumTarget);					
					node.put("NumOfPromotion",de.NumOfPromotion);
					root.put(node);
				}
				byte[] body  = root.toString().getBytes(Charset.defaultCharset());

				boolean isSuccess =HttpUtils.uploadViaHttp("https://upload.example/UploadDataV3.ashx",
						params, new byte[][]{body});			
				if (isSuccess==true) {
					auditController.setAuditDetailUpload(item.ShopId, item.AuditDate);
					Log.i("UPLOAD DATA", "OK " + item.ShopId + " - " + item.AuditDate);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Continues with the next pair; the completion broadcast comes from the empty-queue check
		// at the top of the next call.
		upload();
	}

	/**
	 * Runs on the IntentService worker thread, so the blocking HTTP calls in upload() stay off the
	 * main thread. A missing DATA extra ends with a completion broadcast straight away.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		auditController = new AuditController(this);
		ArrayList<ItemResult2> datas = (ArrayList<ItemResult2>) intent.getSerializableExtra("DATA");
		try {
			if (datas != null) {
				for (ItemResult2 i : datas) {
					UploadItem item = new UploadItem();
					item.ShopId = i.ShopId;
					item.AuditDate = i.AuditDate;
					if (!AUDITS.contains(item))
						AUDITS.add(item);
				}
				// upload() sends the completion broadcast itself once the queue drains, so this
				// return skips the send below.
				upload();
				return;
			} else {
				send();
			}
		} catch (Exception e) {
			// If queuing, or the controller setup at the top of upload(), throws, the send below
			// still tells listeners to stop waiting.
			e.printStackTrace();
		}
		send();

	}

}
