/*
 * Downloads the signed-in user's working data from a server in one background request, replaces
 * local database tables with it, and then broadcasts a single result message. onHandleIntent first
 * gathers the access token, device ID and build details, and fetches an HTML file into app storage
 * with TryDownloadFile. It then posts to one of two endpoints and walks the JSON sections, parsing
 * each into entity objects with bindFrom and writing them through AuditContext with deleteAll
 * followed by insertAll. A String refCode is threaded through every step and overwritten by each
 * failure, so the last problem recorded is what send broadcasts.
 */
package vn.com.quademex.umer.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quademex.umer.commando.entities.CommandoShopTasks;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.ImageLoader;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditResultHistoryInfo;
import vn.com.quademex.umer.entities.CategoryInfo;
import vn.com.quademex.umer.entities.HelperInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.NotifyInfo;
import vn.com.quademex.umer.entities.OutOfStockInfo;
import vn.com.quademex.umer.entities.PosmDetailInfo;
import vn.com.quademex.umer.entities.PosmDetailsHistoryInfo;
import vn.com.quademex.umer.entities.PosmHistoryInfo;
import vn.com.quademex.umer.entities.PosmInfo;
import vn.com.quademex.umer.entities.ProductMoreInfo;
import vn.com.quademex.umer.entities.PromotionSKUInfo;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.RequestDetailInfo;
import vn.com.quademex.umer.entities.RequestDetailSetup;
import vn.com.quademex.umer.entities.RequestInfo;
import vn.com.quademex.umer.entities.StoreCommentInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreSOSInfo;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Runs as an IntentService, so onHandleIntent executes on a worker thread and handles one intent
 * at a time. Its network and database work therefore never runs on the UI thread.
 */
public class DownloadDataService extends IntentService {

    /**
     * The name handed to the superclass is used to name the worker thread.
     */
    public DownloadDataService() {
        super("DownloadDataService");
    }

    /**
     * Broadcasts the outcome on the action listened for elsewhere. DOWNLOAD is always 100, while
     * ERROR carries the message and is left out only when the argument is null, for example when
     * the last failure was an exception whose getMessage returned null. A non-error message, such
     * as the success text, also travels in ERROR.
     */
    public void send(String errRefReturn) {
        Intent resultIntent = new Intent("action.quademex.download_data");
        resultIntent.putExtra("DOWNLOAD", 100);
        if (errRefReturn != null)
            resultIntent.putExtra("ERROR", errRefReturn);
        sendBroadcast(resultIntent);
    }


    /**
     * Returns this package's versionName, or null if the lookup throws. The result is put into the
     * request parameters as-is, so the server may receive a null version.
     */
    public String getVersion() {
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception ex) {
            version = null;
        }
        return version;
    }


    /**
     * Performs the whole download for one intent and always ends with exactly one call to send.
     * Parsing happens only after a non-blank, valid-JSON response. Each later section keeps the
     * earlier sections' writes even if it fails, because nothing is rolled back.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        new AuditContext(this);
        // Resolves the file path of the database whose name AuditContext.getDbName derives from
        // the base name. The path is sent to the server as DataPath.
        String dbPath = getDatabasePath(AuditContext.getDbName(getApplicationContext(), "QuademexUmer")).getPath();
        Map<String, String> params = new HashMap<String, String>();
        String refCode = "";
        String IMEI = null;
        // A failure to read the device ID is not fatal: IMEI stays null and is still sent. The
        // error text goes into refCode, and since refCode is then non-blank, the success message
        // near the end will not replace it.
        try {
            IMEI = Utility.getDeviceID(this);
        } catch (Exception e) {
            refCode = e.getMessage();
        }
        Helper.setUseExternalDb(getApplicationContext(), false);
        AuditContext cnxt = new AuditContext(this);
        String resJson = null;
        StoreListController controller = new StoreListController(this);
        try {
            cnxt.createTable(HelperInfo.class, cnxt.getWritableDatabase());
            // objLogin supplies the access token for both requests. Its EmployeeId feeds the
            // endpoint choice, and its TypeId decides which empty sections count as errors.
            JSONLogin objLogin = Helper.getUser(this);
            params.put("access_token", objLogin.access_token);
            String urlFileDownload = "https://portal.retail-audit.example/js/umer_p.html";
            String urlFileTarget = "umer_p.html";
            // TryDownloadFile catches and logs its own failures, so a failed file fetch does not
            // stop the data download below.
            TryDownloadFile(urlFileDownload, urlFileTarget);
            // The map is rebuilt for the main request; the token put in before the file fetch is
            // not used by that fetch.
            params.clear();
            params.put("access_token", objLogin.access_token);
            params.put("IMEI", IMEI);
            params.put("DataPath", dbPath);

            // KEY_LOGIN is sent only when a non-blank stored value exists; otherwise the key is
            // absent from the request.
            if (!StringUtils.IsNullOrWhiteSpace(Helper.getKeyLogin(getApplicationContext()))) {
                params.put("KEY_LOGIN", Helper.getKeyLogin(getApplicationContext()));
            }

            params.put("version", getVersion());
            params.put("Brand", Build.BRAND);
            params.put("Device", Build.DEVICE);
            params.put("Release", Build.VERSION.RELEASE);
            // SDK_INT is turned into a string because the parameter map holds only strings.
            params.put("Sdk", "" + Build.VERSION.SDK_INT);
            String urlEndPoint = "https://portal.retail-audit.example/DownloadData2018.ashx";
            // The default endpoint is used unless the stored master list opts this user into the
            // pipeline endpoint. Any exception while checking, such as a missing master list,
            // keeps the default.
            boolean IS_DATA_PL = false;
            try {
                MasterListInfo masterListInfo = controller.getDataPL();
                Log.d("CHECK_DOWNLOAD_PL", "EmployeeId: " + objLogin.EmployeeId);
                // Ref_Code matches if it is ALL_DOWNLOAD in any case, or if it contains the
                // employee ID as a substring. For example, EmployeeId 12 matches a Ref_Code of
                // "12,40", and also one of "112". The master list read here is the one saved by
                // the previous download, since this run replaces it further down.
                if (masterListInfo.Ref_Code.equalsIgnoreCase("ALL_DOWNLOAD") || masterListInfo.Ref_Code.contains(objLogin.EmployeeId + "")) {
                    IS_DATA_PL = true;
                    urlEndPoint = "https://pipeline.retail-audit.example/DownloadData";
                    Log.d("CHECK_DOWNLOAD_PL", "TRUE");
                }
            } catch (Exception e) {
                IS_DATA_PL = false;
            }
            if (IS_DATA_PL) {
                // The pipeline call receives the token as a separate argument as well as inside
                // params. FUNCTION=DOWNLOADPL is appended to the URL as a query string.
                resJson = HttpUtils.postPL(urlEndPoint + "?FUNCTION=DOWNLOADPL", params, objLogin.access_token);
            } else {
                resJson = HttpUtils.post(urlEndPoint, params);
            }
            // A null or blank response records a fixed failure message and skips all parsing, so
            // every table keeps its current rows.
            if (StringUtils.IsNullOrWhiteSpace(resJson)) {
                refCode = "Không tải được dữ liệu.";
            } else {
                // A response that is not valid JSON is treated as a server message: the raw text
                // becomes refCode in the else branch below.
                boolean isJSON = Utility.isJSONValid(resJson);
                if (isJSON) {
                    JSONObject jsonObj = new JSONObject(resJson);
                    // All sixteen arrays are fetched before any table is written. If any key is
                    // absent or not an array, getJSONArray throws JSONException, which is handled
                    // by the outer catch, and no table is changed.
                    JSONArray promotionSKUs = jsonObj.getJSONArray("PromotionSKUs");
                    JSONArray promotionStores = jsonObj.getJSONArray("PromotionStore");
                    JSONArray auditHistory = jsonObj.getJSONArray("AuditHistory");
                    JSONArray categories = jsonObj.getJSONArray("Categories");
                    JSONArray stores = jsonObj.getJSONArray("StoreList");
                    JSONArray masters = jsonObj.getJSONArray("MasterList");
                    JSONArray helpers = jsonObj.getJSONArray("Helper");
                    JSONArray productMores = jsonObj.getJSONArray("ProductMore");
                    JSONArray storeComments = jsonObj.getJSONArray("StoreComment");
                    JSONArray shopTasks = jsonObj.getJSONArray("CommandoShopTask");
                    JSONArray taskLists = jsonObj.getJSONArray("CommandoTaskList");
                    JSONArray posms = jsonObj.getJSONArray("Posm");
                    JSONArray posmDetails = jsonObj.getJSONArray("PosmDetail");
                    JSONArray storeSOs = jsonObj.getJSONArray("StoreSOS");
                    JSONArray posmHistoryArr = jsonObj.getJSONArray("PosmHistory");
                    JSONArray posmDetailsHistoryArr = jsonObj.getJSONArray("PosmDetailsHistory");
                    // The common pattern starts here: a section replaces its table only when it
                    // has at least one item. An empty array leaves the table's existing rows
                    // untouched.
                    if (posmHistoryArr != null && posmHistoryArr.length() != 0) {
                        List<PosmHistoryInfo> listPosmHistoryInfo = new ArrayList<>();
                        for (int j = 0; j < posmHistoryArr.length(); j++) {
                            PosmHistoryInfo info = new PosmHistoryInfo();
                            JSONObject itemObj = posmHistoryArr.getJSONObject(j);
                            info.bindFrom(itemObj);
                            listPosmHistoryInfo.add(info);
                        }
                        cnxt.deleteAll(PosmHistoryInfo.class);
                        cnxt.insertAll(listPosmHistoryInfo);
                    }
                    if (posmDetailsHistoryArr != null && posmDetailsHistoryArr.length() != 0) {
                        List<PosmDetailsHistoryInfo> listPosmDetailsHistoryInfo = new ArrayList<>();
                        for (int j = 0; j < posmDetailsHistoryArr.length(); j++) {
                            PosmDetailsHistoryInfo info = new PosmDetailsHistoryInfo();
                            JSONObject itemObj = posmDetailsHistoryArr.getJSONObject(j);
                            info.bindFrom(itemObj);
                            listPosmDetailsHistoryInfo.add(info);
                        }
                        cnxt.deleteAll(PosmDetailsHistoryInfo.class);
                        cnxt.insertAll(listPosmDetailsHistoryInfo);
                    }
                    // Notify is read inside its own try, so a missing key or a bad item sets
                    // refCode but lets the remaining sections continue.
                    String notifyId = "";
                    try {
                        JSONArray notifyList = jsonObj.getJSONArray("Notify");
                        if (notifyList != null && notifyList.length() != 0) {
                            List<NotifyInfo> listNotifies = new ArrayList<>();
                            for (int k = 0; k < notifyList.length(); k++) {
                                NotifyInfo info = new NotifyInfo();
                                JSONObject item = notifyList.getJSONObject(k);
                                info.bindFrom(item);
                                // This builds a comma-separated list of every received NotifyId;
                                // for example, IDs 5 then 7 give "5,7".
                                notifyId += (StringUtils.IsNullOrWhiteSpace(notifyId) ? info.NotifyId : "," + info.NotifyId);
                                // For a notification already stored, the stored record is kept
                                // with only its Title refreshed, so its other local fields
                                // survive. That record is then reinserted after the table is
                                // cleared.
                                NotifyInfo model = controller.GetNotify(info.NotifyId);
                                if (model == null)
                                    listNotifies.add(info);
                                else {
                                    model.Title = info.Title;
                                    controller.update(model);
                                    listNotifies.add(model);
                                }
                            }
                            if (listNotifies.size() > 0) {
                                cnxt.deleteAll(NotifyInfo.class);
                                cnxt.insertAll(listNotifies);
                            }
                            // RemoveNotify receives the list of IDs in this download, or null when
                            // the Notify array is empty.
                            controller.RemoveNotify(notifyId);
                        } else {
                            controller.RemoveNotify(null);
                        }
                    } catch (Exception ex) {
                        refCode = ex.getMessage();
                    }
                    // POSM and store SOS rows are replaced only when non-empty, and an empty array
                    // is not reported as an error.
                    if (posms != null) {
                        if (posms.length() != 0) {
                            List<PosmInfo> listPosmInfo = new ArrayList<>();
                            for (int k = 0; k < posms.length(); k++) {
                                PosmInfo info = new PosmInfo();
                                JSONObject itemObj = posms.getJSONObject(k);
                                info.bindFrom(itemObj);
                                listPosmInfo.add(info);
                            }
                            cnxt.deleteAll(PosmInfo.class);
                            cnxt.insertAll(listPosmInfo);
                        }
                    }
                    if (storeSOs != null) {
                        if (storeSOs.length() != 0) {
                            List<StoreSOSInfo> listStoreSOSInfo = new ArrayList<>();
                            for (int k = 0; k < storeSOs.length(); k++) {
                                StoreSOSInfo info = new StoreSOSInfo();
                                JSONObject itemObj = storeSOs.getJSONObject(k);
                                info.bindFrom(itemObj);
                                listStoreSOSInfo.add(info);
                            }
                            cnxt.deleteAll(StoreSOSInfo.class);
                            cnxt.insertAll(listStoreSOSInfo);
                        }
                    }

                    // TypeId 10 is the COM account type
                    Log.d("CHECK_DL_DT", JsonUtils.toJson(posmDetails));
                    // POSM detail rows are replaced when present. When empty, a TypeId 10 account
                    // only logs, and no error is recorded for any account type.
                    if (posmDetails != null && posmDetails.length() != 0) {
                        List<PosmDetailInfo> listPosmDtailInfo = new ArrayList<>();
                        for (int k = 0; k < posmDetails.length(); k++) {
                            PosmDetailInfo info = new PosmDetailInfo();
                            JSONObject itemObj = posmDetails.getJSONObject(k);
                            info.bindFrom(itemObj);
                            listPosmDtailInfo.add(info);
                        }
                        cnxt.deleteAll(PosmDetailInfo.class);
                        cnxt.insertAll(listPosmDtailInfo);
                    } else if (objLogin.TypeId == 10) {
                        Log.d("COM", "COM TYPE");
                    }

                    // For the two commando sections, an empty array is an error only for TypeId 10
                    // accounts. For other accounts an empty array is ignored, and the old rows
                    // remain.
                    if (shopTasks != null && shopTasks.length() != 0) {
                        List<CommandoShopTasks> listShopTasks = new ArrayList<>();
                        for (int k = 0; k < shopTasks.length(); k++) {
                            CommandoShopTasks info = new CommandoShopTasks();
                            JSONObject itemObj = shopTasks.getJSONObject(k);
                            info.bindFrom(itemObj);
                            listShopTasks.add(info);
                        }
                        cnxt.deleteAll(CommandoShopTasks.class);
                        cnxt.insertAll(listShopTasks);
                    } else {
                        if (objLogin.TypeId == 10)
                            refCode = "CommandoShopTasks list not found.";
                    }

                    if (taskLists != null && taskLists.length() != 0) {
                        List<CommandoTaskList> listTaskLists = new ArrayList<>();
                        for (int k = 0; k < taskLists.length(); k++) {
                            CommandoTaskList info = new CommandoTaskList();
                            JSONObject itemObj = taskLists.getJSONObject(k);
                            info.bindFrom(itemObj);
                            listTaskLists.add(info);
                        }
                        cnxt.deleteAll(CommandoTaskList.class);
                        cnxt.insertAll(listTaskLists);
                    } else {
                        if (objLogin.TypeId == 10)
                            refCode = "CommandoTaskList list not found.";
                    }

                    // From here through categories the rule is reversed: an empty array is an
                    // error for every account except TypeId 10.
                    if (auditHistory != null && auditHistory.length() != 0) {
                        Log.d("CHECK_DOWNLOAD_JSON_AUDITRESULT", JsonUtils.toJson(auditHistory));
                        List<AuditResultHistoryInfo> listAuditHistory = new ArrayList<>();
                        for (int j = 0; j < auditHistory.length(); j++) {
                            AuditResultHistoryInfo info = new AuditResultHistoryInfo();
                            JSONObject itemObj = auditHistory.getJSONObject(j);
                            info.bindFrom(itemObj);
                            listAuditHistory.add(info);
                        }
                        cnxt.deleteAll(AuditResultHistoryInfo.class);
                        cnxt.insertAll(listAuditHistory);
                    } else {
                        if (objLogin.TypeId != 10)
                            refCode = "AuditHistory list not found.";
                    }

                    if (promotionSKUs != null && promotionSKUs.length() != 0) {
                        List<PromotionSKUInfo> listPromotionSKUs = new ArrayList<>();
                        for (int j = 0; j < promotionSKUs.length(); j++) {
                            PromotionSKUInfo info = new PromotionSKUInfo();
                            JSONObject itemObj = promotionSKUs.getJSONObject(j);
                            info.bindFrom(itemObj);
                            listPromotionSKUs.add(info);
                            // For each item with a non-empty Photo URL, DisplayImage is called
                            // with a fresh ImageView that is never attached to a layout or kept
                            // afterwards.
                            if (info.Photo != null && info.Photo.length() > 0) {
                                ImageView imgView = new ImageView(getApplicationContext());
                                ImageLoader loader = new ImageLoader(getApplicationContext());
                                loader.DisplayImage(info.Photo, imgView);
                            }
                        }
                        cnxt.deleteAll(PromotionSKUInfo.class);
                        cnxt.insertAll(listPromotionSKUs);
                    } else {
                        if (objLogin.TypeId != 10)
                            refCode = "PromotionSKU not found.";
                    }

                    if (promotionStores != null && promotionStores.length() != 0) {
                        List<PromotionStoreInfo> listPromotionStores = new ArrayList<>();
                        for (int j = 0; j < promotionStores.length(); j++) {
                            PromotionStoreInfo info = new PromotionStoreInfo();
                            JSONObject itemObj = promotionStores.getJSONObject(j);
                            info.bindFrom(itemObj);
                            listPromotionStores.add(info);
                        }
                        cnxt.deleteAll(PromotionStoreInfo.class);
                        cnxt.insertAll(listPromotionStores);
                    } else {
                        if (objLogin.TypeId != 10)
                            refCode = "Promotion Store not found.";
                    }

                    // The master list replaced here is what getDataPL reads at the start of the
                    // next run, so it decides the next download's endpoint.
                    if (masters != null) {
                        if (masters.length() != 0) {
                            List<MasterListInfo> listMasterInfo = new ArrayList<>();
                            for (int j = 0; j < masters.length(); j++) {
                                MasterListInfo info = new MasterListInfo();
                                JSONObject itemObj = masters.getJSONObject(j);
                                info.bindFrom(itemObj);
                                listMasterInfo.add(info);
                            }
                            cnxt.deleteAll(MasterListInfo.class);
                            cnxt.insertAll(listMasterInfo);
                        }
                    }

                    if (categories != null && categories.length() != 0) {
                        List<CategoryInfo> listCategory = new ArrayList<>();
                        for (int j = 0; j < categories.length(); j++) {
                            CategoryInfo info = new CategoryInfo();
                            JSONObject itemObj = categories.getJSONObject(j);
                            info.bindFrom(itemObj);
                            listCategory.add(info);
                        }
                        cnxt.deleteAll(CategoryInfo.class);
                        cnxt.insertAll(listCategory);
                    } else {
                        if (objLogin.TypeId != 10)
                            refCode = "Category not found.";
                    }

                    // Unlike the other sections, OutOfStock always clears its table and then
                    // inserts whatever was parsed. An empty array therefore leaves the table
                    // empty. A missing key or bad item is caught here, and parsing goes on.
                    try {
                        Log.d("CHECK_STOCKOUT", "OutOfStock===");
                        JSONArray outstocks = jsonObj.getJSONArray("OutOfStock");
                        List<OutOfStockInfo> listOutStock = new ArrayList<>();
                        if (outstocks != null) {
                            if (outstocks.length() != 0) {
                                for (int k = 0; k < outstocks.length(); k++) {
                                    JSONObject stockObj = outstocks.getJSONObject(k);
                                    OutOfStockInfo model = new OutOfStockInfo();
                                    model.bindFrom(stockObj);
                                    listOutStock.add(model);
                                }
                            }
                        }
                        cnxt.deleteAll(OutOfStockInfo.class);
                        cnxt.insertAll(listOutStock);
                        Log.d("CHECK_STOCKOUT", JsonUtils.toJson(listOutStock));
                    } catch (Exception e) {
                        refCode = e.getMessage();
                        Log.d("CHECK_STOCKOUT", refCode);
                    }


                    // An empty store list is an error for every account type, and in that case the
                    // stored stores are kept.
                    if (stores != null) {
                        if (stores.length() != 0) {
                            List<StoreListInfo> listStoreInfo = new ArrayList<>();
                            for (int j = 0; j < stores.length(); j++) {
                                StoreListInfo info = new StoreListInfo();
                                JSONObject itemObj = stores.getJSONObject(j);
                                info.bindFrom(itemObj);
                                listStoreInfo.add(info);
                                if (info.ImageUrl != null && info.ImageUrl.length() > 0) {
                                    ImageView imgView = new ImageView(getApplicationContext());
                                    ImageLoader loader = new ImageLoader(getApplicationContext());
                                    loader.DisplayImage(info.ImageUrl, imgView);
                                }
                            }
                            cnxt.deleteAll(StoreListInfo.class);
                            cnxt.insertAll(listStoreInfo);
                        } else {
                            refCode = "Store list not found.";
                        }
                    } else {
                        refCode = "Store list not found.";
                    }

                    // Helper rows get the same photo calls as stores and promotion SKUs. An empty
                    // helper array is silent.
                    if (helpers != null) {
                        if (helpers.length() != 0) {
                            List<HelperInfo> listHelperInfo = new ArrayList<>();
                            for (int j = 0; j < helpers.length(); j++) {
                                HelperInfo info = new HelperInfo();
                                JSONObject itemObj = helpers.getJSONObject(j);
                                info.bindFrom(itemObj);
                                listHelperInfo.add(info);
                                if (info.Photo != null && info.Photo.length() > 0) {
                                    ImageView imgView = new ImageView(getApplicationContext());
                                    ImageLoader loader = new ImageLoader(getApplicationContext());
                                    loader.DisplayImage(info.Photo, imgView);
                                }
                            }
                            cnxt.deleteAll(HelperInfo.class);
                            cnxt.insertAll(listHelperInfo);
                        }
                    }

                    JSONArray requests;
                    JSONArray requestDetails;
                    JSONArray requestSetup;
                    // A failure outside the per-section handlers skips the remaining sections and the success message
                    try {
                        // If any of these three keys is absent, the exception jumps straight to
                        // the catch below. That skips requests, product extras, store comments and
                        // the success message.
                        requests = jsonObj.getJSONArray("Request");
                        requestDetails = jsonObj.getJSONArray("RequestDetail");
                        requestSetup = jsonObj.getJSONArray("RequestSetup");
                        if (requests != null) {
                            // Each request section has its own try, so a bad item in one records
                            // its message and the next section still runs.
                            try {
                                if (requests.length() != 0) {
                                    List<RequestInfo> listRequest = new ArrayList<>();
                                    for (int j = 0; j < requests.length(); j++) {
                                        RequestInfo info = new RequestInfo();
                                        JSONObject itemObj = requests.getJSONObject(j);
                                        info.bindFrom(itemObj);
                                        listRequest.add(info);
                                    }
                                    cnxt.deleteAll(RequestInfo.class);
                                    cnxt.insertAll(listRequest);
                                }
                            } catch (Exception ex) {
                                refCode = ex.getMessage();
                            }
                        }
                        if (requestDetails != null) {
                            try {
                                if (requestDetails.length() != 0) {
                                    List<RequestDetailInfo> listDetails = new ArrayList<>();
                                    for (int j = 0; j < requestDetails.length(); j++) {
                                        RequestDetailInfo info = new RequestDetailInfo();
                                        JSONObject itemObj = requestDetails.getJSONObject(j);
                                        info.bindFrom(itemObj);
                                        listDetails.add(info);
                                    }
                                    cnxt.deleteAll(RequestDetailInfo.class);
                                    cnxt.insertAll(listDetails);
                                }
                            } catch (Exception ex) {
                                refCode = ex.getMessage();
                            }
                        }
                        if (requestSetup != null) {
                            try {
                                if (requestSetup.length() != 0) {
                                    List<RequestDetailSetup> listSetups = new ArrayList<>();
                                    for (int j = 0; j < requestSetup.length(); j++) {
                                        RequestDetailSetup info = new RequestDetailSetup();
                                        JSONObject itemObj = requestSetup.getJSONObject(j);
                                        info.bindFrom(itemObj);
                                        listSetups.add(info);
                                    }
                                    cnxt.deleteAll(RequestDetailSetup.class);
                                    cnxt.insertAll(listSetups);
                                }
                            } catch (Exception ex) {
                                refCode = ex.getMessage();
                            }
                        }
                        // Product extras have no try of their own. A parse or database failure
                        // here jumps to the outer catch and skips store comments and the success
                        // message.
                        if (productMores != null) {
                            if (productMores.length() != 0) {
                                List<ProductMoreInfo> listProductMores = new ArrayList<>();
                                for (int j = 0; j < productMores.length(); j++) {
                                    ProductMoreInfo info = new ProductMoreInfo();
                                    JSONObject itemObj = productMores.getJSONObject(j);
                                    info.bindFrom(itemObj);
                                    listProductMores.add(info);
                                }
                                cnxt.deleteAll(ProductMoreInfo.class);
                                cnxt.insertAll(listProductMores);
                            }
                        }
                        try {
                            // Store comment rows are saved first, and then each row's Perfectstore
                            // text is run as an SQL statement on the local database.
                            if (storeComments != null) {
                                if (storeComments.length() != 0) {
                                    List<StoreCommentInfo> listStoreComments = new ArrayList<>();
                                    for (int j = 0; j < storeComments.length(); j++) {
                                        StoreCommentInfo info = new StoreCommentInfo();
                                        JSONObject itemObj = storeComments.getJSONObject(j);
                                        info.bindFrom(itemObj);
                                        listStoreComments.add(info);
                                    }
                                    cnxt.deleteAll(StoreCommentInfo.class);
                                    cnxt.insertAll(listStoreComments);

                                    if (listStoreComments.size() > 0) {
                                        for (StoreCommentInfo item : listStoreComments) {
                                            try {
                                                // Each statement runs in its own try, so one failing
                                                // statement records its message while the rest still
                                                // execute, in array order.
                                                cnxt.execSQL(item.Perfectstore);
                                            } catch (Exception ex) {
                                                refCode = ex.getMessage();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            refCode = ex.getMessage();
                        }

                        // The success text is set only if nothing since the start of
                        // onHandleIntent has left a non-blank message, and that includes the
                        // device ID step.
                        if (StringUtils.IsNullOrWhiteSpace(refCode))
                            refCode = "Tải dữ liệu thành công";
                    } catch (Exception ex) {
                        refCode = ex.getMessage();
                    }
                } else {
                    refCode = resJson;
                }
            }
        } catch (JSONException e) {
            // A JSON error whose response mentions IMEI passes the server text through as the
            // message; any other JSON error gets the generic code 001 text.
            if (!resJson.contains("IMEI"))
                refCode = "Error:  Vui lòng kiểm tra kết nối và thử lại. [Code: 001]";
            else
                refCode = resJson;
            e.printStackTrace();
        } catch (Exception ex) {
            Log.d("CHECK_ERR", ex.toString());
            ex.printStackTrace();
            // All other failures, such as a missing login object or a network exception, produce
            // the generic code 1605 message.
            refCode = "Error: Vui lòng kiểm tra kết nối và thử lại. [Code: 1605]";
        }
        // The broadcast is sent on every path, carrying whichever message was recorded last.
        send(refCode);
    }

    /**
     * Copies the file at the given URL into the mydir folder under the app's internal files
     * directory, using the given name. The address is first passed through the library's
     * serverUrl. Every exception is caught and logged, so callers cannot tell whether the copy
     * worked.
     */
    public void TryDownloadFile(String urlFileDownload, String urlFileTarget) {
        try {
            URL url = new URL(vn.com.welrinix.library.core.HttpUtils.serverUrl(urlFileDownload));
            URLConnection conexion = url.openConnection();
            conexion.connect();

            conexion.getContentLength();
            // The data is read through url.openStream, which opens its own connection rather than
            // reading from conexion. The buffer is 8192 bytes.
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            File SDCardRoot = new File(getFilesDir(), "mydir");
            // mkdir creates just the one folder level, and its parent, the files directory, is
            // supplied by getFilesDir.
            if (!SDCardRoot.exists()) {
                SDCardRoot.mkdir();
            }
            String targetFileName = urlFileTarget;
            // Opening a FileOutputStream truncates any earlier copy, so each run overwrites the
            // file rather than appending to it.
            OutputStream output = new FileOutputStream(SDCardRoot + "/" + targetFileName);
            byte data[] = new byte[1024];

            int count = 0;
            // Copies in chunks of up to 1024 bytes, writing only the count actually read, until
            // read returns -1 at end of stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }
    }
}
