/*
 * Uploads locally stored visit results to a server as a background Android service, one shop and
 * visit date at a time. onHandleIntent reads a serialized item list from the intent, queues one
 * shop/date pair per item and calls upload. upload first chooses between a pipeline endpoint,
 * which also receives the access token as its own argument, and a plain endpoint. For each queued
 * pair it then builds one JSON array per kind of data (audits, SOS, requests, POSM, task actions,
 * commando results, result details) and posts it. After each accepted post it marks the local rows
 * uploaded through the matching controller and broadcasts progress through reload; when the queue
 * is empty, send broadcasts completion with the last error.
 */
package vn.com.quademex.umer.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultDetailInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultInfo;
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
import vn.com.quademex.umer.entities.DeliveryItem;
import vn.com.quademex.umer.entities.FrameResultItemsInfoV2;
import vn.com.quademex.umer.entities.ItemUpload;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmDetailResult;
import vn.com.quademex.umer.entities.PosmShopResult;
import vn.com.quademex.umer.entities.RequestResultsInfo;
import vn.com.quademex.umer.entities.ResponseModel;
import vn.com.quademex.umer.entities.SOSModel;
import vn.com.quademex.umer.entities.SOSResultDetailInfo;
import vn.com.quademex.umer.entities.TaskActionDetails;
import vn.com.welrinix.library.core.StringUtils;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. The queue, the
 * item list and the Error field are therefore read and written from that thread during a run,
 * while the lazily built controllers stay cached on the instance between intents.
 */
public class UploadDataService2021 extends IntentService {
    /**
     * Built on first use by getRequestContext and bound to this service as its context. upload
     * uses it for request rows: reading the pending ones, writing the payload to a file and
     * marking them uploaded.
     */
    private RequestContext requstcontroller;
    /**
     * upload calls getCommandoController before it reads this field directly, in both branches, so
     * the direct reads such as CCtrl.getComandoDetail see an instance that already exists.
     */
    private CommandoController CCtrl;
    /**
     * upload assigns this through getAuditController before its loop. Later lines read it directly
     * as this.auditController or auditController, and also through the getter; all of these reach
     * the same instance.
     */
    private AuditController auditController;
    /**
     * Built on first use by getFrameResultsController. Only the supervisor audit sections read it,
     * to fetch frame questions for an audit row's shop and date.
     */
    private FrameResultsController Frame;
    /**
     * Built on first use by getStoreCommentController, in the same lazy way as the other
     * controllers.
     */
    private StoreCommentController commentController;
    /**
     * lstTimeOut is replaced from the intent's "lstTimeOut" extra each time onHandleIntent runs.
     */
    private List<MasterListInfo> lstTimeOut, lstWebHub;
    /**
     * Refreshed from Helper.getUser at the start of every upload. Its TypeId picks FUNCTION (4
     * gives "SUP", any other value gives "MER") and gates both commando sections (they need 10).
     * The sections' local USER and user variables read the user again and shadow this field inside
     * their blocks.
     */
    public JSONLogin USER = null;
    /**
     * Set to "" at the start of upload. Each non-200 response stores its Content here and each
     * caught exception stores its message. A later success does not clear it, so send reports the
     * last failure of the whole run, even if later sections for the same pair succeeded.
     */
    public String Error = "";

    /**
     * One queued unit of work: the shop and audit date whose pending local rows upload gathers and
     * posts, section by section.
     */
    public static class UploadItem {
        public int AuditDate;
        public long ShopId;
    }

    /**
     * Broadcasts completion on the upload-data action. UPLOAD is always 100. ERROR is added only
     * when msg has text, so send(null), send("") and send("  ") all produce a broadcast with no
     * ERROR extra, which is how a clean run looks to a listener.
     */
    public void send(String msg) {
        Intent broadcastIntent = new Intent("action.quademex.upload_data");
        if (!StringUtils.IsNullOrWhiteSpace(msg))
            broadcastIntent.putExtra("ERROR", msg);
        broadcastIntent.putExtra("UPLOAD", 100);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Work queue drained from the front by upload. onHandleIntent fills it from the intent's
     * items. Each pair is removed before it is processed, so a pair whose sections fail is not
     * retried in the same run.
     */
    private final ArrayList<UploadItem> AUDITS = new ArrayList<>();
    /**
     * The items received with the intent. reload increments DataUploaded on these same objects and
     * broadcasts them, so the counters grow over a run as sections succeed.
     */
    List<ItemUpload> data = new ArrayList<>();

    /**
     * The name passed to IntentService labels the worker thread that runs onHandleIntent.
     */
    public UploadDataService2021() {
        super("UploadDataService");
    }

    /**
     * Lazy getter, synchronized so that a caller on another thread cannot create a second
     * instance. The getters below follow the same pattern for the other controllers.
     */
    public final synchronized RequestContext getRequestContext() {
        if (requstcontroller == null) {
            requstcontroller = new RequestContext(this);
        }
        return requstcontroller;
    }

    /**
     * Returns the cached commando controller, creating it on first call. upload calls this before
     * it reads CCtrl directly.
     */
    public final synchronized CommandoController getCommandoController() {
        if (CCtrl == null) {
            CCtrl = new CommandoController(this);
        }
        return CCtrl;
    }

    /**
     * Returns the cached audit controller, creating it on first call. upload stores the result
     * back into the same field.
     */
    public final synchronized AuditController getAuditController() {
        if (auditController == null) {
            auditController = new AuditController(this);
        }
        return auditController;
    }

    /**
     * Returns the cached frame-results controller, creating it on first call.
     */
    public final synchronized FrameResultsController getFrameResultsController() {
        if (Frame == null) {
            Frame = new FrameResultsController(this);
        }
        return Frame;
    }

    /**
     * Returns the cached store-comment controller, creating it on first call.
     */
    public final synchronized StoreCommentController getStoreCommentController() {
        if (commentController == null) {
            commentController = new StoreCommentController(this);
        }
        return commentController;
    }

    /**
     * Called after every accepted post. It increments DataUploaded on the first item that matches
     * both ShopId and AuditDate; break stops at that first match. Then it broadcasts the full item
     * list. With a null or empty list it returns before broadcasting. Example: a successful
     * pipeline MER audit post calls this twice, so that item's DataUploaded rises by 2 for that
     * section alone.
     */
    void reload(long ShopId, int AuditDate) {
        if (data == null || data.size() <= 0) return;
        for (ItemUpload item : data) {
            if (item.ShopId == ShopId && item.AuditDate == AuditDate) {
                item.DataUploaded++;
                break;
            }
        }
        // The delivery carries the pair that just progressed and a new ArrayList holding the same
        // item objects, including their updated counters. It goes out on a broadcast action
        // different from the one send uses, under the RELOAD extra.
        DeliveryItem delivery = new DeliveryItem();
        delivery.ShopId = ShopId;
        delivery.AuditDate = AuditDate;
        delivery.Data = new ArrayList<>();
        delivery.Data.addAll(data);
        Intent broadcastIntent = new Intent("action.quademex.upload_image");
        broadcastIntent.putExtra("RELOAD", delivery);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Drains AUDITS and, for every pair, posts each kind of pending data in turn. Each section
     * runs only when its local query returns rows and its role check passes. Each section marks
     * its rows uploaded on HTTP 200 or stores the response Content in Error otherwise. The method
     * ends with exactly one send(Error) unless it returns early on an empty queue.
     */
    public void upload() {
        // Stays false unless the pipeline check below passes. When false, the loop takes the plain
        // branch for every pair.
        boolean checkUploadPl = false;
        USER = Helper.getUser(getApplicationContext());
        String upload_url;
        try {
            auditController = getAuditController();
            // The master-list row from getDataPL decides the endpoint through its Ref_Code. A null
            // row, a null Ref_Code or a null user throws inside this try and falls through to the
            // catch.
            MasterListInfo pl = auditController.getDataPL();
            Log.d("CHECK_UPLOAD_PL", "EmployeeId: " + USER.EmployeeId);
            // Use the pipeline endpoint when Ref_Code is ALL or contains this employee
            if (pl.Ref_Code.equalsIgnoreCase("ALL") || pl.Ref_Code.contains(USER.EmployeeId + "")){
                // contains is a plain substring test on the text form of EmployeeId. Example:
                // EmployeeId 145 matches a Ref_Code of "1203,1450", just as "ALL" in any letter
                // case matches. Both choose the pipeline endpoint.
                upload_url = "https://pipeline.upload.example/UploadData";
                checkUploadPl = true;
                Log.d("CHECK_UPLOAD_PL", "TRUE");
            }else{
                // Used when Ref_Code neither equals ALL nor contains the employee id.
                // checkUploadPl stays false.
                upload_url = "https://data.upload.example/UploadData2021.ashx";
            }
        } catch (Exception ex) {
            // Any failure in the check above lands here: it chooses the plain endpoint, logs the
            // exception and leaves checkUploadPl false.
            upload_url = "https://data.upload.example/UploadData2021.ashx";
            Log.d("CHECK_UPLOAD_PL", "CHECK_UPLOAD_PL ERROR: " + ex.toString());
        }

        // Clears the previous run's message so that only failures from this run are reported.
        Error = "";
        // With nothing queued, completion is broadcast at once with no ERROR extra and upload
        // returns.
        if (AUDITS.size() == 0) {
            send(null);
            return;
        }

        Log.d("CHECK_12", "start");
        // Each pass removes one pair and runs the sections for the chosen branch. An exception
        // stops the remaining sections of that pair only; the loop then moves on to the next pair.
        while (AUDITS != null && AUDITS.size() > 0) {
            Log.d("CHECK_123", "inside");
            // Removed before the try, so a pair that throws is dropped from this run and not
            // retried.
            UploadItem uploadItem = AUDITS.remove(0);
            try {
                String FUNCTION = "MER";
                // Supervisors (TypeId 4) post frame-question audits. Everyone else posts SKU
                // audits and requests. TypeId 10 users are therefore MER as well and also pass the
                // commando gates. A null field USER throws here, and that pair is caught below.
                if (USER.TypeId == 4) FUNCTION = "SUP";
                // Pipeline branch. Every post goes through uploadWithResponsePL to upload_url with
                // a FUNCTION query string, and the access token is passed both in params and as
                // its own argument.
                if (checkUploadPl) {
                    // Read once and reused by the MER, SUP and SOS checks in this branch. An empty
                    // list skips all three.
                    List<AuditResultInfo> audits = getAuditController().getAudits(uploadItem.ShopId, uploadItem.AuditDate);
                    // MER audit section. It sends locked, not-yet-uploaded audit rows with their
                    // SKUs and the pair's detail rows, so that one post covers both.
                    if (audits != null && audits.size() > 0 && FUNCTION.equals("MER")) {
                        Map<String, String> params = new HashMap<String, String>();
                        // Re-reads the user and shadows the field for this block. Its token goes
                        // into params and into the uploadWithResponsePL call.
                        JSONLogin USER = Helper.getUser(this);
                        params.put("access_token", USER.access_token);
                        params.put("FUNCTION", FUNCTION);
                        JSONArray array = new JSONArray();
                        for (AuditResultInfo item : audits) {
                            // Only locked rows that are not yet uploaded are sent. A null isLocked
                            // counts as unlocked and a null isUploaded counts as not uploaded.
                            // Example: isLocked=true with isUploaded=null is sent; isLocked=null
                            // is skipped; isLocked=true with isUploaded=true is skipped.
                            if (item == null || (item.isLocked == null || !item.isLocked) || (item.isUploaded != null && item.isUploaded))
                                continue;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("AuditDate", item.AuditDate);
                            jsonObject.put("EmployeeId", USER.EmployeeId);
                            jsonObject.put("ShopId", item.ShopId);
                            jsonObject.put("NumOfPromotion", item.NumOfPromotion);
                            jsonObject.put("PromotionId", item.PromotionId);
                            jsonObject.put("AuditNote", item.AuditNote);
                            jsonObject.put("AuditResult", item.AuditResult);
                            jsonObject.put("CreateDate", item.CreateDate);
                            jsonObject.put("AuditFaild", item.AuditFaild);
                            jsonObject.put("IsDisplay", item.IsDisplay);
                            // SKUs are looked up by the audit row's local _id. A null list leaves
                            // out the SKUs key, while an empty list sends an empty array.
                            List<AuditSKUInfo> skus = auditController.getSKUs(item._id);
                            if (skus != null) {
                                JSONArray arr = new JSONArray();
                                for (AuditSKUInfo sku : skus) {
                                    JSONObject js = new JSONObject();
                                    js.put("SKUId", sku.SKUId);
                                    js.put("PromotionId", sku.PromotionId);
                                    js.put("FrameId", sku.FrameId);
                                    js.put("ProductId", sku.ProductId);
                                    js.put("CateID", sku.CateID);
                                    js.put("Facing", sku.Facing);
                                    js.put("Quantity", sku.Quantity);
                                    js.put("FacingTarget", sku.FacingTarget);
                                    js.put("QuantityTarget", sku.QuantityTarget);
                                    js.put("QuantityOOSTarget", sku.QuantityOOSTarget);
                                    arr.put(js);
                                }
                                jsonObject.put("SKUs", arr);
                            }

                            // Detail U
                            List<AuditDetailV2> detailUAll = auditController.getAuditDetailUpload(uploadItem.ShopId, uploadItem.AuditDate);
                            // The detail rows come from the queued shop/date, not from the audit
                            // row. Every audit row in the pair therefore carries the same DetailU
                            // array; with two rows, both hold identical details.
                            if (detailUAll != null && detailUAll.size() > 0) {
                                JSONArray detailUJson = new JSONArray();
                                for (AuditDetailV2 detailU : detailUAll) {
                                    JSONObject js = new JSONObject();
                                    js.put("EmployeeId", USER.EmployeeId);
                                    js.put("AuditDate", detailU.AuditDate);
                                    js.put("ShopId", detailU.ShopId);
                                    js.put("PromotionId", detailU.PromotionId);
                                    js.put("Code", detailU.Code);
                                    js.put("Name", detailU.Name);
                                    js.put("Value", detailU.Value);
                                    js.put("Result", detailU.Result);
                                    js.put("FailedType", detailU.FailedType);
                                    js.put("sumActual", detailU.sumActual);
                                    js.put("sumTarget", detailU.sumTarget);
                                    js.put("NumOfPromotion", detailU.NumOfPromotion);
                                    detailUJson.put(js);
                                }
                                jsonObject.put("DetailU", detailUJson);
                            }
                            // If every row was skipped, the array stays empty and is still posted
                            // below as "[]".
                            array.put(jsonObject);
                        }

                        // uploadWithResponsePL takes an array of byte bodies, and each section
                        // sends exactly one: the JSON text of its array.
                        byte[][] datas = new byte[1][];
                        // Android's default charset is UTF-8, so the JSON bytes are UTF-8.
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        // FUNCTION appears both in the query string and in params, for example
                        // "?FUNCTION=MER".
                        ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=" + FUNCTION, params, USER.access_token, datas);
                        // Only status 200 counts as success. Any other status leaves the local
                        // rows unmarked, so a later run finds them pending again, and keeps the
                        // server's Content as the error.
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks the audit rows for the whole pair as uploaded, not only the
                            // rows sent above.
                            getAuditController().setUploaded(uploadItem.ShopId, uploadItem.AuditDate, true);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);

                            // DetailU travelled inside this audit payload, so the detail rows are
                            // marked here as well. The plain branch marks them after its separate
                            // RESULTDETAIL post instead. The second reload bumps the item's
                            // counter a second time.
                            this.auditController.setAuditDetailUpload(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    // SUP audit section. Unlike MER, it has no lock check and skips only rows
                    // already uploaded. Each row carries its frame-question answers.
                    if (audits != null && audits.size() > 0 && FUNCTION.equals("SUP")) {
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin USER = Helper.getUser(this);
                        params.put("access_token", USER.access_token);
                        params.put("FUNCTION", FUNCTION);
                        JSONArray array = new JSONArray();
                        // Logs the whole audit list, and each sent row and its questions below, as
                        // JSON through JsonUtils.
                        Log.d("VALUE", JsonUtils.toJson(audits));
                        for (AuditResultInfo item : audits) {
                            if (item == null || (item.isUploaded != null && item.isUploaded))
                                continue;
                            Log.d("VALUE", "P:" + JsonUtils.toJson(item));
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("AuditDate", item.AuditDate);
                            jsonObject.put("EmployeeId", USER.EmployeeId);
                            jsonObject.put("ShopId", item.ShopId);
                            jsonObject.put("CreateDate", item.CreateDate);
                            // Every supervisor row is tagged with the constant Version "2019", in
                            // both branches.
                            jsonObject.put("Version", "2019");

                            // Questions are fetched by the row's own ShopId and AuditDate, with
                            // null as the third argument. A null list leaves out SubDetail.
                            List<FrameResultItemsInfoV2> list = getFrameResultsController().getFrameQuestionsV2(item.ShopId, item.AuditDate, null);
                            Log.d("VALUE", "C:" + JsonUtils.toJson(list));
                            if (list != null) {
                                JSONArray arr = new JSONArray();
                                for (FrameResultItemsInfoV2 subD : list) {
                                    JSONObject js = new JSONObject();
                                    js.put("FrameId", subD.FrameId);
                                    js.put("ItemId", subD.QuestionId);
                                    js.put("Comment", subD.Comment);
                                    // IsChecked is stored as text. Non-blank text maps to 1 when
                                    // it equals "true" in any case and to 0 otherwise: "True"
                                    // gives 1, "yes" gives 0.
                                    if (!StringUtils.IsNullOrWhiteSpace(subD.IsChecked)) {
                                        js.put("IsChecked", subD.IsChecked.toLowerCase().equalsIgnoreCase("true") ? 1 : 0);
                                    } else {
                                        // org.json's put with a null value removes the key, so a
                                        // null or blank IsChecked leaves IsChecked out of the
                                        // object rather than sending JSON null.
                                        js.put("IsChecked", null);
                                    }
                                    arr.put(js);
                                }
                                jsonObject.put("SubDetail", arr);
                            }
                            array.put(jsonObject);
                        }

                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        // Same post as the MER section, with FUNCTION=SUP in the query and in
                        // params.
                        ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=" + FUNCTION, params, USER.access_token, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // On success only the audit rows are marked; the supervisor payload
                            // carries no detail rows.
                            getAuditController().setUploaded(uploadItem.ShopId, uploadItem.AuditDate, true);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    // SOS
                    if (audits != null && audits.size() > 0 && !audits.get(0).AuditResult.equals("KTC")) {
                        // SOS runs for both roles, but only when the first audit row's AuditResult
                        // is not "KTC". A null AuditResult on that row throws, and the outer catch
                        // then skips the rest of this pair. The results come from
                        // getSOSResultByStore.
                        List<SOSModel> items = this.auditController.getSOSResultByStore(uploadItem.ShopId, uploadItem.AuditDate);
                        if (items != null && items.size() > 0) {
                            Map<String, String> params = new HashMap<String, String>();
                            JSONLogin USER = Helper.getUser(this);
                            params.put("access_token", USER.access_token);
                            params.put("FUNCTION", "SOSRESULT");
                            JSONArray array = new JSONArray();
                            for (SOSModel item : items) {
                                if (item != null) {
                                    // Rows already flagged isUpload 1 are left out. Null rows are
                                    // skipped by the check above.
                                    if (item.isUpload == 1) continue;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("WorkDate", item.WorkDate);
                                    jsonObject.put("EmployeeId", USER.EmployeeId);
                                    jsonObject.put("ShopId", item.ShopId);
                                    // PResultId carries the local SOS row id. Each detail object
                                    // sends its own PResultId beside it.
                                    jsonObject.put("PResultId", item._id);
                                    List<SOSResultDetailInfo> lstSOSDetails = item.lstSOSDetails;
                                    if (lstSOSDetails != null) {
                                        JSONArray arr = new JSONArray();
                                        for (SOSResultDetailInfo detail : lstSOSDetails) {
                                            JSONObject js = new JSONObject();
                                            js.put("PResultId", detail.PResultId);
                                            js.put("CategoryId", detail.CategoryId);
                                            js.put("Note", detail.Note);
                                            js.put("ValueU", detail.ValueU);
                                            js.put("Total", detail.Total);
                                            js.put("Compe", detail.Compe);
                                            js.put("Layer", detail.Layer);
                                            js.put("Mam", detail.Mam);
                                            arr.put(js);
                                        }
                                        jsonObject.put("SOSResultDetails", arr);
                                    }
                                    array.put(jsonObject);
                                }
                            }

                            byte[][] datas = new byte[1][];
                            datas[0] = array.toString().getBytes(Charset.defaultCharset());
                            ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=SOSRESULT", params, USER.access_token, datas);
                            if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                                // Marks the SOS rows for the pair uploaded, then counts the step
                                // through reload.
                                this.auditController.setSOSUploaded(uploadItem.ShopId, uploadItem.AuditDate);
                                reload(uploadItem.ShopId, uploadItem.AuditDate);
                            } else {
                                Error = responseModel.Content;
                            }
                        }
                    }
                    // Request
                    List<RequestResultsInfo> items = getRequestContext().GetUpload(uploadItem.ShopId, uploadItem.AuditDate);
                    // Request rows go up only for MER users. No per-row filter is applied here, so
                    // GetUpload alone decides which rows are pending.
                    if (items != null && items.size() > 0 && FUNCTION.equals("MER")) {
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin USER = Helper.getUser(this);
                        params.put("access_token", USER.access_token);
                        params.put("FUNCTION", "REQUEST");
                        JSONArray array = new JSONArray();
                        for (RequestResultsInfo item : items) {
                            JSONObject js = new JSONObject();
                            // The request's RequestDate is sent under the AuditDate key.
                            js.put("AuditDate", item.RequestDate);
                            js.put("EmployeeId", USER.EmployeeId);
                            js.put("ShopId", item.ShopId);
                            js.put("ItemId", item.ItemId);
                            js.put("RequestId", item.RequestId);
                            js.put("FieldBoolean", item.FieldBoolean);
                            js.put("FieldNumber", item.FieldNumber);
                            js.put("FieldText", item.FieldText);
                            js.put("FieldSelect", item.FieldSelect);
                            array.put(js);
                        }

                        byte[][] datas = new byte[1][];
                        String json = array.toString();
                        // The JSON goes to writeToFile before the post, so it is written whether
                        // or not the server accepts it.
                        getRequestContext().writeToFile(json, true);
                        datas[0] = json.getBytes(Charset.defaultCharset());
                        ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=REQUEST", params, USER.access_token, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks request rows for the pair uploaded via the request context.
                            getRequestContext().setUploaded(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    // Posm
                    List<PosmShopResult> lstPosmShopResultUpload = getAuditController().getLstPosmShopResultUpload(uploadItem.ShopId, uploadItem
                            .AuditDate);
                    // Logs the pending POSM shop results; with a null list JsonUtils receives
                    // null.
                    Log.d("CHECK_POSM", JsonUtils.toJson(lstPosmShopResultUpload));
                    // The POSM status comes from the first shop-result row and is sent both in
                    // params and in the query. Example: Status 2 produces
                    // "?FUNCTION=POSMRESULT&POSMSTATUS=2". Without shop results, no POSM post
                    // happens.
                    int typePosm = 0;
                    if (lstPosmShopResultUpload != null && lstPosmShopResultUpload.size() > 0) {
                        typePosm = lstPosmShopResultUpload.get(0).Status;
                        // The detail rows to send come from GetUpload on the audit controller, not
                        // from the shop-result rows above.
                        List<PosmDetailResult> posmItems = getAuditController().GetUpload(uploadItem.ShopId, uploadItem.AuditDate);
                        if (posmItems != null && posmItems.size() > 0) {
                            Map<String, String> params = new HashMap<String, String>();
                            JSONLogin USER = Helper.getUser(this);
                            params.put("access_token", USER.access_token);
                            params.put("FUNCTION", "POSMRESULT");
                            params.put("POSMSTATUS", typePosm + "");
                            JSONArray array = new JSONArray();
                            for (PosmDetailResult item : posmItems) {
                                JSONObject js = new JSONObject();
                                js.put("EmployeeId", USER.EmployeeId);
                                js.put("ShopId", item.ShopId);
                                js.put("PosmId", item.PosmId);
                                js.put("SurveyId", item.SurveyId);
                                js.put("Value", item.Value);
                                js.put("ValueStr", item.ValueStr);
                                js.put("InputType", item.InputType);
                                // PosmDate is sent under the AuditDate key.
                                js.put("AuditDate", item.PosmDate);
                                array.put(js);
                            }
                            byte[][] datas = new byte[1][];
                            datas[0] = array.toString().getBytes(Charset.defaultCharset());
                            ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=POSMRESULT&POSMSTATUS=" + typePosm,
                                    params, USER.access_token, datas);
                            if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                                // Marks the pair's POSM rows uploaded; typePosm plays no part in
                                // the marking.
                                this.auditController.setPosmUploaded(uploadItem.ShopId, uploadItem.AuditDate);
                                reload(uploadItem.ShopId, uploadItem.AuditDate);
                            } else {
                                Error = responseModel.Content;
                            }
                        }
                    }
                    // Task Action
                    List<TaskActionDetails> lstTaskActionUpload = this.auditController.getLstTaskActionUpload(uploadItem.ShopId, uploadItem.AuditDate);
                    // An empty or null list only logs; no request is made.
                    if (lstTaskActionUpload == null || lstTaskActionUpload.size() <= 0) {
                        Log.d("CHECK_TA", "NO UPLOAD ACTION TASK------ CHECK");
                    } else {
                        Log.d("CHECK_TA", "READY UPLOAD ACTION TASK " + JsonUtils.toJson(lstTaskActionUpload));
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin USER = Helper.getUser(this);
                        params.put("access_token", USER.access_token);
                        params.put("FUNCTION", "TASKACTION");
                        JSONArray array = new JSONArray();
                        for (TaskActionDetails item : lstTaskActionUpload) {
                            JSONObject js = new JSONObject();
                            js.put("ShopId", item.ShopId);
                            js.put("PromotionId", item.PromotionId);
                            js.put("TaskActionStatus", item.TaskActionStatus);
                            js.put("AuditDate", item.AuditDate);
                            // The local TAID is sent as AuditId. All rows from
                            // getLstTaskActionUpload are sent, with no per-row upload check.
                            js.put("AuditId", item.TAID);
                            js.put("EmployeeId", USER.EmployeeId);
                            js.put("PositionTask", item.PositionTask);
                            js.put("CleanTask", item.CleanTask);
                            js.put("PosmTask", item.PosmTask);
                            array.put(js);
                        }
                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=TASKACTION", params, USER.access_token,
                                datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks the pair's task-action rows uploaded on the audit controller.
                            this.auditController.setTaskActionloaded(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    //Commando v2
                    List<CommandoResultInfo> comantdoInfos = getCommandoController().getUploadCommando(uploadItem.ShopId, uploadItem.AuditDate);
                    // The gate reads the field USER. The local USER declared inside this block is
                    // not yet in scope at this condition. Only TypeId 10 users send commando
                    // results.
                    if (comantdoInfos != null && comantdoInfos.size() > 0 && USER.TypeId == 10) {
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin USER = Helper.getUser(this);
                        params.put("access_token", USER.access_token);
                        params.put("FUNCTION", "COMMANDOV2");
                        JSONArray array = new JSONArray();
                        for (CommandoResultInfo comantdo : comantdoInfos) {
                            // Rows flagged isUpload 1 are left out of the payload.
                            if (comantdo == null | comantdo.isUpload == 1)
                                continue;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("EmployeeId", USER.EmployeeId);
                            jsonObject.put("ShopId", comantdo.ShopId);
                            jsonObject.put("SaveDate", comantdo.SaveDate);
                            jsonObject.put("VisitDate", comantdo.AuditDate);
                            jsonObject.put("Comment", comantdo.Comment);
                            jsonObject.put("NoteShopCode", comantdo.NoteShopCode);
                            jsonObject.put("NoteShopName", comantdo.NoteShopName);
                            jsonObject.put("NoteShopAddress", comantdo.NoteShopAddress);
                            // Details are looked up by the commando row's local _id on CCtrl,
                            // which getCommandoController above has already built. A null list
                            // leaves out ComandoDetails.
                            List<CommandoDetailsInfo> details = CCtrl.getComandoDetail(comantdo._id);
                            if (details != null) {
                                JSONArray arr = new JSONArray();
                                for (CommandoDetailsInfo detail : details) {
                                    JSONObject js = new JSONObject();
                                    js.put("CTId", detail.CTId);
                                    js.put("Result", detail.Result);
                                    js.put("Reason", detail.Reason);
                                    js.put("NotMakeInDay", detail.NotMakeInDay);
                                    arr.put(js);
                                }
                                jsonObject.put("ComandoDetails", arr);
                            }
                            array.put(jsonObject);
                        }
                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=COMMANDOV2", params, USER.access_token,
                                datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // upLoadDone marks the pair's commando rows uploaded.
                            getCommandoController().upLoadDone(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    //commando posm
                    List<CommandoPosmResultInfo> comPosmInfos = CCtrl.getComPosmR(uploadItem.ShopId, uploadItem.AuditDate);
                    // Same TypeId 10 gate. The CCtrl read just above works because
                    // getCommandoController has already run in this pass.
                    if (comPosmInfos != null && comPosmInfos.size() > 0 && USER.TypeId == 10) {
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin USER = Helper.getUser(this);
                        params.put("access_token", USER.access_token);
                        params.put("FUNCTION", "COMMANDOPOSM");
                        JSONArray array = new JSONArray();
                        for (CommandoPosmResultInfo comPosm : comPosmInfos) {
                            if (comPosm == null | comPosm.isUpload == 1)
                                continue;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("EmployeeId", USER.EmployeeId);
                            jsonObject.put("ShopId", comPosm.ShopId);
                            jsonObject.put("SaveDate", comPosm.SaveDate);
                            jsonObject.put("VisitDate", comPosm.VisitDate);
                            // CRId is the local row id. The detail and install objects below carry
                            // their own CRId, which lets the server match them to this row.
                            jsonObject.put("CRId", comPosm._id);

                            // Details and installs are looked up by the row's ShopId and
                            // VisitDate, not by its id. Details are attached only when the list is
                            // non-empty.
                            List<CommandoPosmResultDetailInfo> details = CCtrl.getComPosmDetailR(comPosm.ShopId, comPosm.VisitDate);
                            if (details != null && details.size() > 0) {
                                JSONArray arr = new JSONArray();
                                for (CommandoPosmResultDetailInfo detail : details) {
                                    JSONObject js = new JSONObject();
                                    js.put("NotMakeInDay", detail.NotMakeInDay);
                                    js.put("SetCode", detail.SetCode);
                                    js.put("CRId", detail.CRId);
                                    js.put("Result", detail.Result);
                                    arr.put(js);
                                }
                                jsonObject.put("CommandoPosmResultDetail", arr);
                            }

                            List<CommandoInstallPosm> installPosms = CCtrl.getComPosmInstall(comPosm.ShopId, comPosm.VisitDate);
                            // Installs are attached whenever the list is non-null, so an empty
                            // list is sent as an empty CommandoInstallPosm array.
                            if (installPosms != null) {
                                JSONArray arr = new JSONArray();
                                for (CommandoInstallPosm installPosm : installPosms) {
                                    JSONObject js = new JSONObject();
                                    js.put("CTId", installPosm.CTId);
                                    js.put("CRId", installPosm.CRId);
                                    js.put("PosmId", installPosm.PosmId);
                                    // The install's Value is sent under the key pValue and
                                    // PosmInstallTime under TimeInstall.
                                    js.put("pValue", installPosm.Value);
                                    js.put("TimeInstall", installPosm.PosmInstallTime);
                                    js.put("SetCode", installPosm.SetCode);
                                    js.put("ShopId", installPosm.ShopId);
                                    js.put("PosmDate", installPosm.PosmDate);
                                    arr.put(js);
                                }
                                jsonObject.put("CommandoInstallPosm", arr);
                            }
                            array.put(jsonObject);
                        }

                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        ResponseModel responseModel = HttpUtils.uploadWithResponsePL(upload_url + "?FUNCTION=COMMANDOPOSM", params, USER.access_token,
                                datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks the pair's commando POSM rows uploaded.
                            getCommandoController().upLoadComPosmDone(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    Log.d("CHECK_ARSI", uploadItem.ShopId + " " + uploadItem.AuditDate + "");
                    // Re-reads the pair's audit rows after all posts and logs them, showing the
                    // upload flags the sections set.
                    audits = getAuditController().getAudits(uploadItem.ShopId, uploadItem.AuditDate);
                    Log.d("CHECK_ARSI", JsonUtils.toJson(audits));
                } else {
                    // Non-PL: plain upload endpoint
                    ResponseModel responseModel;
                    // Commando V2
                    List<CommandoResultInfo> comantdoInfos = getCommandoController().getUploadCommando(uploadItem.ShopId, uploadItem.AuditDate);
                    // Plain branch. The order is commando, commando POSM, audits, request, POSM,
                    // SOS, task action, then result detail. Every post uses uploadWithResponse
                    // with the token only in params and no query string, so the FUNCTION param
                    // names the kind of payload. The gate again reads the field USER.
                    if (comantdoInfos != null && comantdoInfos.size() > 0 && USER.TypeId == 10) {
                        Map<String, String> params = new HashMap<String, String>();
                        // Re-reads the user for this block under the lowercase name user.
                        JSONLogin user = Helper.getUser(this);
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", "COMMANDOV2");
                        JSONArray array = new JSONArray();
                        for (CommandoResultInfo comantdo : comantdoInfos) {
                            // Rows flagged isUpload 1 are left out, as in the pipeline branch.
                            if (comantdo == null | comantdo.isUpload == 1)
                                continue;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("EmployeeId", user.EmployeeId);
                            jsonObject.put("ShopId", comantdo.ShopId);
                            jsonObject.put("SaveDate", comantdo.SaveDate);
                            jsonObject.put("VisitDate", comantdo.AuditDate);
                            jsonObject.put("Comment", comantdo.Comment);
                            jsonObject.put("NoteShopCode", comantdo.NoteShopCode);
                            jsonObject.put("NoteShopName", comantdo.NoteShopName);
                            jsonObject.put("NoteShopAddress", comantdo.NoteShopAddress);
                            List<CommandoDetailsInfo> details = CCtrl.getComandoDetail(comantdo._id);
                            if (details != null) {
                                JSONArray arr = new JSONArray();
                                for (CommandoDetailsInfo detail : details) {
                                    JSONObject js = new JSONObject();
                                    js.put("CTId", detail.CTId);
                                    js.put("Result", detail.Result);
                                    js.put("Reason", detail.Reason);
                                    js.put("NotMakeInDay", detail.NotMakeInDay);

                                    arr.put(js);
                                }
                                jsonObject.put("ComandoDetails", arr);
                            }
                            array.put(jsonObject);
                        }

                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        // Posts to the plain endpoint literal, which is the same address
                        // upload_url holds whenever this branch runs.
                        responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks the pair's commando rows uploaded and counts the step.
                            getCommandoController().upLoadDone(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    //Commando POSM
                    List<CommandoPosmResultInfo> comPosmInfos = CCtrl.getComPosmR(uploadItem.ShopId, uploadItem.AuditDate);
                    // Same TypeId 10 gate as above, with CCtrl already built by
                    // getCommandoController.
                    if (comPosmInfos != null && comPosmInfos.size() > 0 && USER.TypeId == 10) {
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin user = Helper.getUser(this);
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", "COMMANDOPOSM");
                        JSONArray array = new JSONArray();
                        for (CommandoPosmResultInfo comPosm : comPosmInfos) {
                            if (comPosm == null | comPosm.isUpload == 1)
                                continue;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("EmployeeId", user.EmployeeId);
                            jsonObject.put("ShopId", comPosm.ShopId);
                            jsonObject.put("SaveDate", comPosm.SaveDate);
                            jsonObject.put("VisitDate", comPosm.VisitDate);
                            jsonObject.put("CRId", comPosm._id);

                            // As in the pipeline branch, details and installs are looked up by
                            // ShopId and VisitDate. Details need a non-empty list; installs only
                            // need a non-null one.
                            List<CommandoPosmResultDetailInfo> details = CCtrl.getComPosmDetailR(comPosm.ShopId, comPosm.VisitDate);
                            if (details != null && details.size() > 0) {
                                JSONArray arr = new JSONArray();
                                for (CommandoPosmResultDetailInfo detail : details) {
                                    JSONObject js = new JSONObject();
                                    js.put("NotMakeInDay", detail.NotMakeInDay);
                                    js.put("SetCode", detail.SetCode);
                                    js.put("CRId", detail.CRId);
                                    js.put("Result", detail.Result);
                                    arr.put(js);
                                }
                                jsonObject.put("CommandoPosmResultDetail", arr);
                            }

                            List<CommandoInstallPosm> installPosms = CCtrl.getComPosmInstall(comPosm.ShopId, comPosm.VisitDate);
                            if (installPosms != null) {
                                JSONArray arr = new JSONArray();
                                for (CommandoInstallPosm installPosm : installPosms) {
                                    JSONObject js = new JSONObject();
                                    js.put("CTId", installPosm.CTId);
                                    js.put("CRId", installPosm.CRId);
                                    js.put("PosmId", installPosm.PosmId);
                                    js.put("pValue", installPosm.Value);
                                    js.put("TimeInstall", installPosm.PosmInstallTime);
                                    js.put("SetCode", installPosm.SetCode);
                                    js.put("ShopId", installPosm.ShopId);
                                    js.put("PosmDate", installPosm.PosmDate);
                                    arr.put(js);
                                }
                                jsonObject.put("CommandoInstallPosm", arr);
                            }
                            array.put(jsonObject);
                        }

                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks the pair's commando POSM rows uploaded.
                            getCommandoController().upLoadComPosmDone(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    Log.d("CHECK_ARSI", uploadItem.ShopId + " " + uploadItem.AuditDate + "");
                    // Audit rows are read here, after the commando posts. The MER, SUP and SOS
                    // checks below all reuse this list.
                    List<AuditResultInfo> audits = getAuditController().getAudits(uploadItem.ShopId, uploadItem.AuditDate);
                    Log.d("CHECK_ARSI", JsonUtils.toJson(audits));
                    // Audit
                    if (audits != null && audits.size() > 0 && FUNCTION.equals("MER")) {
                        // MER audit section for the plain endpoint. Unlike the pipeline version,
                        // it carries no DetailU; detail rows go separately at the end as
                        // RESULTDETAIL.
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin user = Helper.getUser(this);
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", FUNCTION);
                        JSONArray array = new JSONArray();
                        for (AuditResultInfo item : audits) {
                            // Same lock and upload filter as the pipeline MER section: only locked
                            // rows not yet uploaded.
                            if (item == null || (item.isLocked == null || !item.isLocked) || (item.isUploaded != null && item.isUploaded))
                                continue;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("AuditDate", item.AuditDate);
                            jsonObject.put("EmployeeId", user.EmployeeId);
                            jsonObject.put("ShopId", item.ShopId);
                            jsonObject.put("NumOfPromotion", item.NumOfPromotion);
                            jsonObject.put("PromotionId", item.PromotionId);
                            jsonObject.put("AuditNote", item.AuditNote);
                            jsonObject.put("AuditResult", item.AuditResult);
                            jsonObject.put("CreateDate", item.CreateDate);
                            jsonObject.put("AuditFaild", item.AuditFaild);
                            jsonObject.put("IsDisplay", item.IsDisplay);
                            List<AuditSKUInfo> skus = auditController.getSKUs(item._id);
                            if (skus != null) {
                                JSONArray arr = new JSONArray();
                                for (AuditSKUInfo sku : skus) {
                                    JSONObject js = new JSONObject();
                                    js.put("SKUId", sku.SKUId);
                                    js.put("PromotionId", sku.PromotionId);
                                    js.put("FrameId", sku.FrameId);
                                    js.put("ProductId", sku.ProductId);
                                    js.put("CateID", sku.CateID);
                                    js.put("Facing", sku.Facing);
                                    js.put("Quantity", sku.Quantity);
                                    js.put("FacingTarget", sku.FacingTarget);
                                    js.put("QuantityTarget", sku.QuantityTarget);
                                    js.put("QuantityOOSTarget", sku.QuantityOOSTarget);
                                    arr.put(js);
                                }
                                jsonObject.put("SKUs", arr);
                            }
                            array.put(jsonObject);
                        }

                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Only the audit rows are marked here. The detail rows stay pending
                            // until the RESULTDETAIL post succeeds.
                            getAuditController().setUploaded(uploadItem.ShopId, uploadItem.AuditDate, true);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    // Audit
                    if (audits != null && audits.size() > 0 && FUNCTION.equals("SUP")) {
                        // SUP audit section for the plain endpoint. It skips only rows already
                        // uploaded and sends frame answers per row.
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin user = Helper.getUser(this);
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", FUNCTION);
                        JSONArray array = new JSONArray();
                        Log.d("VALUE", JsonUtils.toJson(audits));
                        for (AuditResultInfo item : audits) {
                            if (item == null || (item.isUploaded != null && item.isUploaded))
                                continue;
                            Log.d("VALUE", "P:" + JsonUtils.toJson(item));
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("AuditDate", item.AuditDate);
                            jsonObject.put("EmployeeId", user.EmployeeId);
                            jsonObject.put("ShopId", item.ShopId);
                            jsonObject.put("CreateDate", item.CreateDate);
                            jsonObject.put("Version", "2019");
                            List<FrameResultItemsInfoV2> list = getFrameResultsController().getFrameQuestionsV2(item.ShopId, item.AuditDate, null);
                            Log.d("VALUE", "C:" + JsonUtils.toJson(list));
                            if (list != null) {
                                JSONArray arr = new JSONArray();
                                for (FrameResultItemsInfoV2 subD : list) {
                                    JSONObject js = new JSONObject();
                                    js.put("FrameId", subD.FrameId);
                                    js.put("ItemId", subD.QuestionId);
                                    js.put("Comment", subD.Comment);
                                    // Non-blank IsChecked maps to 1 or 0 as in the pipeline
                                    // branch. Blank text drops the key, because org.json removes a
                                    // key that is put with null.
                                    if (!StringUtils.IsNullOrWhiteSpace(subD.IsChecked)) {
                                        js.put("IsChecked", subD.IsChecked.toLowerCase().equalsIgnoreCase("true") ? 1 : 0);
                                    } else {
                                        js.put("IsChecked", null);
                                    }
                                    arr.put(js);
                                }
                                jsonObject.put("SubDetail", arr);
                            }
                            array.put(jsonObject);
                        }

                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            getAuditController().setUploaded(uploadItem.ShopId, uploadItem.AuditDate, true);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    // Request
                    List<RequestResultsInfo> items = getRequestContext().GetUpload(uploadItem.ShopId, uploadItem.AuditDate);
                    // Request section for MER users only. Its payload is identical to the pipeline
                    // version.
                    if (items != null && items.size() > 0 && FUNCTION.equals("MER")) {
                        Map<String, String> params = new HashMap<String, String>();
                        JSONLogin user = Helper.getUser(this);
                        params.put("access_token", user.access_token);
                        params.put("FUNCTION", "REQUEST");
                        JSONArray array = new JSONArray();
                        for (RequestResultsInfo item : items) {
                            JSONObject js = new JSONObject();
                            js.put("AuditDate", item.RequestDate);
                            js.put("EmployeeId", user.EmployeeId);
                            js.put("ShopId", item.ShopId);
                            js.put("ItemId", item.ItemId);
                            js.put("RequestId", item.RequestId);
                            js.put("FieldBoolean", item.FieldBoolean);
                            js.put("FieldNumber", item.FieldNumber);
                            js.put("FieldText", item.FieldText);
                            js.put("FieldSelect", item.FieldSelect);
                            array.put(js);
                        }

                        byte[][] datas = new byte[1][];
                        String json = array.toString();
                        // The JSON is written to file before the post, as in the pipeline branch.
                        getRequestContext().writeToFile(json, true);
                        datas[0] = json.getBytes(Charset.defaultCharset());
                        responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            getRequestContext().setUploaded(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    // Posm
                    List<PosmShopResult> lstPosmShopResultUpload = getAuditController().getLstPosmShopResultUpload(uploadItem.ShopId, uploadItem
                            .AuditDate);
                    // Logs the pending POSM shop results as JSON before deciding whether to post.
                    Log.d("CHECK_POSM", JsonUtils.toJson(lstPosmShopResultUpload));
                    // The nested null and size checks give the same conditions as the pipeline
                    // branch's combined test. The first row's Status again becomes POSMSTATUS,
                    // here sent only in params.
                    if (lstPosmShopResultUpload != null) {
                        int typePosm = 0;
                        if (lstPosmShopResultUpload.size() > 0) {
                            typePosm = lstPosmShopResultUpload.get(0).Status;
                            List<PosmDetailResult> posmItems = getAuditController().GetUpload(uploadItem.ShopId, uploadItem.AuditDate);
                            if (posmItems != null) {
                                if (posmItems.size() > 0) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    JSONLogin user = Helper.getUser(this);
                                    params.put("access_token", user.access_token);
                                    params.put("FUNCTION", "POSMRESULT");
                                    params.put("POSMSTATUS", typePosm + "");
                                    JSONArray array = new JSONArray();
                                    for (PosmDetailResult item : posmItems) {
                                        JSONObject js = new JSONObject();
                                        js.put("EmployeeId", user.EmployeeId);
                                        js.put("ShopId", item.ShopId);
                                        js.put("PosmId", item.PosmId);
                                        js.put("SurveyId", item.SurveyId);
                                        js.put("Value", item.Value);
                                        js.put("ValueStr", item.ValueStr);
                                        js.put("InputType", item.InputType);
                                        js.put("AuditDate", item.PosmDate);
                                        array.put(js);
                                    }
                                    byte[][] datas = new byte[1][];
                                    datas[0] = array.toString().getBytes(Charset.defaultCharset());
                                    // No POSMSTATUS query string is added here; the status reaches
                                    // the server only through params.
                                    responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                                    if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                                        this.auditController.setPosmUploaded(uploadItem.ShopId, uploadItem.AuditDate);
                                        reload(uploadItem.ShopId, uploadItem.AuditDate);
                                    } else {
                                        Error = responseModel.Content;
                                    }
                                }
                            }
                        }
                    }
                    // SOS
                    if (audits != null && audits.size() > 0 && !audits.get(0).AuditResult.equals("KTC")) {
                        // SOS comes after request and POSM in this branch, with the same rule that
                        // the first audit row's AuditResult must not be "KTC". The list name
                        // sosItems keeps it apart from the request list items declared above.
                        List<SOSModel> sosItems = this.auditController.getSOSResultByStore(uploadItem.ShopId, uploadItem.AuditDate);
                        if (sosItems != null && sosItems.size() > 0) {
                            Map<String, String> params = new HashMap<String, String>();
                            JSONLogin user = Helper.getUser(this);
                            params.put("access_token", user.access_token);
                            params.put("FUNCTION", "SOSRESULT");
                            JSONArray array = new JSONArray();
                            for (SOSModel item : sosItems) {
                                if (item != null) {
                                    // Rows flagged isUpload 1 are skipped; their detail lists are
                                    // not sent.
                                    if (item.isUpload == 1) continue;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("WorkDate", item.WorkDate);
                                    jsonObject.put("EmployeeId", user.EmployeeId);
                                    jsonObject.put("ShopId", item.ShopId);
                                    jsonObject.put("PResultId", item._id);
                                    List<SOSResultDetailInfo> lstSOSDetails = item.lstSOSDetails;
                                    if (lstSOSDetails != null) {
                                        JSONArray arr = new JSONArray();
                                        for (SOSResultDetailInfo detail : lstSOSDetails) {
                                            JSONObject js = new JSONObject();
                                            js.put("PResultId", detail.PResultId);
                                            js.put("CategoryId", detail.CategoryId);
                                            js.put("Note", detail.Note);
                                            js.put("ValueU", detail.ValueU);
                                            js.put("Total", detail.Total);
                                            js.put("Compe", detail.Compe);
                                            js.put("Layer", detail.Layer);
                                            js.put("Mam", detail.Mam);
                                            arr.put(js);
                                        }
                                        jsonObject.put("SOSResultDetails", arr);
                                    }
                                    array.put(jsonObject);
                                }
                            }

                            byte[][] datas = new byte[1][];
                            datas[0] = array.toString().getBytes(Charset.defaultCharset());
                            responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                            if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                                this.auditController.setSOSUploaded(uploadItem.ShopId, uploadItem.AuditDate);
                                reload(uploadItem.ShopId, uploadItem.AuditDate);
                            } else {
                                Error = responseModel.Content;
                            }
                        }
                    }
                    // Task Action
                    List<TaskActionDetails> lstTaskActionUpload = this.auditController.getLstTaskActionUpload(uploadItem.ShopId, uploadItem.AuditDate);
                    // An empty or null list only logs; no request is made.
                    if (lstTaskActionUpload == null || lstTaskActionUpload.size() <= 0) {
                        Log.d("CHECK_TA", "NO UPLOAD ACTION TASK------ CHECK");
                    } else {
                        Log.d("CHECK_TA", "READY UPLOAD ACTION TASK " + JsonUtils.toJson(lstTaskActionUpload));
                        Map<String, String> params = new HashMap<String, String>();
                        // Declares USER inside this block, shadowing the field. Other blocks in
                        // this branch name their re-read user.
                        JSONLogin USER = Helper.getUser(this);
                        params.put("access_token", USER.access_token);
                        params.put("FUNCTION", "TASKACTION");
                        JSONArray array = new JSONArray();
                        for (TaskActionDetails item : lstTaskActionUpload) {
                            JSONObject js = new JSONObject();
                            js.put("ShopId", item.ShopId);
                            js.put("PromotionId", item.PromotionId);
                            js.put("TaskActionStatus", item.TaskActionStatus);
                            js.put("AuditDate", item.AuditDate);
                            js.put("AuditId", item.TAID);
                            js.put("EmployeeId", USER.EmployeeId);
                            js.put("PositionTask", item.PositionTask);
                            js.put("CleanTask", item.CleanTask);
                            js.put("PosmTask", item.PosmTask);
                            array.put(js);
                        }
                        byte[][] datas = new byte[1][];
                        datas[0] = array.toString().getBytes(Charset.defaultCharset());
                        responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, datas);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks the pair's task-action rows uploaded.
                            this.auditController.setTaskActionloaded(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                    // Save detailU
                    List<AuditDetailV2> auditDetailUpload = this.auditController.getAuditDetailUpload(uploadItem.ShopId, uploadItem.AuditDate);
                    // Result-detail rows go as their own RESULTDETAIL post for both MER and SUP
                    // users. They are looked up by the queued shop/date.
                    Map<String, String> params = new HashMap<String, String>();
                    // This USER sits at the branch's block level. The task-action block's USER has
                    // already gone out of scope, so the names do not clash.
                    JSONLogin USER = Helper.getUser(this);
                    params.put("access_token", USER.access_token);
                    params.put("FUNCTION", "RESULTDETAIL");
                    JSONArray arr = new JSONArray();
                    // No request is made when there are no detail rows. The params built above
                    // are then unused.
                    if (auditDetailUpload != null && auditDetailUpload.size() > 0) {
                        for (AuditDetailV2 detail : auditDetailUpload) {
                            JSONObject js = new JSONObject();
                            js.put("EmployeeId", USER.EmployeeId);
                            js.put("AuditDate", detail.AuditDate);
                            js.put("ShopId", detail.ShopId);
                            js.put("PromotionId", detail.PromotionId);
                            js.put("Code", detail.Code);
                            js.put("Name", detail.Name);
                            js.put("Value", detail.Value);
                            js.put("Result", detail.Result);
                            js.put("FailedType", detail.FailedType);
                            js.put("sumActual", detail.sumActual);
                            js.put("sumTarget", detail.sumTarget);
                            js.put("NumOfPromotion", detail.NumOfPromotion);
                            arr.put(js);
                        }

                        byte[][] requestbody = new byte[1][];
                        String json = arr.toString();
                        // Logs the full detail payload before it is sent.
                        Log.d("JSON", json);
                        requestbody[0] = json.getBytes(Charset.defaultCharset());
                        responseModel = HttpUtils.uploadWithResponse("https://data.upload.example/UploadData2021.ashx", params, requestbody);
                        if (responseModel.StatusCode == HttpURLConnection.HTTP_OK) {
                            // Marks the pair's detail rows uploaded. In the pipeline branch this
                            // happens after the MER audit post instead.
                            this.auditController.setAuditDetailUpload(uploadItem.ShopId, uploadItem.AuditDate);
                            reload(uploadItem.ShopId, uploadItem.AuditDate);
                        } else {
                            Error = responseModel.Content;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in a pair, such as a JSON error or a null value, stores its
                // message and moves on to the next pair. Sections already accepted for that pair
                // stay marked. A null message leaves Error null, so a final send reports no ERROR
                // unless a later failure sets it again.
                Error = e.getMessage();
            }
        }
        // One completion broadcast per drained queue, carrying the last failure message, if any.
        send(Error);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Unchecked casts of the serialized extras. The DATA list becomes the field that reload
        // updates and broadcasts, and a missing extra leaves it null.
        data = (List<ItemUpload>) intent.getSerializableExtra("DATA");
        lstTimeOut = (List<MasterListInfo>) intent.getSerializableExtra("lstTimeOut");
        try {
            // With a null list nothing is queued and upload is not called.
            if (data != null) {
                for (ItemUpload item : data) {
                    // Copies each item's shop and date into a queue entry for upload.
                    UploadItem ui = new UploadItem();
                    ui.AuditDate = item.AuditDate;
                    ui.ShopId = item.ShopId;
                    if (!AUDITS.contains(ui))
                        AUDITS.add(ui);
                }
                // upload sends its own completion broadcast, and return then skips the trailing
                // send below.
                upload();
                return;
            }
            // Reports whatever Error currently holds; no upload ran in this call to reset it.
            send(Error);
        } catch (Exception ex) {
            // Catches exceptions thrown outside upload's per-pair try, for example while building
            // the queue or while choosing the endpoint, and keeps the message for the send below.
            Error = ex.getMessage();
        }
        // Runs whenever the try did not return, so it also covers the case where upload threw
        // before its own final send.
        send(Error);
    }
}
