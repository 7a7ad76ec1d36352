/*
 * Reads and writes the POSM tables of the local database (PosmQR, PosmResult, PosmShopResult,
 * PosmDetail, QRPosmDetail, MasterList) through the rawQuery, execSQL, insert, insertAll and
 * update helpers inherited from AuditContext. SQL is built by concatenation: text values pass
 * through sqlText for quoting, while ids and dates are appended as bare numbers. Per-day rows are
 * keyed by the integer date from Utility.TODAY(). getPosmQRModelByPosmQR turns a scanned QR code
 * into a PosmQRModel. CopyPosmHistory and AddPosmQRDataToLocalDB write a model's detail list back
 * as today's PosmResult rows, and getQRPosmDetails seeds four QRPosmDetail rows for each code and
 * date.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmInfo;
import vn.com.quademex.umer.entities.PosmQR;
import vn.com.quademex.umer.entities.PosmResultInfo;
import vn.com.quademex.umer.entities.PosmShopResult;
import vn.com.quademex.umer.entities.QRPosmDetailInfo;
import vn.com.quademex.umer.entities.models.PosmQRModel;
import vn.com.quademex.umer.entities.models.ViewPosmResultModel;

/**
 * Holds no state of its own; every method works on the database context handed to AuditContext by
 * the constructor.
 */
public class PosmQRController extends AuditContext {

    public PosmQRController(Context con) {
        super(con);
    }

    /**
     * Turns a value into an SQL literal: null becomes the unquoted keyword NULL, and anything else
     * is stringified and single-quoted with inner quotes doubled, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlText(Object value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public List<MasterListInfo> GetListPosmType(String posmCode) {
        String sql = "SELECT * FROM MasterList WHERE ListCode=" + sqlText(posmCode);
        return rawQuery(MasterListInfo.class, sql);
    }

    /**
     * posmtype is appended unquoted, so it must already be a valid literal for Ref_Id, such as a
     * number.
     */
    public List<MasterListInfo> GetListPosmCode(String posmtype) {
        String sql = "SELECT * FROM MasterList WHERE ListCode='POSMCODE1' AND Ref_Id=" + posmtype;
        return rawQuery(MasterListInfo.class, sql);
    }

    /**
     * Requires posmQR, and also posmShopResult whenever viewPosmResultDetails is non-null. Today's
     * existing rows for the shop are flagged first; the fresh rows inserted afterwards are not
     * touched by that update.
     */
    public void CopyPosmHistory(PosmQRModel posmQRModel) {
        int ShopId = posmQRModel.posmQR.ShopId;

        int currentPosmDate = Utility.TODAY();

        // Older rows are marked with Status -1 rather than deleted.
        String sql = "UPDATE PosmResult SET Status=-1 WHERE ShopId = " + ShopId + "  ANd PosmDate= " + currentPosmDate;
        execSQL(sql);

        if (posmQRModel.viewPosmResultDetails != null) {
            // The source date comes from the model's shop result and ends up in CopyFromPosmDate
            // below.
            int copyDate = posmQRModel.posmShopResult.PosmDate;

            List<PosmResultInfo> savedPosmResults = new ArrayList<>();

            for (int x = 0; x < posmQRModel.viewPosmResultDetails.size(); x++) {
                ViewPosmResultModel pr = posmQRModel.viewPosmResultDetails.get(x);
                PosmResultInfo prsi = new PosmResultInfo();
                prsi.ShopId = ShopId;
                prsi.PosmDate = currentPosmDate;

                // Value is filled only when ValueStr parses as an integer: "12" gives 12, while
                // "abc" or an empty string leaves Value null.
                if (pr.ValueStr != null && !pr.ValueStr.equalsIgnoreCase(""))
                    try {
                        prsi.Value = Integer.parseInt(pr.ValueStr);
                    } catch (Exception ex) {
                        prsi.Value = null;
                    }
                // The raw text is kept only for survey 10; every other survey stores only the
                // numeric Value.
                if (pr.SurveyId == 10)
                    prsi.ValueStr = pr.ValueStr;


                prsi.SurveyId = pr.SurveyId;
                prsi.isUploaded = 0;
                prsi.PosmId = pr.PosmId;
                savedPosmResults.add(prsi);
            }
            insertAll(savedPosmResults);

            // Affects only an existing PosmShopResult row for today; no row is created here.
            sql = "UPDATE PosmShopResult SET isCopy = 1, CopyFromPosmDate = " + copyDate + " WHERE PosmDate=" + currentPosmDate + " AND ShopId = " + ShopId;
            execSQL(sql);
        }
    }

    /**
     * Returns the first of today's shop results, or null only when rawQuery itself returns null.
     */
    public PosmShopResult GetPosmShopResult(int shopId) {
        String sql = "SELECT * FROM PosmShopResult WHERE PosmDate = " + Utility.TODAY() + " AND ShopId = " + shopId;
        List<PosmShopResult> results = rawQuery(PosmShopResult.class, sql);

        if (results != null)
            return results.get(0);
        else
            return null;
    }

    /**
     * Any exception along the way makes the method return null. The returned model carries posmQR
     * and viewPosmResultDetails but leaves posmShopResult unset.
     */
    public PosmQRModel getPosmQRModelByPosmQR(String qrcode) {
        int date = Utility.TODAY();
        PosmQRModel posmQRModel = null;


        try {
            posmQRModel = new PosmQRModel();
            String sql = "SELECT * FROM PosmQR WHERE QRCode  = " + sqlText(qrcode);
            List<PosmQR> posmQRs = rawQuery(PosmQR.class, sql);
            if (posmQRs == null)
                return null;

            // When several rows share the code, only the first is used.
            PosmQR posmQR = posmQRs.get(0);

            String sql2 = "SELECT * FROM Posm WHERE SETCODE = " + sqlText(posmQR.SetCode) + " order by Cate,Brand";
            List<PosmInfo> posmDetails = rawQuery(PosmInfo.class, sql2);


            // The LEFT JOINs keep every PosmDetail row of the QR's shop, so a detail with no
            // result for today still appears, with null Value and ValueStr.
            String sql3 = "Select pd.ShopId, p.PosmCode,  p.PosmName, p.Cate, p.Brand, pd.Name SurveyName ,p.Target, pr.Value, pr.ValueStr from PosmDetail pd LEFT JOIN Posm p ON pd.PSId = p.PosmId AND pd.ShopId = p.ShopId \n" +
                    "LEFT JOIN PosmResult pr ON pr.ShopId = pd.SHopId And pr.SurveyId = pd.SurveyId ANd pr.PosmId = pd.PSId And pr.PosmDate = " + date + "\n" +
                    "WHERE pd.ShopId = " + posmQR.ShopId + "\n" +
                    "Order by  p.PosmCode,p.Cate, p.Brand";

            List<ViewPosmResultModel> posmResults = rawQuery(ViewPosmResultModel.class, sql3);


            posmQRModel.viewPosmResultDetails = posmResults;
            posmQRModel.posmQR = posmQR;

        } catch (Exception ex) {
            return null;
        }

        return posmQRModel;
    }

    /**
     * The returned list holds one model whose PosmQR has only QRCode "Test" set; the
     * PosmShopResult query does not change what is returned.
     */
    public List<PosmQRModel> getPosmQRModelByDate(int ShopId, int date) {
        List<PosmQRModel> posmQRModes = new ArrayList<>();

        PosmQRModel posmQRModel = new PosmQRModel();
        PosmQR posmQR = new PosmQR();
        posmQR.QRCode = "Test";
        posmQRModel.posmQR = posmQR;
        posmQRModes.add(posmQRModel);
        String sql = "SELECT * FROM PosmShopResult WHERE ShopId = " + ShopId + " AND PosmDate= " + date;
        List<PosmShopResult> psrs = rawQuery(PosmShopResult.class, sql);


        return posmQRModes;
    }

    public List<PosmResultInfo> getPosmResultDetails(int shopId, int date) {
        String sql = "SELECT * FROM PosmResult WHERE ShopId = " + shopId + " AND PosmDate = " + date;
        List<PosmResultInfo> posmResults = rawQuery(PosmResultInfo.class, sql);

        // An empty result is mapped to null, so callers need only test for null.
        if (posmResults != null && posmResults.size() > 0)
            return posmResults;
        return null;

    }

    public void UpdatePosmResult(PosmResultInfo pri) {

        update(pri);
    }

    /**
     * Delete-then-insert works as an upsert keyed on PosmId, ShopId, PosmDate and SurveyId, which
     * keeps at most one row per key. ValueStr is not written.
     */
    public void AddPosmResult(PosmResultInfo pri) {

        String sql = "DELETE FROM PosmResult Where PosmId = " + pri.PosmId + " AND ShopId = " + pri.ShopId + " AND posmDate = " + pri.PosmDate + " " +
                " AND SurveyId = " + pri.SurveyId;
        execSQL(sql);
        sql = "INSERT INTO PosmResult(PosmId,SurveyId,PosmDate,Value,IsUploaded,ShopId) VALUES(@PosmId,@SurveyId,@PosmDate,@VLX,0,@ShopId)";
        // Placeholders are filled by plain text replacement, so PosmId 7 and SurveyId 2 give
        // VALUES(7,2,...). A null Value becomes the text null, which SQL reads as NULL.
        sql = sql.replace("@ShopId", "" + pri.ShopId).replace("@PosmId", "" + pri.PosmId).replace("@SurveyId", "" + pri.SurveyId)
                .replace("@PosmDate", "" + pri.PosmDate).replace("@VLX", "" + pri.Value);

        execSQL(sql);
        Log.d("CHECK_POSM_QR", "Added: " + JsonUtils.toJson(pri));
    }

    /**
     * An exception, including one from a null list, ends the loop and is only logged: rows already
     * updated stay updated and the rest are skipped.
     */
    public void UpdatePosmQRDetails(List<QRPosmDetailInfo> qrPosmDetailInfos) {
        try {
            for (int x = 0; x < qrPosmDetailInfos.size(); x++) {
                QRPosmDetailInfo qrd = qrPosmDetailInfos.get(x);
                update(qrd);
            }
        } catch (Exception ex) {
            Log.d("CHECK_POSM", ex.toString());
        }

    }

    public void UpdatePosmQR(PosmQR posmQR) {
        // Every descriptive column of the row matching QRCode is overwritten; ShopId goes in as a
        // bare number.
        String sql = "UPDATE PosmQR SET ShopId = " + posmQR.ShopId + ", ShopName = " + sqlText(posmQR.ShopName) + ", ShopAddress = " + sqlText(posmQR.ShopAddress)
                + ", LastUpdated = " + sqlText(posmQR.LastUpdated) + ", SupplierPhone = " + sqlText(posmQR.SupplierPhone) + ", ProdDate = " + sqlText(posmQR.ProdDate)
                + ", WarrantyNote = " + sqlText(posmQR.WarrantyNote) + ", PosmType=" + sqlText(posmQR.PosmType) + ", PosmCode=" + sqlText(posmQR.PosmCode)
                + "    WHERE QRCode = " + sqlText(posmQR.QRCode);
        // The statement and the object's JSON are logged before execution, so they appear even if
        // execSQL then fails.
        Log.d("CHECK_QR", sql);
        Log.d("CHECK_QR", "==================================");
        Log.d("CHECK_QR", JsonUtils.toJson(posmQR));
        Log.d("CHECK_QR", "==================================-------------------=================");
        execSQL(sql);
    }

    public void AddPosmQR(PosmQR posmQR) {
        insert(posmQR);
    }

    public List<PosmQR> GetPosmQR_Shop(int shopId) {
        String sql = "SELECT * FROM PosmQR WHERE ShopId = " + shopId;
        List<PosmQR> posmQRs = rawQuery(PosmQR.class, sql);
        // An empty result becomes null, the same as getPosmResultDetails.
        if (posmQRs != null && posmQRs.size() > 0)
            return posmQRs;
        else
            return null;
    }

    /**
     * Returns the first row with this code, or null when there is none.
     */
    public PosmQR GetPosmQR(String qrcode) {
        String sql = "SELECT * FROM PosmQR WHERE QRCode = " + sqlText(qrcode);
        List<PosmQR> posmQRs = rawQuery(PosmQR.class, sql);

        if (posmQRs != null && posmQRs.size() > 0) {
            return posmQRs.get(0);
        } else
            return null;
    }

    /**
     * Uses the same per-row conversion as CopyPosmHistory, but inserts the PosmQR row first and
     * does not flag older results.
     */
    public void AddPosmQRDataToLocalDB(PosmQRModel posmQRModel) {

        insert(posmQRModel.posmQR);
        if (posmQRModel.viewPosmResultDetails != null) {
            int ShopId = posmQRModel.posmQR.ShopId;

            int currentPosmDate = Utility.TODAY();
            // posmShopResult must be set whenever details are present, because its PosmDate is
            // read here.
            int copyDate = posmQRModel.posmShopResult.PosmDate;

            List<PosmResultInfo> savedPosmResults = new ArrayList<>();

            for (int x = 0; x < posmQRModel.viewPosmResultDetails.size(); x++) {
                ViewPosmResultModel pr = posmQRModel.viewPosmResultDetails.get(x);
                PosmResultInfo prsi = new PosmResultInfo();
                prsi.ShopId = ShopId;
                prsi.PosmDate = currentPosmDate;

                if (pr.ValueStr != null && !pr.ValueStr.equalsIgnoreCase(""))
                    try {
                        prsi.Value = Integer.parseInt(pr.ValueStr);
                    } catch (Exception ex) {
                        prsi.Value = null;
                    }
                if (pr.SurveyId == 10)
                    prsi.ValueStr = pr.ValueStr;


                prsi.SurveyId = pr.SurveyId;
                prsi.isUploaded = 0;
                prsi.PosmId = pr.PosmId;
                // Status -2 sets these rows apart from the -1 that CopyPosmHistory gives older
                // rows.
                prsi.Status = -2;
                savedPosmResults.add(prsi);
            }
            insertAll(savedPosmResults);
        }
    }

    /**
     * getQRPosmDetails already seeds rows when none exist and returns null only after an
     * exception, so this branch runs only after such a failure.
     */
    public void GenerateQRPosmDetails(String tagId, int auditDate, int ShopId) {
        List<QRPosmDetailInfo> qrPosmDetailInfos = getQRPosmDetails(tagId, auditDate, ShopId);
        if (qrPosmDetailInfos == null) {
            qrPosmDetailInfos = new ArrayList<>();
            // x runs from 1 to 4, giving SurveyId values 1, 2, 3 and 4.
            for (int x = 1; x < 5; x++) {
                QRPosmDetailInfo qrd = new QRPosmDetailInfo();
                qrd.PosmDate = auditDate;
                qrd.QRCode = tagId;
                qrd.ShopId = ShopId;
                qrd.SurveyId = x;
                qrPosmDetailInfos.add(qrd);
            }
            insertAll(qrPosmDetailInfos);
        }
    }

    /**
     * The lookup uses only QRCode and PosmDate; ShopId is used only when new rows are seeded. When
     * rawQuery returns null, four rows with SurveyId 1 to 4 are inserted and returned. Any
     * exception is logged and yields null.
     */
    public List<QRPosmDetailInfo> getQRPosmDetails(String tagId, int auditDate, int ShopId) {
        try {
            String sql = "SELECT * FROM QRPosmDetail WHERE QRCode = " + sqlText(tagId) + " AND PosmDate = " + auditDate;
            List<QRPosmDetailInfo> qrPosmDetailInfos = rawQuery(QRPosmDetailInfo.class, sql);

            if (qrPosmDetailInfos != null)
                return qrPosmDetailInfos;
            else {
                List<QRPosmDetailInfo> qrPosmDetailInfoXs = new ArrayList<>();
                for (int x = 1; x < 5; x++) {
                    QRPosmDetailInfo qrd = new QRPosmDetailInfo();
                    qrd.PosmDate = auditDate;
                    qrd.QRCode = tagId;
                    qrd.ShopId = ShopId;
                    qrd.SurveyId = x;
                    qrPosmDetailInfoXs.add(qrd);
                }

                insertAll(qrPosmDetailInfoXs);
                return qrPosmDetailInfoXs;
            }


        } catch (Exception ex) {
            Log.d("CHECK_QRPOSM", ex.toString());
            return null;
        }
    }

    /**
     * Empties PosmQR only; PosmResult and the other tables are left as they are.
     */
    public void DEV_clean() {
        String sql = "DELETE FROM PosmQR";
        execSQL(sql);
    }
}
