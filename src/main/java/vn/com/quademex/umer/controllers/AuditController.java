/*
 * Reads and writes the app's local audit database through the rawQuery, execSQL, insert, insertAll
 * and update helpers inherited from AuditContext. Every query is assembled by string concatenation
 * or placeholder replacement, and results are mapped onto entity classes. One audit row exists per
 * shop, day and promotion (AuditResult): autoCreate or getAudit creates these rows. setInput
 * writes the SKU entries, ActionData and updateIsDisplay record outcomes, and setDone and Save
 * lock the rows. getUpload2021 lists finished, not yet uploaded work, and the set...Uploaded
 * methods then flag it as sent. POSM and SOS survey results follow the same pattern of
 * get-or-create, fill, list pending and mark uploaded, all keyed by shop id and an integer day.
 */
package vn.com.quademex.umer.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditDetailV2;
import vn.com.quademex.umer.entities.AuditDetailV2Info;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditPromotionResult;
import vn.com.quademex.umer.entities.AuditReportHistory;
import vn.com.quademex.umer.entities.AuditResultHistoryInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;
import vn.com.quademex.umer.entities.AuditSummaryInfo;
import vn.com.quademex.umer.entities.HelperInfo;
import vn.com.quademex.umer.entities.ItemResult1;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.ItemResult3;
import vn.com.quademex.umer.entities.ItemUpload;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.OutOfStockInfo;
import vn.com.quademex.umer.entities.PosmDetailInfo;
import vn.com.quademex.umer.entities.PosmDetailResult;
import vn.com.quademex.umer.entities.PosmInfo;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.PosmResultInfo;
import vn.com.quademex.umer.entities.PosmSetCodeObj;
import vn.com.quademex.umer.entities.PosmShopResult;
import vn.com.quademex.umer.entities.ProductDescriptionInfo;
import vn.com.quademex.umer.entities.ProductTargetInfo;
import vn.com.quademex.umer.entities.PromotionInfo;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.ReceivedawardInfo;
import vn.com.quademex.umer.entities.SOSModel;
import vn.com.quademex.umer.entities.SOSResult;
import vn.com.quademex.umer.entities.SOSResultDetailInfo;
import vn.com.quademex.umer.entities.ShopFrameInfo;
import vn.com.quademex.umer.entities.ShopPromotionResult;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreSOSInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.entities.TaskActionDetails;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Declares no fields, so any state one method leaves for another lives in database tables such as
 * AuditResult, AuditSKUs, PosmResult and SOSResult. The order in which callers create, update,
 * lock and flag rows is therefore what carries a workflow forward.
 */
@SuppressWarnings("unchecked")
public class AuditController extends AuditContext {

    /**
     * Hands the Android context to AuditContext, which owns the database access the methods below
     * rely on.
     */
    public AuditController(Context context) {
        super(context);
    }

    /**
     * Returns only the first MasterList row whose ListCode is DATAPL. A null query result gives
     * null; when several rows share the code, all rows after index zero are ignored.
     */
    public MasterListInfo getDataPL()
    {

        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "SELECT *\tFROM MasterList WHERE ListCode = 'DATAPL' ");

        if(lst != null)
            return lst.get(0);
        else
            return null;

    }

    /**
     * Returns the Id of the first FORMULASWITCH row in MasterList. The code treats a null query
     * result as 0, so callers cannot tell a missing row from a row whose Id is 0.
     */
    public int GetFormulaSwitch() {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "Select * from MasterList where ListCode = 'FORMULASWITCH' ");
        if (lst != null) {
            return lst.get(0).Id;
        } else {
            return 0;
        }
    }

    /**
     * Returns every PromotionStore row for the shop. A null result, an empty result and any
     * exception all collapse to null, so callers need only one null check.
     */
    public List<PromotionStoreInfo> getPromotionStore(long shopId) {
        try {
            List<PromotionStoreInfo> lstPromotion = rawQuery(PromotionStoreInfo.class, "SELECT * FROM PromotionStore WHERE ShopId = " + shopId);

            if(lstPromotion != null && lstPromotion.size() > 0)
            {
                return lstPromotion;
            }
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * Get-or-create for the per-shop, per-day POSM header. An existing row is returned as stored;
     * otherwise a fresh row is built, inserted and returned. The surveyId argument is used only
     * when a new row is created.
     */
    public PosmShopResult getPosmShopResult(long shopId, int PosmDate, long surveyId){

        try {
            List<PosmShopResult> lstRS = rawQuery(PosmShopResult.class, "SELECT * FROM PosmShopResult WHERE ShopId = " + shopId + "  AND PosmDate = " + PosmDate);

            if(lstRS != null && lstRS.size() > 0)
            {
                return lstRS.get(0);
            }

            else
            {
                // New headers start with Status 0 and isUploaded 0, which is what
                // getLstPosmShopResultUpload and setPosmUploaded later test and change.
                PosmShopResult pResult = new PosmShopResult();
                pResult.ShopId = shopId;
                pResult.PosmDate = PosmDate;
                pResult.isUploaded = 0;
                pResult.SurveyId = surveyId;
                pResult.Status = 0;

                // The object is inserted before it is returned, so a second call for the same shop
                // and day finds this row instead of creating another one.
                insert(pResult);

                return pResult;
            }

        } catch (Exception ex) {

        }

        // Reached only when the query or insert threw, since both branches above return.
        return  null;
    }

    /**
     * Lists the shop's POSM headers for the day that are not yet uploaded; isUploaded counts as
     * pending when it is 0 or NULL. Both queries run before any check is made.
     */
    public List<PosmShopResult> getLstPosmShopResultUpload(long shopId, int PosmDate){

        try {

            List<PosmShopResult> lstCompleted = rawQuery(PosmShopResult.class, "SELECT * FROM PosmShopResult WHERE ShopId = " + shopId + "  AND PosmDate = " + PosmDate + " AND (isUploaded=0 or isUploaded is null)" );

            List<AuditResultInfo> lstauditResult = rawQuery(AuditResultInfo.class, "SELECT * FROM AuditResult WHERE ShopId = " + shopId + " And AuditDate= " + PosmDate + " And AuditResult = 'KTC'");

           // If any audit row for the same shop and day has AuditResult KTC, the method returns
           // null even when pending headers exist, which keeps that day's POSM data out of the
           // upload.
           if( lstauditResult != null && lstauditResult.size() > 0)
           {
               return null;
           }


            return lstCompleted;

        } catch (Exception ex) {

        }

        return  null;

    }

    /**
     * Returns the TaskActionDetails rows for the shop and day once the TaskAction query has given
     * a non-null result. The detail rows are not filtered by any upload flag; only the header
     * query checks isUpload.
     */
    public List<TaskActionDetails> getLstTaskActionUpload(long shopId, int PosmDate){

        try {

            List<TaskAction> lstCompleted = rawQuery(TaskAction.class, "SELECT * FROM TaskAction WHERE ShopId = " + shopId + "  AND AuditDate = " + PosmDate + " AND (isUpload = 0  or isUpload is null)" );


            // Any non-null header list passes this test, so the details are loaded whenever the
            // query itself succeeded.
            if( lstCompleted != null)
            {
                List<TaskActionDetails> lstD = rawQuery(TaskActionDetails.class, "SELECT * FROM TaskActionDetails WHERE ShopId = " + shopId + "  AND AuditDate = " + PosmDate );

                Log.d("CHECK_TA", "lst.size details .... " + JsonUtils.toJson(lstD));

                return lstD;
            }


            return  null;

        } catch (Exception ex) {

            Log.d("CHECK_TA", ex.toString());

        }

        return  null;

    }

    /**
     * Flags every TaskAction row for the shop and day as uploaded. This is meant to run after
     * getLstTaskActionUpload has been sent, because that method's header query stops matching
     * afterwards.
     */
    public void setTaskActionloaded(long shopId, int date){
        String updateSQL = "update TaskAction set isUpload=1 where ShopId="+shopId+" and AuditDate="+date+" ";
        execSQL(updateSQL);
    }


    /**
     * Overwrites Status on the POSM header for the shop and day; any exception from execSQL is
     * swallowed.
     */
    public void UpdatePosmShopStatus(long shopId, int PosmDate, int val) {

        try {

            Log.d("CHECK_POSM", "UPDATE POSM STATUS: " + val);

            String dSql = "UPDATE PosmShopResult SET Status = " + val + " WHERE ShopId = " + shopId + "  AND PosmDate = " + PosmDate;

            execSQL(dSql);
        } catch (Exception ex) {

        }

    }

    /**
     * Returns the distinct SetCode values of the shop's POSM items as plain strings. The result is
     * never null: a null or empty query result yields an empty list.
     */
    public List<String> getPosmSetCode(long shopId) {

        List<PosmInfo> lstSetCode = rawQuery(PosmInfo.class, "SELECT DISTINCT(SetCode)  FROM Posm WHERE ShopId = " + shopId);

        List<String> setCodes = new ArrayList<>();



        if (lstSetCode != null && lstSetCode.size() > 0) {

            for(int i = 0; i< lstSetCode.size(); i++)
            {
                setCodes.add(lstSetCode.get(i).SetCode);
            }

        }

        return setCodes;
    }

    /**
     * Same distinct set codes, each paired through a LEFT JOIN with the Id of the MasterList row
     * whose Code equals the set code. Codes with no MasterList match come back with a null Id.
     */
    public List<PosmSetCodeObj> getPosmSetCodeAdapter(long shopId) {

        List<PosmSetCodeObj> lstSetCode = rawQuery(PosmSetCodeObj.class, "SELECT DISTINCT(SetCode) as SetCode, ml.Id as Id  FROM Posm p " + "LEFT JOIN  MasterList ml ON ml.Code = p.SetCode " + " WHERE p.ShopId = " + shopId);

        return lstSetCode;
    }

    /**
     * Lists the distinct audit days, newest first, that have finished (isDone 1) and displayed
     * (IsDisplay 1) audit rows whose result is not KTC.
     */
    public List<AuditResultInfo> getAuditResultOOS() {
        List<AuditResultInfo> lstDateAudit = rawQuery(AuditResultInfo.class, "select distinct AuditDate from AuditResult where AuditResult <> 'KTC' and isDone = 1 and IsDisplay = 1 order by AuditDate desc");
        return lstDateAudit;
    }

    /**
     * For one audit day, lists the distinct shops and their stored name and address from finished,
     * displayed, non-KTC audit rows.
     */
    public List<AuditResultInfo> getAuditResultOOS(int auditDate) {
        List<AuditResultInfo> lstDateAudit = rawQuery(AuditResultInfo.class, "select distinct ShopId,AuditDate,ShopName,Address from AuditResult where AuditResult <> 'KTC' and isDone = 1 and IsDisplay = 1 and AuditDate = " + auditDate);
        return lstDateAudit;
    }

    /**
     * Fetches MasterList rows for one list code and one Id; the type text is placed between quotes
     * directly.
     */
    public List<MasterListInfo> ListMaster(String type, int id) {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "select * from MasterList where ListCode ='" + type + "' and Id = " + id);
        return lst;
    }

    public List<AuditResultHistoryInfo> getAuditHistory(long shopId) {
        List<AuditResultHistoryInfo> lstAH = rawQuery(
                AuditResultHistoryInfo.class,//Type of object
                "SELECT * FROM AuditResultHistory WHERE ShopId=@ShopId order by AuditDate desc"
                        .replace("@ShopId", shopId + ""));
        return lstAH;
    }

    /**
     * Counts, per shop, the audit rows for one day that are done and those that are not, returning
     * them in the Locked and Unlocked fields.
     */
    public List<ItemResult3> CheckAudit(long dateMillis) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        Date date = new Date(dateMillis);
        // The millisecond timestamp is turned into an eight-digit yyyyMMdd number in the device
        // time zone, the same integer form AuditDate uses elsewhere in this class.
        int auditDate = Integer.parseInt(dateFormat.format(date));
        // Each UNION ALL branch contributes one count and a 0 for the other column, so SUM per
        // shop merges them. For example, a shop with 3 rows where isDone is 1 and 1 row where it
        // is NULL gives Locked 3, Unlocked 1. The explicit IS NULL test is needed because NULL <>
        // 1 is not true in SQL.
        List<ItemResult3> lst = rawQuery(
                ItemResult3.class,//Type of object
                ("SELECT ShopId,SUM(Locked) AS Locked,SUM(Unlocked) AS Unlocked FROM( " +
                        //Locked
                        "SELECT ShopId,COUNT(*) AS Locked, 0 AS Unlocked FROM AuditResult WHERE isDone = 1 AND AuditDate=@AuditDate GROUP BY ShopId " +
                        "UNION ALL " +
                        //Unlocked
                        "    SELECT ShopId,0 AS Locked, COUNT(*) AS Unlocked FROM AuditResult " +
                        "WHERE (isDone is NULL OR isDone <> 1) AND AuditDate=@AuditDate GROUP BY ShopId " +
                        ") t1 GROUP BY ShopId")
                        .replace("@AuditDate", auditDate + ""));
        return lst;
    }

    /**
     * Lists every shop in StoreList with its CommandoResults Save value for the day as Locked. The
     * LEFT JOIN keeps shops without a result, and their Locked is NULL.
     */
    public List<ItemResult3> CheckCommandoAudit(long dateMillis) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(dateMillis);
        int auditDate = Integer.parseInt(dateFormat.format(date));
        List<ItemResult3> lst = rawQuery(
                ItemResult3.class,//Type of object
                "select s.ShopId, cr.Save as Locked  From StoreList s LEFT JOIN CommandoResults cr on cr.ShopId = s.ShopId and cr.AuditDate=@AuditDate"
                        .replace("@AuditDate", auditDate + ""));
        return lst;
    }

    /**
     * Same per-shop listing as CheckCommandoAudit, but Locked is read from
     * CommandoResultInfo.isLocked.
     */
    public List<ItemResult3> CheckCommandoAuditV2(long dateMillis) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(dateMillis);
        int auditDate = Integer.parseInt(dateFormat.format(date));
        List<ItemResult3> lst = rawQuery(
                ItemResult3.class,//Type of object
                "select s.ShopId, cr.isLocked as Locked  From StoreList s LEFT JOIN CommandoResultInfo cr on cr.ShopId = s.ShopId and cr.AuditDate=@AuditDate"
                        .replace("@AuditDate", auditDate + ""));
        return lst;
    }

    /**
     * Fixed list code CustomerAccept; the overloads below take the code as an argument.
     */
    public List<MasterListInfo> getMasterList() {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "Select * from MasterList where ListCode='CustomerAccept'");
        return lst;
    }

    /**
     * MasterList rows for one list code, ordered by Id so repeated calls give a stable order.
     */
    public List<MasterListInfo> getMasterList(String listCode) {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "Select * from MasterList where ListCode='" + listCode + "' order by Id");
        return lst;
    }

    /**
     * The listCode argument is not part of the query; it always reads the SHOPFORMAT list,
     * filtered by Id.
     */
    public List<MasterListInfo> getShopFormat(String listCode, int id) {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "Select * from MasterList where ListCode='SHOPFORMAT' AND Id = " + id);
        return lst;
    }

    /**
     * MasterList rows for one list code restricted to one Ref_Id, ordered by Id.
     */
    public List<MasterListInfo> getMasterList(String listCode, int refId) {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "Select * from MasterList where ListCode='" + listCode + "' and Ref_Id =" + refId + " order by Id");
        return lst;
    }

    /**
     * Builds a SQL IN list from the codes and returns every MasterList row whose ListCode is in
     * it.
     */
    public List<MasterListInfo> getMasterListArray(String[] listCode)
    {
        StringBuilder listCodeStr = new StringBuilder();

        // This early return keeps the substring below from running on an empty builder, where
        // cutting off the last character would throw.
        if(listCode.length == 0)
            return rawQuery(MasterListInfo.class, "select * from MasterList m where m.ListCode in " + ("('')"));

        for (String item : listCode)
        {
            // Each code is quoted and followed by a comma. For example, codes A and B build
            // 'A','B',; the substring below drops the final comma, giving ('A','B').
            listCodeStr.append("'").append(item).append("',");
        }


        String sql_query = "select * from MasterList m where m.ListCode in " + ("(" + listCodeStr.toString().substring(0, listCodeStr.toString().length() - 1) + ")");

        Log.d("getMasterListArray",sql_query);

        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, sql_query);
        return lst;
    }

    /**
     * Returns the FRAME entries of MasterList that the promotion's SKUs use for this shop's
     * format; the format comes from a nested lookup in StoreList.
     */
    public List<MasterListInfo> GetListFrameByPromotion(long shopId, int promotionId) {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "Select * from MasterList md where md.ListCode='FRAME' and md.Id in " + "(select distinct ps.FrameId from PromotionSKU ps where ps.PromotionId =" + promotionId + " and ps.ShopFormatId=" + "(select ss.ShopFormatId from StoreList ss where ss.ShopId=" + shopId + ")) ");
        return lst;
    }

    /**
     * Lists the frames of the shop's displayed audit rows for one day, with the audit id,
     * registration flag, promotion and the first matching promotion name.
     */
    public List<ShopFrameInfo> GetListFrameByShop(long shopId, int AuditDate, int promotionId, int NumOfPromotion) {
        String sql_query = "Select distinct ar._id AuditId,ar.IsRegister, ar.ShopId,md.Id FrameId,md.Name FrameName,ar.PromotionId," + "(select pss.PromotionName from PromotionStore pss where pss.PromotionId=ar.PromotionId limit 1) PromotionName,ar.NumOfPromotion from MasterList md " + "left join PromotionSKU ps on ps.FrameId=md.Id " + "left join AuditResult ar on (ar.PromotionId = ps.PromotionId and ps.ShopFormatId=(select ss.ShopFormatId from StoreList ss where ss.ShopId=" + shopId + ")) " + "where md.ListCode='FRAME' and ar.AuditDate=" + AuditDate + " and ar.ShopId=" + shopId + " and ar.IsDisplay=1";

        // A promotionId or NumOfPromotion of 0 or below means no filter on that column, so passing
        // 0 for both returns all frames of the day.
        if (promotionId > 0) {//lay theo chuong trinh
            sql_query += " and ar.PromotionId=" + promotionId;
        }
        if (NumOfPromotion > 0) {
            sql_query += " and ar.NumOfPromotion=" + NumOfPromotion;
        }
        List<ShopFrameInfo> lst = rawQuery(
                ShopFrameInfo.class//Type of object
                , sql_query);
        return lst;
    }

    /**
     * Removes every AuditDetailU row of one audit.
     */
    public void DeleteAuditDetail(long auditId) {
        execSQL("Delete from AuditDetailU where AuditId=" + auditId);
    }

    /**
     * Recomputes a shop's daily totals from its entered SKUs and writes them onto the AuditResult
     * rows through ActionData. Rows whose result is KTC are left out by the query.
     */
    public void Calculator(long shopId, int AuditDate) {
        Double Quantity = null, QuantityTarget = null;
        String sql_query = " select ar._id AuditId, ps.PromotionName,ps.NumOfPromotion,ar.AuditResult,ar.IsDisplay,ar.PromotionId from " + " AuditResult ar left join PromotionStore ps on (ps.PromotionId=ar.PromotionId and ps.NumOfPromotion=ar.NumOfPromotion and ps.ShopId=ar.ShopId) " + "where ar.ShopId=" + shopId + " and AuditDate=" + AuditDate + " and AuditResult<>'KTC'";
        List<AuditSummaryInfo> lstAuditResult = new ArrayList<>();

        lstAuditResult = rawQuery(AuditSummaryInfo.class,//Type of object
                sql_query);
        if (lstAuditResult != null && lstAuditResult.size() > 0) {
            // lstProduct counts distinct products across all of the day's audits, and
            // lstProductOSA counts those with some facing or quantity, so a product under two
            // promotions counts once.
            List<Long> lstProductOSA = new ArrayList<>();
            List<Long> lstProduct = new ArrayList<>();
            for (AuditSummaryInfo item : lstAuditResult) {
                if (item.equals("KTC")) {
                    ActionData(shopId, AuditDate, item.PromotionId, item.NumOfPromotion, "AuditResult", "Ko TB");
                } else if (item.IsDisplay != null && item.IsDisplay == 1) {
                    // Only rows with IsDisplay 1 feed the totals; other rows are marked through
                    // ActionData in the else branch below.
                    List<AuditSKUInfo> lstProductItem = GetProductByAuditIdV1(item.AuditId);
                    if (lstProductItem != null && lstProductItem.size() > 0) {
                        for (AuditSKUInfo itemPro : lstProductItem) {

                            if (!lstProduct.contains(itemPro.ProductId)) {
                                lstProduct.add(itemPro.ProductId);
                            }
                            // A product is counted as present when either Facing or Quantity is
                            // above zero; && binds tighter than ||, so each null check guards its
                            // own comparison.
                            if (itemPro.Facing != null && itemPro.Facing > 0 || itemPro.Quantity != null && itemPro.Quantity > 0) {
                                if (!lstProductOSA.contains(itemPro.ProductId)) {
                                    lstProductOSA.add(itemPro.ProductId);
                                }
                            }
                            // When both quantities are present, each product adds its entered
                            // quantity capped at its target. For example, quantity 7 with target 5
                            // adds 5, and quantity 3 with target 5 adds 3, giving 8 against a
                            // target of 10.
                            if (itemPro.Quantity != null && itemPro.QuantityTarget != null) {
                                if (itemPro.Quantity > itemPro.QuantityTarget) {
                                    Quantity = (Quantity != null ? Quantity : 0) + itemPro.QuantityTarget;
                                } else {
                                    Quantity = (Quantity != null ? Quantity : 0) + itemPro.Quantity;
                                }
                                QuantityTarget = (QuantityTarget != null ? QuantityTarget : 0) + itemPro.QuantityTarget;
                            } else {
                                // Without a quantity pair, facing is used with the same cap. A
                                // null Facing or FacingTarget makes the unboxing comparison throw;
                                // the catch then skips this product's contribution to Quantity.
                                try {
                                    if (itemPro.Facing > itemPro.FacingTarget) {
                                        Quantity = (Quantity != null ? Quantity : 0) + itemPro.FacingTarget;
                                    } else {
                                        Quantity = (Quantity != null ? Quantity : 0) + itemPro.Facing;
                                    }
                                } catch (Exception ex) {

                                }

                                // The facing target is still added when present, even if the
                                // facing comparison above threw.
                                if (itemPro.FacingTarget != null) {
                                    QuantityTarget = (QuantityTarget != null ? QuantityTarget : 0) + itemPro.FacingTarget;
                                }
                            }

                        }

                    }
                } else {
                    // Non-displayed rows get AuditResult set for their own promotion and round
                    // only, because promotionId and NumOfPromotion are passed.
                    ActionData(shopId, AuditDate, item.PromotionId, item.NumOfPromotion, "AuditResult", "Ko TB");
                }

            }
            // These four calls pass null for the promotion, so ActionData updates every
            // AuditResult row of the shop and day. Each promotion row therefore carries the same
            // shop-wide totals.
            ActionData(shopId, AuditDate, null, null, "OSA", String.valueOf(lstProductOSA.size()));
            ActionData(shopId, AuditDate, null, null, "OSATarget", String.valueOf(lstProduct.size()));
            // Quantity and QuantityTarget stay null when no product contributed. String.valueOf
            // then yields the text null, which ActionData stores in quotes.
            ActionData(shopId, AuditDate, null, null, "OOS", String.valueOf(Quantity));
            ActionData(shopId, AuditDate, null, null, "OOSTarget", String.valueOf(QuantityTarget));
        }

    }


    /**
     * Lists all of the shop's audit rows for the day with their promotion names and the OSA and
     * OOS figures that Calculator stores, including KTC rows.
     */
    public List<AuditResultInfo> AuditSummary(long shopId, int AuditDate) {

        String sql_query = " select ar._id, ps.PromotionName,ps.NumOfPromotion,ar.AuditResult,ar.IsDisplay,ar.PromotionId,ar.OSA,ar.OSATarget,ar.OOS,ar.OOSTarget from " +
                " AuditResult ar left join PromotionStore ps on (ps.PromotionId=ar.PromotionId and ps.NumOfPromotion=ar.NumOfPromotion and ps.ShopId=ar.ShopId) " +
                "where ar.ShopId=" + shopId + " and AuditDate=" + AuditDate;

        Log.d("AuditSummary",sql_query);

        List<AuditResultInfo> lstAuditResult = rawQuery(AuditResultInfo.class, sql_query);
        return lstAuditResult;
    }

    /**
     * Rounds half up to the given number of decimal places by scaling to a long. For example,
     * value 1.2345 with places 2 uses factor 100: 123.45 rounds to 123, which gives 1.23. A
     * negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Per market of one audit, sums the entered and target facing and quantity and counts the SKUs
     * as OSATarget; MarketId 90 is left out.
     */
    public List<AuditSKUInfo> GetMarketByAuditId(long auditId) {

        String sql_query = "select sum(Facing) Facing,sum(Quantity) Quantity,sum(FacingTarget) FacingTarget,sum(QuantityTarget) QuantityTarget,COUNT(*) OSATarget," + "c.MarketId,c.Market_vi MarketName from AuditSKUs ass left join Categories c on c.CateID=ass.CateID where ass.AuditId=" + auditId + " and c.MarketId !=90 group by c.MarketId,c.Market_vi";
        List<AuditSKUInfo> lstAudit = rawQuery(AuditSKUInfo.class,//Type of object
                sql_query);
        return lstAudit;
    }

    /**
     * Counts the audit's SKUs in one market that have Facing above 0, returned in the OSATarget
     * field.
     */
    public List<AuditSKUInfo> GetCountNoOSAByAuditId(long auditId, int marketId) {
        String sql_query = "select count(*) OSATarget from AuditSKUs ass " + "left join Categories c on c.CateID=ass.CateID where ass.AuditId=" + auditId + " and c.MarketId =" + marketId + " and ass.Facing >0";

        List<AuditSKUInfo> lstAudit = rawQuery(AuditSKUInfo.class,//Type of object
                sql_query);
        return lstAudit;
    }

    /**
     * Per-product facing and quantity figures of one audit with their targets, excluding MarketId
     * 90; Calculator consumes these rows.
     */
    public List<AuditSKUInfo> GetProductByAuditIdV1(long auditId) {
        String sql_query = "select ass.ProductId, Facing,Quantity,FacingTarget,QuantityTarget,c.MarketId from AuditSKUs ass left join Categories c on c.CateID=ass.CateID where ass.AuditId=" + auditId + " and c.MarketId !=90";
        List<AuditSKUInfo> lstAudit = rawQuery(AuditSKUInfo.class,//Type of object
                sql_query);
        return lstAudit;
    }

    /**
     * Lists the promotion's SKUs for the shop format, left-joined with what was already entered
     * for this audit and with any matching StockOut product. It then blanks repeated market and
     * brand labels for display.
     */
    public List<AuditSKUResult> GetProductByFrameByPromotion(long auditId, int promotionId, int frameId, int shopFormatId, int supplierId,String isQuantityG) {
        List<AuditSKUResult> lst = new ArrayList<>();

        String isQuantity = "";

        // When isQuantityG is "1", only unanswered SKUs remain: those with a quantity target above
        // 0 and no entered quantity, or with a facing target above 0 and no entered facing.
        if(isQuantityG.equals("1")){
            isQuantity = " and (( ps.Quantity >0 and ass.Quantity is null) or (ass.Facing is null and ps.Facing > 0))";
        }

        String frameIdStr = "";
        // A frameId of 0 or below lists SKUs from every frame of the promotion.
        if (frameId > 0) {
            frameIdStr = " and ps.FrameId=" + frameId;
        }

        // AuditId, PromotionId and FrameId are written into the select list as constants, so every
        // returned row carries the keys setInput needs when the row is saved back.
        String sql_query = "select distinct " + auditId + " as AuditId,ps.SKUId,ps.ProductId,ass.Facing,ass.Quantity,ps.Facing FacingTarget,ps.QuantityOOS QuantityOOSTarget,ps.Quantity QuantityTarget,ps.ProductName,c.MarketId,c.Brand,st.ProductId ProductIdOOS,c.Market_vi,c.CateID,"+promotionId+" PromotionId,"+frameId+" FrameId from PromotionSKU ps left join AuditSKUs ass on (ass.AuditId=" + auditId + " and ass.SKUId=ps.SKUId ) left join Categories c on c.CateID=ps.CateID " + "left join StockOut st on (st.SupplierId=" + supplierId + " and (st.ShopFormatId=" + shopFormatId + " or st.ShopFormatId is null) and st.ProductId=ps.ProductId) " + "where ps.ShopFormatId=" + shopFormatId + " and ps.PromotionId=" + promotionId + isQuantity  + frameIdStr + " order by c.MarketId,c.Brand";

        lst = rawQuery(AuditSKUResult.class, sql_query);//Type of object
        Log.d("sqlProductPromotion", sql_query);

        // Rows are ordered by market and brand, so equal labels are adjacent. After the loop,
        // Market_vi is kept only on the first row of each market run, and Brand only on the first
        // row of each brand run inside that market.
        if (lst != null && lst.size() > 0) {
            int mId = 0;
            String brand = null;

            for (int i = 0; i < lst.size(); i++) {
                if (i == 0) {
                    mId = lst.get(i).MarketId;
                    brand = lst.get(i).Brand;
                }
                try {
                    // Worked run with rows (M1,B1), (M1,B1), (M1,B2), (M2,B2). Row 1 loses both
                    // labels. Row 2 loses Market_vi and keeps B2, so brand becomes B2. Row 3
                    // starts a new market and keeps both labels.
                    if (lst.get(i).MarketId == mId && i > 0) {
                        lst.get(i).Market_vi = null;
                        // A null Brand makes equals throw; the catch leaves that row unchanged and
                        // the running brand as it was.
                        if (lst.get(i).Brand.equals(brand) && i > 0)
                            lst.get(i).Brand = null;
                        else
                            brand = lst.get(i).Brand;
                    } else {
                        mId = lst.get(i).MarketId;
                        brand = lst.get(i).Brand;
                    }
                } catch (Exception ex) {

                }
            }
        }
        return lst;
    }

    /**
     * Same SKU listing and label blanking as GetProductByFrameByPromotion, without the
     * unanswered-only filter.
     */
    public List<AuditSKUResult> GetProductByFrame(long auditId, int promotionId, int frameId, int shopFormatId, int supplierId) {
        List<AuditSKUResult> lst = new ArrayList<>();
        String frameIdStr = "";
        if (frameId > 0) {
            frameIdStr = " and ps.FrameId=" + frameId;
        }

        String sql_query = "select distinct " + auditId + " as AuditId,ps.SKUId,ps.ProductId,ass.Facing,ass.Quantity,ps.Facing FacingTarget,ps.QuantityOOS QuantityOOSTarget,ps.Quantity QuantityTarget,ps.ProductName,c.MarketId,c.Brand,st.ProductId ProductIdOOS,c.Market_vi,c.CateID,"+promotionId+" PromotionId,"+frameId+" FrameId from PromotionSKU ps left join AuditSKUs ass on (ass.AuditId=" + auditId + " and ass.SKUId=ps.SKUId ) left join Categories c on c.CateID=ps.CateID " + "left join StockOut st on (st.SupplierId=" + supplierId + " and (st.ShopFormatId=" + shopFormatId + " or st.ShopFormatId is null) and st.ProductId=ps.ProductId) " + "where ps.ShopFormatId=" + shopFormatId + " and ps.PromotionId=" + promotionId + frameIdStr + " order by c.MarketId,c.Brand";

        lst = rawQuery(AuditSKUResult.class, sql_query);//Type of object
        Log.d("sqlProductPromotion", sql_query);

        if (lst != null && lst.size() > 0) {
            int mId = 0;
            String brand = null;

            for (int i = 0; i < lst.size(); i++) {
                if (i == 0) {
                    mId = lst.get(i).MarketId;
                    brand = lst.get(i).Brand;
                }
                try {
                    if (lst.get(i).MarketId == mId && i > 0) {
                        lst.get(i).Market_vi = null;
                        if (lst.get(i).Brand.equals(brand) && i > 0)
                            lst.get(i).Brand = null;
                        else
                            brand = lst.get(i).Brand;
                    } else {
                        mId = lst.get(i).MarketId;
                        brand = lst.get(i).Brand;
                    }
                } catch (Exception ex) {

                }

            }

        }
        return lst;
    }

    /**
     * Same SKU query with the optional unanswered filter, which also selects FormulaCode and omits
     * QuantityOOSTarget. Labels are not blanked, so every row keeps its market and brand for
     * calculation.
     */
    public List<AuditSKUResult> GetProductByFrameByPromotionCalculator(long auditId, int promotionId, int frameId, int shopFormatId, int supplierId, String isQuantityG) {
        List<AuditSKUResult> lst = new ArrayList<>();

        String isQuantity = "";

        if(isQuantityG.equals("1")){
            isQuantity = " and (( ps.Quantity >0 and ass.Quantity is null) or (ass.Facing is null and ps.Facing > 0))";
        }

        String frameIdStr = "";
        if (frameId > 0) {
            frameIdStr = " and ps.FrameId=" + frameId;
        }

        String sql_query = "select distinct " + auditId + " as AuditId,ps.SKUId,ps.ProductId,ass.Facing,ass.Quantity,ps.Facing FacingTarget,ps.Quantity QuantityTarget,ps.ProductName,ps.FormulaCode,c.MarketId,c.Brand,st.ProductId ProductIdOOS,c.Market_vi,c.CateID,"+promotionId+" PromotionId,"+frameId+" FrameId from PromotionSKU ps left join AuditSKUs ass on (ass.AuditId=" + auditId + " and ass.SKUId=ps.SKUId ) left join Categories c on c.CateID=ps.CateID " + "left join StockOut st on (st.SupplierId=" + supplierId + " and (st.ShopFormatId=" + shopFormatId + " or st.ShopFormatId is null) and st.ProductId=ps.ProductId) " + "where ps.ShopFormatId=" + shopFormatId + " and ps.PromotionId=" + promotionId + isQuantity  + frameIdStr + " order by c.MarketId,c.Brand";

        lst = rawQuery(AuditSKUResult.class, sql_query);//Type of object

        return lst;
    }


    /**
     * Lists only the unanswered SKUs of one frame; here the frame filter and the missing-facing or
     * missing-quantity test are always applied, whatever frameId is.
     */
    public List<AuditSKUResult> GetProductByFrameByPromotion_logout(long auditId, int promotionId, int frameId, int shopFormatId, int supplierId) {
        List<AuditSKUResult> lst = new ArrayList<>();
        String sql_query = "select distinct " + auditId + " as AuditId,ps.SKUId,ps.ProductId,ass.Facing,ass.Quantity,ps.Facing FacingTarget," + "ps.Quantity QuantityTarget,ps.ProductName,c.Category," + "c.Brand,st.ProductId ProductIdOOS from PromotionSKU ps left join AuditSKUs ass on " + "(ass.AuditId=" + auditId + " and ass.SKUId=ps.SKUId ) left join Categories c on " + "c.CateID=ps.CateID left join StockOut st on (st.SupplierId=" + supplierId + " and " + "(st.ShopFormatId=" + shopFormatId + " or st.ShopFormatId is null) and st.ProductId=ps.ProductId) " + "where ps.ShopFormatId=" + shopFormatId + " and ps.PromotionId=" + promotionId + " and ps.FrameId=" + frameId + " and " + "((ass.Facing is null and ps.Facing >0) or (ass.Quantity is null and ps.Quantity >0))";
        lst = rawQuery(
                AuditSKUResult.class,//Type of object
                sql_query);
        return lst;
    }

    /**
     * First Helper row of the promotion, or null when there is none.
     */
    public HelperInfo getHelper(long promotionId) {
        List<HelperInfo> lst = rawQuery(HelperInfo.class, "Select * from Helper where PromotionId=" + promotionId);
        if (lst != null && lst.size() > 0)
            return lst.get(0);
        return null;
    }

    /**
     * Reads the Photo column of the first PromotionSKU row for the promotion and product into a
     * HelperInfo.
     */
    public HelperInfo getPosm(int promotionId, long productId) {
        List<HelperInfo> lst = rawQuery(HelperInfo.class, "Select ps.Photo " + " from PromotionSKU ps where ps.PromotionId=" + promotionId + " and ps.ProductId=" + productId);
        if (lst != null && lst.size() > 0)
            return lst.get(0);
        return null;
    }

    /**
     * Distinct shop and day pairs whose audit rows are marked uploaded.
     */
    public List<AuditResultInfo> ListClear() {
        List<AuditResultInfo> lst = rawQuery(AuditResultInfo.class, "Select distinct a.ShopId,a.AuditDate From AuditResult a where a.isUploaded=1");
        return lst;
    }

    /**
     * At most one locked audit row for the shop, day and promotion; a non-empty result means that
     * promotion is locked.
     */
    public List<AuditResultInfo> CheckAuditByPromotion(long ShopId, int AuditDate, long promotionId) {
        List<AuditResultInfo> lst = rawQuery(AuditResultInfo.class, "Select * from AuditResult where ShopId='" + ShopId + "' AND AuditDate=" + AuditDate + " AND PromotionId=" + promotionId + " AND isLocked=1 LIMIT 1");
        return lst;
    }

    public List<AuditResultInfo> GetAuditResultTop(long ShopId, int AuditDate) {
        List<AuditResultInfo> lst = rawQuery(AuditResultInfo.class, "Select * from AuditResult where ShopId=" + ShopId + " AND AuditDate=" + AuditDate);
        return lst;
    }

    /**
     * Get-or-create for an audit row keyed only by shop and day. Reading the first row is
     * attempted first, and a new row with just ShopId and AuditDate is inserted when that read
     * fails.
     */
    public AuditResultInfo GetAuditResult(long ShopId, int AuditDate) {
        String sql_query = "Select * from AuditResult where ShopId=" + ShopId + " AND AuditDate=" + AuditDate;
        try {
            // When the result has no first row, get(0) throws, so in practice creation happens in
            // the catch block below.
            if (rawQuery(AuditResultInfo.class, sql_query).get(0) != null) {
                return rawQuery(AuditResultInfo.class, sql_query).get(0);
            } else {
                AuditResultInfo item = new AuditResultInfo();
                item.ShopId = ShopId;
                item.AuditDate = AuditDate;
                insert(item);
                return rawQuery(AuditResultInfo.class, sql_query).get(0);
            }
        } catch (Exception ex) {
            // The fresh row is re-read after insert so the returned object carries the values the
            // database assigned, such as _id.
            AuditResultInfo item = new AuditResultInfo();
            item.ShopId = ShopId;
            item.AuditDate = AuditDate;
            insert(item);
            return rawQuery(AuditResultInfo.class, sql_query).get(0);
        }
    }

    /**
     * Writes one text value into one column of the shop's audit rows for a day. With promotionId
     * null the update covers every promotion of that day; otherwise it covers only the given
     * promotion and round.
     */
    public void ActionData(long ShopId, int AuditDate, Integer promotionId, Integer NumOfPromotion, String field, String value) {
        try {
            // Apostrophes are stripped from notes because the value is placed between single
            // quotes in the SQL below.
            if (field.equals("AuditNote"))
                value = value.replace("'", "");
            String sql_query = "";
            // Setting AuditResult to TC or KTC also clears isLocked, so the row can be edited
            // again.
            if (value != null && (value.equals("TC") || value.equals("KTC")) && field.equals("AuditResult")) {
                sql_query = "update AuditResult set " + field + " = '" + value + "' ,isLocked = 0 where ShopId=" + ShopId + " and AuditDate=" + AuditDate;
            } else {
                sql_query = "update AuditResult set " + field + " = '" + value + "' where ShopId=" + ShopId + " and AuditDate=" + AuditDate;
            }

            // NumOfPromotion is only consulted when promotionId is given; both must be supplied
            // together.
            if (promotionId != null) {
                sql_query += " and PromotionId=" + promotionId + " and NumOfPromotion=" + NumOfPromotion;
            }

            // A TC result does not overwrite rows already marked Dat or KDat. A null value reaches
            // value.equals here, throws, and is only logged.
            if (value.equals("TC") && field.equals("AuditResult")) {
                sql_query += " and AuditResult !='Dat' and AuditResult !='KDat'";
            }

            execSQL(sql_query);
        } catch (Exception ex) {
            Log.d("ErrorActionData",ex.toString());
        }
    }

    /**
     * Same column update as ActionData without the unlock and TC rules: any value is written as
     * given, and exceptions are swallowed silently.
     */
    public void RemoveAuditResult(long ShopId, int AuditDate, Integer promotionId, Integer NumOfPromotion, String field, String value) {
        try {
            if (field.equals("AuditNote"))
                value = value.replace("'", "");
            String sql_query = "";
            sql_query = "update AuditResult set " + field + " = '" + value + "' where ShopId=" + ShopId + " and AuditDate=" + AuditDate;
            if (promotionId != null) {
                sql_query += " and PromotionId=" + promotionId + " and NumOfPromotion=" + NumOfPromotion;
            }
            execSQL(sql_query);
        } catch (Exception ex) {

        }

    }

    /**
     * ProductDescription rows for one product code.
     */
    public List<ProductDescriptionInfo> _listProductDesc(String productCode) {

        List<ProductDescriptionInfo> res = rawQuery(ProductDescriptionInfo.class, "Select * from ProductDescription where ProductCode='" + productCode + "'");
        return res;
    }

    /**
     * Removes a shop's audit data for one day, SKU entries first and then the audit rows.
     */
    public void deleteShop(long shopId, int auditDate) {

        // This delete must run first: it finds the SKU rows through their AuditResult parent, and
        // once the parents are gone the EXISTS test would match nothing and the SKU rows would
        // remain.
        String DeleteSO = "Delete FROM AuditSKUs WHERE EXISTS(Select a._Id from AuditResult a where a.ShopId='" + shopId + "' AND a.AuditDate=" + auditDate + " AND a._Id=AuditSKUs.AuditID)";
        execSQL(DeleteSO);
        DeleteSO = "Delete from AuditResult where ShopId='" + shopId + "' AND AuditDate=" + auditDate;
        execSQL(DeleteSO);

    }

    /**
     * Danh sách target
     *
     * @param PromotionId
     * @return //ProductCode-Type-Target
     */
    public Map<String, Map<String, Double>> getPromotionSKU(long PromotionId) {
        // Unpivots the five target columns of PromotionSKU into rows of ProductCode, Type and
        // Target; a null target column produces no row for that type.
        String sql = "SELECT PromotionId,ProductCode,[Target],[Type] " + "FROM ( " + "SELECT PromotionId,ProductCode,OSATarget AS [Target],'OSA' AS [Type] FROM PromotionSKU where OSATarget IS NOT NULL AND PromotionId=@PromotionId " + "UNION ALL " + "SELECT PromotionId,ProductCode,SSDTTarget AS [Target],'SSDT' AS [Type] FROM PromotionSKU where SSDTTarget IS NOT NULL AND PromotionId=@PromotionId " + "UNION ALL " + "SELECT PromotionId,ProductCode,NPDTarget AS [Target],'NPD' AS [Type] FROM PromotionSKU where NPDTarget IS NOT NULL AND PromotionId=@PromotionId " + "UNION ALL " + "SELECT PromotionId,ProductCode,ProCTarget AS [Target],'ProC' AS [Type] FROM PromotionSKU where ProCTarget IS NOT NULL AND PromotionId=@PromotionId " + "UNION ALL " + "SELECT PromotionId,ProductCode,C2ATarget AS [Target],'C2A' AS [Type] FROM PromotionSKU where C2ATarget IS NOT NULL AND PromotionId=@PromotionId " + ") as t1";
        sql = sql.replace("@PromotionId", PromotionId + "");

        List<ProductTargetInfo> lst = rawQuery(
                ProductTargetInfo.class,//Type of object
                sql);

        // Result shape is ProductCode, then target type, then value. For example, a product P with
        // OSATarget 3 and NPDTarget 1 gives {P: {OSA: 3.0, NPD: 1.0}}, and an empty or null query
        // result gives an empty map.
        Map<String, Map<String, Double>> Targets = new HashMap<>();

        if (lst != null && lst.size() > 0) {

            for (ProductTargetInfo item : lst) {

                // The inner map is created on the first sighting of a product code. A later row
                // with the same code and type overwrites the earlier value.
                if (!Targets.containsKey(item.ProductCode)) {

                    Targets.put(item.ProductCode, new HashMap<String, Double>());

                }

                Targets.get(item.ProductCode).put(item.Type, item.Target);
            }
        }
        return Targets;
    }

    /**
     * Award rows for the shop and day that are not uploaded, where Uploaded is NULL or below 1;
     * the shop id is compared as a quoted string.
     */
    public List<ReceivedawardInfo> GetRecivedWard(long shopId, String AuditDate) {
        String sql = "SELECT * FROM Receivedaward WHERE (Uploaded IS NULL OR Uploaded<1) AND  ShopId=@ShopId AND AuditDate=@AuditDate";
        sql = sql.replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", AuditDate + "");

        List<ReceivedawardInfo> lst = rawQuery(
                ReceivedawardInfo.class,//Type of object
                sql);

        return lst;
    }

    /**
     * Award rows for the shop and day whose Year and Month are both above 0, which is how a saved
     * award row is recognised here.
     */
    public List<ReceivedawardInfo> CheckSaveRecivedWard(String shopId, String AuditDate) {
        String sql = "SELECT * FROM Receivedaward WHERE  ShopId=@ShopId AND AuditDate=@AuditDate AND Year>@Year And Month>@Month";
        sql = sql.replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", AuditDate).replace("@Year", "0").replace("@Month", "0");

        List<ReceivedawardInfo> lst = rawQuery(
                ReceivedawardInfo.class,//Type of object
                sql);

        return lst;
    }

    /**
     * Writes the whole entity back through the inherited update helper.
     */
    public void UpdateReceived(ReceivedawardInfo item) {
        update(item);
    }

    /**
     * Inserts an award row for the shop and day stamped with the current year and month, with
     * Uploaded 0.
     */
    public void CreateReceivedWard(long shopId, String auditDate) {

        Date today = new Date(System.currentTimeMillis());//Today

        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
        String sql_query = "Insert Into Receivedaward(ShopId,AuditDate,Year,Month,Uploaded) Values('" + shopId + "'," + auditDate + "," + (today.getYear() + 1900) + "," + (today.getMonth() + 1) + ",0)";

        execSQL(sql_query);

    }

    /**
     * Lay all auditResult chua upload
     *
     * @param ShopId
     * @param AuditDate
     * @return
     */
    public List<AuditResultInfo> getAudits(long ShopId, int AuditDate) {
        // Audit rows for one shop and day that are done (isDone treated as 0 when NULL) and not
        // yet uploaded.
        String sql = "SELECT * FROM AuditResult WHERE (ifnull(isDone,0)=1) AND (isUploaded IS NULL OR isUploaded <> 1) AND ShopId=@ShopId AND AuditDate=@AuditDate";
        sql = sql.replace("@ShopId", "'" + ShopId + "'").replace("@AuditDate", AuditDate + "");

        List<AuditResultInfo> lst = rawQuery(
                AuditResultInfo.class,//Type of object
                sql);

        return lst;
    }

    /**
     * Lay KM chua upload
     *
     * @param AuditDate
     * @return
     */
    public List<AuditResultInfo> getAuditsDate(int AuditDate) {
        // Same done and not-uploaded filter as getAudits, across all shops for one day.
        String sql = "SELECT * FROM AuditResult WHERE (ifnull(isDone,0)=1) AND (isUploaded IS NULL OR isUploaded <> 1) AND AuditDate=@AuditDate";
        sql = sql.replace("@AuditDate", AuditDate + "");

        List<AuditResultInfo> lst = rawQuery(
                AuditResultInfo.class,//Type of object
                sql);

        return lst;
    }

    /**
     * True when a row for the shop, day, promotion and round has isLocked 1; a NULL isLocked
     * counts as unlocked.
     */
    public boolean isLocked(long ShopId, int AuditDate, long PromotionId, int NumOfPromotion) {
        String sql = "SELECT * FROM AuditResult WHERE ifnull(isLocked,0)=1 AND ShopId='" + ShopId + "' AND AuditDate =" + AuditDate + " AND PromotionId=" + PromotionId + " AND NumOfPromotion=" + NumOfPromotion;
        List<AuditResultInfo> lst = rawQuery(
                AuditResultInfo.class,//Type of object
                sql);
        if (lst == null || lst.size() == 0)
            return false;
        return true;
    }

    /**
     * Every audit row with its promotion and shop names, newest day first and then by shop.
     */
    public List<AuditPromotionResult> getAuditReport() {

        List<AuditPromotionResult> lstReport = rawQuery(AuditPromotionResult.class, "SELECT ar.* ,ps.PromotionName,sl.ShopName FROM AuditResult AS ar  LEFT JOIN PromotionStore AS ps ON ps.PromotionID = ar.PromotionID AND ps.NumOfPromotion = ar.NumOfPromotion AND ps.ShopId = ar.ShopId LEFT JOIN StoreList AS sl ON sl.ShopId = ar.ShopId ORDER BY ar.[AuditDate] DESC,ar.ShopId");

        return lstReport;
    }

    public List<AuditReportHistory> getSupResult() {

        // One report row per audit row with null promotion columns, so it fits the same
        // AuditReportHistory shape as the promotion reports.
        List<AuditReportHistory> lstReport = rawQuery(AuditReportHistory.class, "SELECT ar.ShopId,sl.ShopName,ar.AuditDate,null as PromotionName,ar.isDone,ar.isLocked,ar.isUploaded,null as PromotionId  FROM AuditResult AS ar LEFT JOIN StoreList AS sl ON sl.ShopId = ar.ShopId ORDER BY ar.[AuditDate] DESC,ar.ShopId");

        return lstReport;
    }

    public List<AuditReportHistory> getAuditReportV2() {

        // Like the promotion report, with the QC result and summary from AuditResultHistory joined
        // by shop and day; DISTINCT removes rows the joins duplicate.
        List<AuditReportHistory> lstReport = rawQuery(AuditReportHistory.class,
                "SELECT DISTINCT ar.ShopId,sl.ShopName,ar.AuditDate,ps.PromotionName,ar.isDone,ar.isLocked,ar.isUploaded,ps.PromotionID as PromotionId , arh.QcResult, arh.Summary FROM" +
                        " AuditResult AS ar  LEFT JOIN PromotionStore AS ps ON ps.PromotionID = ar.PromotionID AND ps.NumOfPromotion = ar.NumOfPromotion AND ps.ShopId = ar.ShopId " +
                        "LEFT JOIN StoreList AS sl ON sl.ShopId = ar.ShopId LEFT JOIN AuditResultHistory arh ON arh.AuditDate = ar.AuditDate AND arh.ShopId = ar.ShopId ORDER BY ar.[AuditDate] DESC,ar.ShopId");

        return lstReport;
    }

    public List<AuditReportHistory> getCommandoResult() {

        // Commando results in the same report shape: isUpload is renamed isUploaded and the
        // promotion columns are null.
        List<AuditReportHistory> lstReport = rawQuery(AuditReportHistory.class,
                "select cr.ShopId,sl.ShopName,cr.AuditDate,null as PromotionName,cr.isDone,cr.isLocked,cr.isUpload as isUploaded ,null as PromotionId  from CommandoResultInfo as cr left join StoreList as sl on cr.ShopId = sl.ShopId");

        return lstReport;
    }

    public List<AuditPromotionResult> getAuditReport(int auditDate) {

        // Audit rows of one day that are still unlocked, where isLocked is NULL or 0, with
        // promotion and shop names.
        List<AuditPromotionResult> lstReport = rawQuery(AuditPromotionResult.class, "SELECT ar.* ,ps.PromotionName,sl.ShopName FROM AuditResult AS ar  LEFT JOIN PromotionStore AS ps ON ps.PromotionID = ar.PromotionID AND ps.NumOfPromotion = ar.NumOfPromotion AND ps.ShopId = ar.ShopId LEFT JOIN StoreList AS sl ON sl.ShopId = ar.ShopId where ar.AuditDate = " + auditDate + " and (ar.isLocked is null or ar.isLocked = 0) ORDER BY ar.[AuditDate] DESC,ar.ShopId");

        return lstReport;
    }

    /**
     * Promotion id, name and round of every PromotionStore row for the shop; the date computed
     * above is not used by this query.
     */
    public List<PromotionStoreInfo> getPromotionByShop(long shopId) {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String sql = "SELECT a.PromotionId,a.PromotionName,NumOfPromotion FROM PromotionStore a  Where a.ShopId=@ShopId";

        sql = sql.replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", date);

        List<PromotionStoreInfo> lstPromotion = rawQuery(
                PromotionStoreInfo.class,//Type of object
                sql);

        return lstPromotion;
    }

    /**
     * PromotionStore rows for a set of shops, each row carrying its ShopId.
     */
    public List<PromotionStoreInfo> getPromotionByListShop(List<Long> listShop) {
        StringBuilder listShopId = new StringBuilder();
        listShopId.append("(");

        // Null or empty input takes this path because building the list below would leave only a
        // closing bracket and an invalid query.
        if (listShop == null || listShop.size() == 0)
            return rawQuery(PromotionStoreInfo.class, "SELECT a.PromotionId,a.PromotionName,NumOfPromotion FROM PromotionStore a  Where a.ShopId in " + ("()"));

        for (Long item : listShop) {
            listShopId.append(item).append(",");
        }

        // For example, shops 3 and 8 build (3,8, and dropping the last character and appending a
        // bracket gives (3,8).
        String strListShop = (listShopId.toString().substring(0, listShopId.toString().length() - 1) + ")");
        String sql = "SELECT a.ShopId,a.PromotionId,a.PromotionName,NumOfPromotion FROM PromotionStore a  Where a.ShopId in " + strListShop;

        List<PromotionStoreInfo> lstPromotion = rawQuery(
                PromotionStoreInfo.class,//Type of object
                sql);

        return lstPromotion;
    }

    /**
     * Lists the shop's promotions with that day's audit row, if any, joined on promotion, shop and
     * round; promotions with no audit row come back with null audit columns.
     */
    public List<ShopPromotionResult> getShopPromotion(long shopId, int AuditDate, List<ShopPromotionResult> lstPromotion) {

        String sql = "SELECT DISTINCT ps.ShopId,ps.PromotionId, ps.PromotionName, ps.NumOfPromotion,ar.IsDisplay" +
                " ,ar._id AS AuditID,ar.AuditDate AS AuditDate,ar.AuditResult AS AuditResult,ar.IsLocked AS IsLocked,ar.IsRegister,ps.OptionsAudit" +
                ",ps.ParentCode,ps.Project,ps.IsPrimary" +
                " FROM PromotionStore AS ps" +
                " LEFT JOIN AuditResult AS ar ON ar.PromotionID = ps.PromotionID AND ar.ShopId = ps.ShopId AND ar.NumOfPromotion = ps.NumOfPromotion AND ar.AuditDate = @AuditDate" +
                " WHERE  ps.ShopId = @ShopId";
        sql = sql.replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", AuditDate + "");

        // Promotions whose OptionsAudit equals any value in lstPromotion are excluded, for example
        // and (( ps.OptionsAudit !='A' and ps.OptionsAudit !='B') or ps.OptionsAudit is null).
        if (lstPromotion != null && lstPromotion.size() > 0) {
            sql += " and ((";

            for (int i = 0; i < lstPromotion.size(); i++) {

                if (i > 0) {
                    sql += " and ";
                }
                sql += " ps.OptionsAudit !='" + lstPromotion.get(i).OptionsAudit + "'";
            }
            // The IS NULL branch is needed because != against NULL is not true in SQL, so
            // promotions without an OptionsAudit would otherwise be dropped.
            sql += ") or ps.OptionsAudit is null)";
        }

        List<ShopPromotionResult> lst = rawQuery(
                ShopPromotionResult.class,
                sql);

        return lst;
    }

    /**
     * Same listing and exclusion as the overload above, with the day taken from the audit object
     * and the rows ordered by ParentCode.
     */
    public List<ShopPromotionResult> getShopPromotion(long shopId, AuditResultInfo AuditInfo, List<ShopPromotionResult> lstPromotion) {

        String sql = "SELECT DISTINCT ps.ShopId,ps.PromotionId, ps.PromotionName, ps.NumOfPromotion,ar.IsDisplay" +
                " ,ar._id AS AuditID,ar.AuditDate AS AuditDate,ar.AuditResult AS AuditResult,ar.IsLocked AS IsLocked,ar.IsRegister,ps.OptionsAudit" +
                ",ps.ParentCode,ps.Project,ps.IsPrimary" +
                " FROM PromotionStore AS ps" +
                " LEFT JOIN AuditResult AS ar ON ar.PromotionID = ps.PromotionID AND ar.ShopId = ps.ShopId AND ar.NumOfPromotion = ps.NumOfPromotion AND ar.AuditDate = @AuditDate" +
                " WHERE  ps.ShopId = @ShopId";
        sql = sql.replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", AuditInfo.AuditDate + "");

        if (lstPromotion != null && lstPromotion.size() > 0) {
            sql += " and ((";

            for (int i = 0; i < lstPromotion.size(); i++) {

                if (i > 0) {
                    sql += " and ";
                }
                sql += " ps.OptionsAudit !='" + lstPromotion.get(i).OptionsAudit + "'";
            }
            sql += ") or ps.OptionsAudit is null)";
        }

        String appendSql = "";

        // Once the audit is done, only promotions that have an AuditResult row for the shop and
        // day are kept.
        if(AuditInfo.isDone != null && AuditInfo.isDone)
        {
            appendSql = " and exists(select 1 from AuditResult as r where r.ShopId= "+shopId+" and r.PromotionId = ps.PromotionId and AuditDate = "+AuditInfo.AuditDate +")";
        }

        List<ShopPromotionResult> lst = rawQuery(
                ShopPromotionResult.class,
                sql + appendSql + " order by ps.ParentCode");

        return lst;
    }


    /**
     * Groups the shop's first-round promotions by OptionsAudit. The count of promotions per group
     * is returned in the AuditDate field, since the entity has no count column.
     */
    public List<ShopPromotionResult> getPromotionGroup(long shopId) {
        String sql = "SELECT  ps.OptionsAudit,ps.NumOfPromotion,count(ps.PromotionId) AuditDate" +
                " FROM PromotionStore AS ps" +
                " WHERE  ps.ShopId = @ShopId and ps.OptionsAudit IS NOT NULL and ps.NumOfPromotion=1 GROUP BY ps.OptionsAudit,ps.NumOfPromotion";
        sql = sql.replace("@ShopId", "'" + shopId + "'");

        List<ShopPromotionResult> lst = rawQuery(
                ShopPromotionResult.class,//Type of object
                sql);

        return lst;
    }

    /**
     * Same grouping for the audit's shop; once the audit is done, only promotions with an
     * AuditResult row that day are counted.
     */
    public List<ShopPromotionResult> getPromotionGroup(AuditResultInfo AuditInfo) {

        String appendSql = "";
        if(AuditInfo.isDone != null && AuditInfo.isDone)
        {
            appendSql = " and exists(select 1 from AuditResult as r where r.ShopId= @ShopId and r.PromotionId = ps.PromotionId and AuditDate = "+AuditInfo.AuditDate +")";
        }


        String sql = "SELECT  ps.OptionsAudit,ps.NumOfPromotion,count(ps.PromotionId) AuditDate" +
                " FROM PromotionStore AS ps" +
                " WHERE  ps.ShopId = @ShopId and ps.OptionsAudit IS NOT NULL and ps.NumOfPromotion=1 " + appendSql + " GROUP BY ps.OptionsAudit,ps.NumOfPromotion";


        // The @ShopId placeholder also appears inside appendSql, so both places receive the quoted
        // shop id.
        sql = sql.replace("@ShopId", "'" + AuditInfo.ShopId + "'");

        List<ShopPromotionResult> lst = rawQuery(
                ShopPromotionResult.class,//Type of object
                sql);

        return lst;
    }

    /**
     * First-round promotions of the shop in one OptionsAudit group.
     */
    public List<ShopPromotionResult> getPromotionByGroup(long shopId, String optionsAudit) {
        String sql = "SELECT  ps.PromotionId,ps.PromotionName,ps.OptionsAudit" +
                " FROM PromotionStore AS ps" +
                " WHERE  ps.ShopId = @ShopId and ps.NumOfPromotion =1 and ps.OptionsAudit ='" + optionsAudit + "'";
        sql = sql.replace("@ShopId", "'" + shopId + "'");

        List<ShopPromotionResult> lst = rawQuery(
                ShopPromotionResult.class,//Type of object
                sql);

        return lst;
    }

    /**
     * Marks the chosen promotion as registered for the day, then clears IsRegister on the other
     * promotions of the same OptionsAudit group, so one promotion per group stays registered.
     */
    public void SetPromotionActive(long shopId, int promotionId, String optionsAudit, int auditDate) {
        String sql = "update AuditResult set IsRegister=1 where ShopId=" + shopId + " and AuditDate=" + auditDate + " and PromotionId=" + promotionId;
        execSQL(sql);
        Log.d("GAGAGAGGA21: ", sql);

        // The group comes from PromotionStore; promotions of the same group but another shop are
        // excluded by the ShopId condition in the subquery.
        sql = "update AuditResult set IsRegister=0 " +
                " WHERE  ShopId = " + shopId + " and AuditDate =" + auditDate + " and PromotionId != " + promotionId + " and PromotionId in (select ps.PromotionId from PromotionStore AS ps" +
                " WHERE  ps.ShopId = " + shopId + " and ps.OptionsAudit ='" + optionsAudit + "')";
        Log.d("GAGAGAGGA22: ", sql);

        execSQL(sql);
    }

    /**
     * Drops the unchosen promotions of a group for one day: first their AuditResult rows, then
     * their PromotionStore rows.
     */
    public void RemovePromotionInactive(long shopId, String optionsAudit, int auditDate) {
        // This delete must come first because it finds the group's promotions through
        // PromotionStore; if the PromotionStore rows were deleted first, these audit rows would no
        // longer match.
        String sql = "delete FROM AuditResult" +
                " WHERE  ShopId = @ShopId and AuditDate =" + auditDate + " and (IsRegister is null or IsRegister=0)" +
                " and PromotionId in (select ps1.PromotionId from PromotionStore AS ps1 where ps1.OptionsAudit='" + optionsAudit + "' and  ps1.ShopId = @ShopId)";
        sql = sql.replace("@ShopId", "'" + shopId + "'");
        execSQL(sql);


        // Keeps only promotions with a registered audit row for that day. If nothing in the group
        // is registered, every PromotionStore row of the group for the shop is deleted.
        sql = "delete FROM PromotionStore  WHERE  ShopId = @ShopId and OptionsAudit ='" + optionsAudit + "' and PromotionId NOT IN " +
                "(select ar.PromotionId from AuditResult ar where ar.ShopId = @ShopId and ar.AuditDate=" + auditDate + " and ar.IsRegister =1) ";
        sql = sql.replace("@ShopId", "'" + shopId + "'");
        Log.d("GAGAGAGGA11: ", sql);
        execSQL(sql);
    }

    /**
     * Merges List2 into List1 by shop and day. A match gets the new KPIList appended after a comma
     * and its data, audio and image sizes added; anything else is appended. List1 and its items
     * are changed in place and returned.
     */
    public List<ItemUpload> AddItem2021(List<ItemUpload> List1, List<ItemUpload> List2) {
        // A null or empty List1 is swapped for a new list, so callers must use the returned list
        // rather than the one they passed.
        if (List1 == null || List1.size() < 1)
            List1 = new ArrayList<>();
        if (List2 == null || List2.size() <= 0)
            return List1;
        for (ItemUpload item : List2) {
            if (List1 == null || List1.size() <= 0) {
                List1.add(item);
            } else {
                boolean Exist = false;
                for (ItemUpload itemId : List1) {
                    // Every matching entry is updated because the loop does not break. For
                    // example, (shop 5, Data, DataSize 1) merged with (shop 5, RequestData,
                    // DataSize 1) gives KPIList Data,RequestData and DataSize 2.
                    if (itemId.ShopId == item.ShopId && item.AuditDate == itemId.AuditDate) {
                        Exist = true;

                        itemId.KPIList = itemId.KPIList + "," + item.KPIList;
                        itemId.DataSize = itemId.DataSize + item.DataSize;
                        itemId.AudioSize = itemId.AudioSize + item.AudioSize;
                        itemId.ImageSize = itemId.ImageSize + item.ImageSize;
                    }

                }

                if (Exist == false) {
                    List1.add(item);
                }
            }
        }
        return List1;
    }

    /**
     * Same merge by shop and day as AddItem2021, for ItemResult2, concatenating only KPIList.
     */
    public List<ItemResult2> AddItem(List<ItemResult2> List1, List<ItemResult2> List2) {
        if (List1 == null || List1.size() < 1)
            List1 = new ArrayList<>();
        if (List2 == null || List2.size() <= 0)
            return List1;
        for (ItemResult2 item : List2) {
            if (List1 == null || List1.size() <= 0) {
                List1.add(item);
            } else {
                boolean Exist = false;
                for (ItemResult2 itemId : List1) {
                    if (itemId.ShopId == item.ShopId && item.AuditDate == itemId.AuditDate) {
                        Exist = true;
                        itemId.KPIList = itemId.KPIList + "," + item.KPIList;

                    }

                }

                if (Exist == false) {
                    List1.add(item);
                }
            }
        }
        return List1;
    }

    /**
     * Builds the list of shop and day pairs already uploaded up to and including AuditDate,
     * tagging each with Data, RequestData or CommandoData in KPIList.
     */
    public List<ItemResult2> getUploaded(int AuditDate) {
        List<ItemResult2> lstAudit = new ArrayList<ItemResult2>();//
        List<ItemResult2> lstAuditModle = rawQuery(
                ItemResult2.class,//Type of object
                "SELECT DISTINCT ar.ShopId AS ShopId,ar.[AuditDate] AS AuditDate,'Data' KPIList, '' AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM AuditResult AS ar" +
                        " WHERE ar.AuditDate <= " + AuditDate + " and ar.[isUploaded] = 1" +
                        " ORDER BY ar.[AuditDate] DESC,ar.ShopId");

        // The merge order fixes the KPIList order for a pair that appears in several sources, for
        // example Data,RequestData,CommandoData.
        lstAudit = AddItem(lstAudit, lstAuditModle);

        List<ItemResult2> lstRequestModle = rawQuery(ItemResult2.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,ar.RequestDate AS AuditDate,'RequestData' KPIList" +
                        ",'' AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM RequestResults AS ar" +
                        " LEFT JOIN AuditResult AS sl ON (sl.ShopId = ar.ShopId and ar.RequestDate=sl.AuditDate)" +
                        " WHERE ar.RequestDate <= " + AuditDate + " and ar.isUploaded = 1" +
                        " ORDER BY ar.RequestDate DESC,ar.ShopId");
        lstAudit = AddItem(lstAudit, lstRequestModle);

        List<ItemResult2> lstCommandomodle = rawQuery(ItemResult2.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,ar.AuditDate AS AuditDate,'CommandoData' KPIList" +
                        ",'' AS ShopName, ar.[isUpload] AS isUploaded" +
                        " FROM CommandoResultInfo AS ar" +
                        " WHERE ar.AuditDate <= " + AuditDate + " and ar.isUpload = 1" +
                        " ORDER BY ar.AuditDate DESC,ar.ShopId");
        lstAudit = AddItem(lstAudit, lstCommandomodle);

        return lstAudit;
    }

    /**
     * Audio rows flagged Uploaded = 1 dated strictly before AuditDate, paired with the shop name
     * through an inner join, so audio of shops missing from StoreList is not listed.
     */
    public List<ItemResult2> getAudioNotUploaded(int AuditDate) {
        List<ItemResult2> lstAudit = rawQuery(
                ItemResult2.class,
                "SELECT DISTINCT ad.ShopId,ad.Audio_date as AuditDate, 'Audio' KPIList,sl.ShopName AS ShopName" +
                        " FROM Audio ad,StoreList sl" +
                        " WHERE ad.Audio_date < " + AuditDate + " and ad.Uploaded = 1 AND (sl.ShopId = ad.ShopId)");
        return lstAudit;
    }

    /**
     * Lay all audit chua upload
     *
     * @return
     */
    public List<ItemResult2> getUpload() {

        // Collects pending uploads from audit, request and commando results and merges them per
        // shop and day through AddItem.
        List<ItemResult2> lstRequest, lstAudit, lstCommando;
        List<ItemResult2> lsAll = new ArrayList<ItemResult2>();

        // Audit rows count only when both done and locked, with isUploaded 0 or NULL.
        lstAudit = rawQuery(//Lay Data chua upload
                ItemResult2.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,ar.[AuditDate] AS AuditDate,'Data' KPIList" +
                        ", sl.ShopName AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM AuditResult AS ar" +
                        " LEFT JOIN StoreList AS sl ON sl.ShopId = ar.ShopId" +
                        " WHERE ifnull(ar.isDone,0)=1 and ifnull(ar.isLocked,0)=1 and (ar.[isUploaded] =0 or ar.isUploaded is null)" +
                        " ORDER BY ar.[AuditDate] DESC,ar.ShopId");



        lsAll = AddItem(lsAll, lstAudit);

        // A request is pending only when its shop and day also have a done and locked audit row; a
        // missing audit row yields NULL flags, which ifnull turns into 0 and excludes.
        lstRequest = rawQuery(//Lay Request chua upload
                ItemResult2.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,ar.RequestDate AS AuditDate,'RequestData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM RequestResults AS ar" +
                        " LEFT JOIN AuditResult AS sl ON (sl.ShopId = ar.ShopId and ar.RequestDate=sl.AuditDate)" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUploaded=0 or ar.isUploaded is null) and ifnull(sl.isLocked,0)=1 and ifnull(sl.isDone,0)=1" +
                        " ORDER BY ar.RequestDate DESC,ar.ShopId");
        lsAll = AddItem(lsAll, lstRequest);

        // Commando results carry their own isDone and isLocked flags, so they do not depend on an
        // audit row.
        lstCommando = rawQuery(//Lay Commando chua upload
                ItemResult2.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,ar.AuditDate AS AuditDate,'CommandoData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUpload] AS isUploaded" +
                        " FROM CommandoResultInfo AS ar" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUpload=0 or ar.isUpload is null) and ifnull(ar.isDone,0)=1 and ifnull(ar.isLocked,0)=1" +
                        " ORDER BY ar.AuditDate DESC,ar.ShopId");
        lsAll = AddItem(lsAll, lstCommando);

        return lsAll;
    }

    /**
     * Like getUpload but with size counters and more sources. Each source row adds 1 to DataSize,
     * so after merging, DataSize equals the number of source kinds pending for that shop and day.
     */
    public List<ItemUpload> getUpload2021() {

        List<ItemUpload> lstAudit, lstRequest, listPosm, listSOS, lstCommando,lstCommandoPosmResult,lstAuditDetailUpload,listTaskAction;
        List<ItemUpload> lsAll = new ArrayList<ItemUpload>();

        lstAudit = rawQuery(//Lay Data chua upload
                ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.[AuditDate] AS AuditDate,'Data' KPIList" +
                        ", sl.ShopName AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM AuditResult AS ar" +
                        " LEFT JOIN StoreList AS sl ON sl.ShopId = ar.ShopId" +
                        " WHERE ifnull(ar.isDone,0)=1 and ifnull(ar.isLocked,0)=1 and (ar.[isUploaded] =0 or ar.isUploaded is null)" +
                        " ORDER BY ar.[AuditDate] DESC,ar.ShopId");



        lsAll = AddItem2021(lsAll, lstAudit);

        lstRequest = rawQuery(//Lay Request chua upload
                ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.RequestDate AS AuditDate,'RequestData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM RequestResults AS ar" +
                        " LEFT JOIN AuditResult AS sl ON (sl.ShopId = ar.ShopId and ar.RequestDate=sl.AuditDate)" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUploaded=0 or ar.isUploaded is null) and ifnull(sl.isLocked,0)=1 and ifnull(sl.isDone,0)=1" +
                        " ORDER BY ar.RequestDate DESC,ar.ShopId");
        lsAll = AddItem2021(lsAll, lstRequest);

        // POSM results are gated by a done and locked audit row whose result is not KTC.
        listPosm = rawQuery(ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.PosmDate AS AuditDate,'PosmData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM PosmResult AS ar" +
                        " LEFT JOIN AuditResult AS sl ON (sl.ShopId = ar.ShopId and ar.PosmDate=sl.AuditDate and sl.AuditResult!='KTC')" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUploaded=0 or ar.isUploaded is null) and ifnull(sl.isLocked,0)=1 and ifnull(sl.isDone,0)=1" +
                        " ORDER BY ar.PosmDate DESC,ar.ShopId");
        lsAll = AddItem2021(lsAll, listPosm);

        // SOS results follow the same KTC-excluding gate, with WorkDate as the day.
        listSOS = rawQuery(ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.WorkDate AS AuditDate,'SOSData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUpload] AS isUpload" +
                        " FROM SOSResult AS ar" +
                        " LEFT JOIN AuditResult AS sl ON (sl.ShopId = ar.ShopId and ar.WorkDate=sl.AuditDate and sl.AuditResult!='KTC')" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUpload=0 or ar.isUpload is null) and ifnull(sl.isLocked,0)=1 and ifnull(sl.isDone,0)=1" +
                        " ORDER BY ar.WorkDate DESC,ar.ShopId");
        lsAll = AddItem2021(lsAll, listSOS);

        lstCommando = rawQuery(//Lay Commando chua upload
                ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.AuditDate AS AuditDate,'CommandoData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUpload] AS isUploaded" +
                        " FROM CommandoResultInfo AS ar" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUpload=0 or ar.isUpload is null) and ifnull(ar.isDone,0)=1 and ifnull(ar.isLocked,0)=1" +
                        " ORDER BY ar.AuditDate DESC,ar.ShopId");
        lsAll = AddItem2021(lsAll, lstCommando);




        // Task actions are queried here but merged last, after the AuditDetail rows, so TaskAction
        // ends the KPIList of a shop and day.
        listTaskAction =rawQuery(//Lay TaskAction chua upload
                ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.AuditDate AS AuditDate,'TaskAction' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUpload] AS isUpload" +
                        " FROM TaskAction AS ar" +
                        " LEFT JOIN AuditResult AS sl ON (sl.ShopId = ar.ShopId and ar.AuditDate=sl.AuditDate )" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUpload=0 or ar.isUpload is null) and ifnull(sl.isLocked,0)=1 and ifnull(sl.isDone,0)=1" +
                        " ORDER BY ar.AuditDate DESC,ar.ShopId");

        // Commando POSM results need only isDone; no lock or audit row is checked.
        lstCommandoPosmResult = rawQuery(//Lay Commando Posm chua upload
                ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.VisitDate AS AuditDate,'CommandoPosmData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUpload] AS isUploaded" +
                        " FROM CommandoPosmResult AS ar" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " WHERE (ar.isUpload=0 or ar.isUpload is null) and ifnull(ar.isDone,0)=1 " +
                        " ORDER BY ar.VisitDate DESC,ar.ShopId");
        lsAll = AddItem2021(lsAll, lstCommandoPosmResult);


        // AuditDetailU rows are gated by a done and locked audit row of the same shop and day.
        lstAuditDetailUpload = rawQuery(//Lay AuditDetail chua upload
                ItemUpload.class,
                "SELECT DISTINCT ar.ShopId AS ShopId,1 as DataSize,0 as AudioSize,0 as ImageSize,ar.AuditDate AS AuditDate,'AuditDetailData' KPIList" +
                        ",sl2.ShopName AS ShopName, ar.[isUploaded] AS isUploaded" +
                        " FROM AuditDetailU AS ar" +
                        " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = ar.ShopId)" +
                        " LEFT JOIN AuditResult AS sl ON (sl.ShopId = ar.ShopId and ar.AuditDate=sl.AuditDate)" +
                        " WHERE (ar.isUploaded=0 or ar.isUploaded is null) and ifnull(sl.isLocked,0)=1 and ifnull(sl.isDone,0)=1" +
                        " ORDER BY ar.AuditDate DESC,ar.ShopId");
        lsAll = AddItem2021(lsAll, lstAuditDetailUpload);


        lsAll = AddItem2021(lsAll, listTaskAction);
        return lsAll;
    }

    /**
     * Distinct shop and day pairs that still have an audit row not locked, where IsLocked is NULL
     * or not 1.
     */
    public List<ItemResult1> getNotCompleted() {//Lay Data chua thuc hien
        List<ItemResult1> lstAudit = rawQuery(//Type of object
                ItemResult1.class,
                "SELECT ShopId,AuditDate FROM [AuditResult] WHERE (IsLocked IS NULL OR IsLocked <> 1) GROUP BY ShopId,AuditDate");
        return lstAudit;
    }

    /**
     * Counts the shop's unlocked audit rows for a day. The count travels in the AuditDate field,
     * with the constant COUNT placed in ShopId.
     */
    public int countNotCompleted(long shopId, int auditDate) {//Lay Data chua thuc hien
        List<ItemResult1> lst = rawQuery(//Type of object
                ItemResult1.class,
                //COUNT -| ShopId - AuditDate
                "SELECT 'COUNT' AS 'ShopId',COUNT(*) AS 'AuditDate' FROM [AuditResult] WHERE (IsLocked IS NULL OR IsLocked <> 1) AND ShopId=@ShopId AND AuditDate=@AuditDate"
                        .replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", auditDate + ""));
        if (lst == null || lst.size() == 0)
            return 0;
        return lst.get(0).AuditDate;
    }

    /**
     * Finds the audit row for a shop, day, promotion and round. With auto set, it first creates
     * any missing rows for all of the shop's promotions that day and then searches again;
     * otherwise a miss returns null.
     */
    public AuditResultInfo getAudit(long shopId, int auditDate, long promotionId, int NumOfPromotion, boolean auto) {
        String sql_query = "SELECT * FROM AuditResult" + " WHERE ShopId='" + shopId + "' AND AuditDate =" + auditDate + " AND PromotionID=" + promotionId + " AND NumOfPromotion=" + NumOfPromotion;

        List<AuditResultInfo> lst = rawQuery( //Type of object
                AuditResultInfo.class,
                sql_query);

        if (lst != null && lst.size() != 0)
            return lst.get(0);

        if (auto) {
            // The NOT EXISTS test skips promotion rounds that already have a row for the day, so
            // repeated calls add no duplicates. CreateDate is the device time as MM/dd/yyyy
            // HH:mm:ss.
            String sql_Insert = "INSERT INTO AuditResult(ShopId,AuditDate,PromotionID,NumOfPromotion,CreateDate)" + " SELECT ps.ShopId," + auditDate + " AS AuditDate, ps.PromotionId,ps.NumOfPromotion" + ",'" + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(
                    new Date()
            ) + "' AS CreateDate" + " FROM PromotionStore AS ps WHERE ps.ShopId='" + shopId + "'" + " AND NOT EXISTS(SELECT 1 FROM AuditResult AS ar WHERE ar.PromotionID = ps.PromotionId AND ar.NumOfPromotion = ps.NumOfPromotion AND ar.ShopId = '" + shopId + "' AND ar.AuditDate=" + auditDate + ")";

            Log.i("Create AuditSKU", sql_Insert);

            execSQL(sql_Insert);

            lst = rawQuery(AuditResultInfo.class, sql_query);//Type of object

            if (lst != null && lst.size() != 0)
                return lst.get(0);
        }
        return null;
    }

    /**
     * Distinct out-of-stock product codes for an area whose date window covers the value
     * Utility.TODAY() returns. The supplier filter accepts rows whose SupplierCode is NULL or
     * whose SupplierId matches.
     */
    public List<OutOfStockInfo> getListOOS(String area, int supplierId) {

        String sql = "Select Distinct ProductCode from StockOut" + " where Area='" + area + "'" + " AND (SupplierCode IS NULL OR SupplierId='" + supplierId + "') AND " + Utility.TODAY()
                + " BETWEEN StartDate AND EndDate";


        return rawQuery(OutOfStockInfo.class, sql);
    }

    /**
     * Creates one AuditResult row per PromotionStore entry of the shop that has no row yet for the
     * day, each starting with AuditResult TC.
     */
    public void autoCreate(long shopId, int auditDate) {

        String sql_Insert = "INSERT INTO AuditResult(ShopId,AuditDate,PromotionID,NumOfPromotion,CreateDate,AuditResult)" + " SELECT ps.ShopId," + auditDate + " AS AuditDate, ps.PromotionId,ps.NumOfPromotion" + ",'" + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                .format(new Date()
                ) + "' AS CreateDate,'TC'" + " FROM PromotionStore AS ps WHERE ps.ShopId='" + shopId + "'" + " AND NOT EXISTS(SELECT 1 FROM AuditResult AS ar WHERE ar.PromotionID = ps.PromotionId AND ar.NumOfPromotion = ps.NumOfPromotion AND ar.ShopId = '" + shopId
                + "' AND ar.AuditDate=" + auditDate + ")";

        Log.i("autoCreate", sql_Insert);

        execSQL(sql_Insert);
    }

    /**
     * Same creation as the overload above, also copying the shop's address, region and name into
     * each new row.
     */
    public void autoCreate(StoreListInfo shop, int auditDate) {

        // sqlText quotes and escapes each field. A null field passes through String.valueOf first
        // and is stored as the quoted text null rather than SQL NULL.
        String sql_Insert = "INSERT INTO AuditResult(ShopId,AuditDate,PromotionID,NumOfPromotion,CreateDate,AuditResult,Address,Region,ShopName)" + " SELECT ps.ShopId," + auditDate + " AS AuditDate, ps.PromotionId,ps.NumOfPromotion" + ",'" + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
                .format(new Date()
                ) + "' AS CreateDate,'TC'," + sqlText(shop.Address) + "," + sqlText(shop.Region) + "," + sqlText(shop.ShopName) + " FROM PromotionStore AS ps WHERE ps.ShopId='" + shop.ShopId + "'" + " AND NOT EXISTS(SELECT 1 FROM AuditResult AS ar WHERE ar.PromotionID = ps.PromotionId AND ar.NumOfPromotion = ps.NumOfPromotion AND ar.ShopId = '" + shop.ShopId
                + "' AND ar.AuditDate=" + auditDate + ")";

        Log.i("autoCreate", sql_Insert);
        Log.d("GAGAGGA: ", sql_Insert);

        execSQL(sql_Insert);
    }

    /**
     * Saves an existing audit row and marks it locked and not uploaded. When no row matches shop,
     * day, promotion and round, nothing is written and the final lookup returns null.
     */
    public AuditResultInfo Save(AuditResultInfo item) {
        AuditResultInfo item2 = getAudit(item.ShopId, item.AuditDate, item.PromotionId, item.NumOfPromotion, false);

        if (item2 != null) {
            // Copying _id makes update target the stored row instead of relying on the key fields.
            item._id = item2._id;

            item.isLocked = true;
            item.isUploaded = false;
            update(item);
        }
        return getAudit(item.ShopId, item.AuditDate, item.PromotionId, item.NumOfPromotion, false);
    }


    /**
     * Chooses how child promotions should change, given the parent and its multi-set siblings. 1:
     * the parent or any sibling before the first IsDisplay 1 is undecided. 2: the parent is 1 or a
     * sibling is 1. 3: the parent is 0 and a sibling is 0. 0: none of these.
     */
    int isUpdateMultiSet(List<ShopPromotionResult> LstMulti, ShopPromotionResult multiParent) {
        // The loop stops at the first null or 1. For example, sibling values 0 then null set
        // isFalse, then isNull, and break, so the result is 1.
        boolean isNull = false, isTrue = false, isFalse = false;
        for (ShopPromotionResult item : LstMulti) {
            if (item.IsDisplay == null) {
                isNull = true;
                break;
            }
            if (item.IsDisplay == 1) {
                isTrue = true;
                break;
            }
            if (item.IsDisplay != null) {
                isFalse = true;
            }

        }


        // The tests are ordered, so an undecided state wins over a 1, and a 1 wins over all zeros.
        if (multiParent.IsDisplay == null || isNull) {//Minh check main, con cac KM khac chua check
            return 1;
        } else if (multiParent.IsDisplay == 1 || isTrue)//Minh check 1 kenh, va cac kenh con lai = 0
        {
            return 2;
        } else if (multiParent.IsDisplay == 0 && isFalse) {//Co chon 1 kenh cha, nhung minh kenh cha chon 0
            return 3;
        }
        return 0;
    }

    /**
     * Picks, from all rows of the shop, those with the same ParentCode as the given item that are
     * either a different primary promotion or the item's own promotion in round 1.
     */
    public List<ShopPromotionResult> isMultiSet(List<ShopPromotionResult> LstAll, ShopPromotionResult item) {
        List<ShopPromotionResult> LstMultiSet = new ArrayList<>();
        for (ShopPromotionResult k : LstAll) {
            if (item.ParentCode.equalsIgnoreCase(k.ParentCode)) {
                if ((k.IsPrimary == 1 && item.PromotionId != k.PromotionId) || (item.PromotionId == k.PromotionId && k.NumOfPromotion == 1)) {
                    LstMultiSet.add(k);
                }
            }
        }
        return LstMultiSet;
    }

    /**
     * Stores the item's IsDisplay and, when item2 is the primary promotion of a parent group,
     * cascades a lock state and display value to the non-primary child promotions listed in
     * ProInChildCode.
     */
    public void updateIsDisplay(AuditResultInfo item, String ProInChildCode, String ProductCodeStr, ShopPromotionResult item2, List<ShopPromotionResult> LstAll) {
        String sqlInMulti = "";
        // When the caller supplies no child list, it is built here from the shop's non-primary
        // promotions under ProductCodeStr, excluding the item itself.
        boolean isNull = StringUtils.IsNullOrWhiteSpace(ProInChildCode);
        if (isNull) {
            List<PromotionStoreInfo> ListMulti = rawQuery(PromotionStoreInfo.class, "select * from PromotionStore ps where ps.ShopId=" + item.ShopId + " and ps.ParentCode='" + ProductCodeStr + "' and ps.IsPrimary=0 ");
            if (ListMulti != null && ListMulti.size() > 0) {
                for (PromotionStoreInfo k : ListMulti) {
                    if (item.PromotionId != k.PromotionId) {
                        // Ids are joined with commas, for example 12 then 15 gives 12,15, ready
                        // for the IN clause below.
                        ProInChildCode = (StringUtils.IsNullOrWhiteSpace(ProInChildCode) ? "" : ProInChildCode + ",") + String.valueOf(k.PromotionId);
                    }
                }
            }
        }
        List<ShopPromotionResult> LstMultiSet = isMultiSet(LstAll, item2);
        String sql = "";
        // A null IsDisplay clears the item's display, and children of a primary promotion are
        // locked and cleared too.
        if (item.IsDisplay == null) {
            sql = "Update AuditResult set IsDisplay=NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId=" + item.PromotionId + " AND NumOfPromotion=" + item.NumOfPromotion;
            if (!StringUtils.IsNullOrWhiteSpace(ProInChildCode) && item2.IsPrimary == 1) {
                sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay=NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
            }
        } else {
            sql = "Update AuditResult set IsDisplay='" + item.IsDisplay + "' where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId=" + item.PromotionId + " AND NumOfPromotion=" + item.NumOfPromotion;
            if (!StringUtils.IsNullOrWhiteSpace(ProInChildCode) && item2.IsPrimary == 1) {
                // With no multi-set siblings, display 1 unlocks and clears the children, and any
                // other value locks them with IsDisplay 0.
                if (LstMultiSet == null || (LstMultiSet != null && LstMultiSet.size() == 0)) {
                    if (item.IsDisplay == 1) {
                        sqlInMulti = "Update AuditResult set isLocked=0, IsDisplay = NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
                    } else {
                        sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay = 0 where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
                    }
                } else {//Check multiSet check
                    // With siblings, isUpdateMultiSet chooses: 1 locks and clears the children, 2
                    // unlocks and clears them, 3 locks them with 0, and 0 leaves them unchanged.
                    int isUpdate = isUpdateMultiSet(LstMultiSet, item2);
                    if (isUpdate == 1) {
                        sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay = NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";

                    }
                    if (isUpdate == 2) {
                        sqlInMulti = "Update AuditResult set isLocked=0, IsDisplay = NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";

                    }
                    if (isUpdate == 3) {
                        sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay = 0 where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
                    }

                }

            }
        }
        // The item's own row is written before the child rows, and the child update runs only when
        // one of the branches above built it.
        execSQL(sql);

        if (!StringUtils.IsNullOrWhiteSpace(sqlInMulti)) {
            execSQL(sqlInMulti);
        }
    }

    /**
     * Same cascade as updateIsDisplay, except that the item's own update matches on shop, day and
     * promotion without NumOfPromotion, so every round of that promotion gets the value.
     */
    public void updateIsDisplayV2(AuditResultInfo item, String ProInChildCode, String ProductCodeStr, ShopPromotionResult item2, List<ShopPromotionResult> LstAll) {
        String sqlInMulti = "";
        boolean isNull = StringUtils.IsNullOrWhiteSpace(ProInChildCode);
        if (isNull) {
            List<PromotionStoreInfo> ListMulti = rawQuery(PromotionStoreInfo.class, "select * from PromotionStore ps where ps.ShopId=" + item.ShopId + " and ps.ParentCode='" + ProductCodeStr + "' and ps.IsPrimary=0 ");
            if (ListMulti != null && ListMulti.size() > 0) {
                for (PromotionStoreInfo k : ListMulti) {
                    if (item.PromotionId != k.PromotionId) {
                        ProInChildCode = (StringUtils.IsNullOrWhiteSpace(ProInChildCode) ? "" : ProInChildCode + ",") + String.valueOf(k.PromotionId);
                    }
                }
            }
        }
        List<ShopPromotionResult> LstMultiSet = isMultiSet(LstAll, item2);
        String sql = "";
        if (item.IsDisplay == null) {
            sql = "Update AuditResult set IsDisplay=NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId=" + item.PromotionId;
            if (!StringUtils.IsNullOrWhiteSpace(ProInChildCode) && item2.IsPrimary == 1) {
                sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay=NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
            }
        } else {
            sql = "Update AuditResult set IsDisplay='" + item.IsDisplay + "' where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId=" + item.PromotionId;
            if (!StringUtils.IsNullOrWhiteSpace(ProInChildCode) && item2.IsPrimary == 1) {
                if (LstMultiSet == null || (LstMultiSet != null && LstMultiSet.size() == 0)) {
                    if (item.IsDisplay == 1) {
                        sqlInMulti = "Update AuditResult set isLocked=0, IsDisplay = NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
                    } else {
                        sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay = 0 where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
                    }
                } else {//Check multiSet check
                    int isUpdate = isUpdateMultiSet(LstMultiSet, item2);
                    if (isUpdate == 1) {
                        sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay = NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";

                    }
                    if (isUpdate == 2) {
                        sqlInMulti = "Update AuditResult set isLocked=0, IsDisplay = NULL where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";

                    }
                    if (isUpdate == 3) {
                        sqlInMulti = "Update AuditResult set isLocked=1, IsDisplay = 0 where ShopId='" + item.ShopId + "' AND AuditDate=" + item.AuditDate + " AND PromotionId in (" + ProInChildCode + ")";
                    }

                }

            }
        }
        execSQL(sql);

        if (!StringUtils.IsNullOrWhiteSpace(sqlInMulti)) {
            execSQL(sqlInMulti);
        }
    }


    /**
     * Khoa KM
     *
     * @param shopId
     * @param PromotionId
     * @param NumOfPromotion
     */
    public void LockStorePromotion(long shopId, int auditDate, int PromotionId, int NumOfPromotion) {
        // Sets isLocked on the one audit row for the shop, day, promotion and round.
        execSQL("update AuditResult set isLocked=1 where  ShopId=" + shopId + " and AuditDate=" + auditDate + " and PromotionId=" + PromotionId + " and NumOfPromotion=" + NumOfPromotion);
    }

    /**
     * Returns the isLocked of the first matching audit row, which may itself be null when the
     * column is NULL, and false when no row matches.
     */
    public Boolean checkPromotionIsLocked(long shopId, int auditDate, int PromotionId, int NumOfPromotion) {
        String sql = "select * from AuditResult where ShopId=" + shopId + " and AuditDate=" + auditDate + " and PromotionId=" + PromotionId + " and NumOfPromotion=" + NumOfPromotion;

        List<AuditResultInfo> lst = rawQuery(AuditResultInfo.class, sql);//Type of object

        if (lst != null && lst.size() > 0) {
            return lst.get(0).isLocked;
        }
        return false;
    }

    /**
     * Writes the whole entity and re-reads it by shop, day, promotion and round, returning null if
     * that row no longer exists.
     */
    public AuditResultInfo UpdateStatus(AuditResultInfo item) {

        update(item);
        return getAudit(item.ShopId, item.AuditDate, item.PromotionId, item.NumOfPromotion, false);
    }

    /**
     * Ajust theo Promotion
     *
     * @param AuditID
     * @param shopId
     * @param promotionId
     * @return
     */
    public List<AuditSKUResult> getAuditSKUs(long AuditID, long shopId, long promotionId) {

        // The Promotion row decides whether the SKU list is narrowed to products assigned to this
        // shop.
        List<PromotionInfo> listProductByStore = rawQuery(PromotionInfo.class, "Select * From Promotion where PromotionId=" + promotionId);
        int productStore = 0;
        // A non-null query result only sets this flag; the size check and ProductByStore value are
        // tested where the SQL is built.
        if (listProductByStore != null)
            productStore = 1;
        // Targets come from PromotionSKU joined through PromotionStore and Categories, and entered
        // values come from the audit's AuditSKUs rows matched by product code. When the
        // promotion's ProductByStore is above 0, only products listed for this shop with a date
        // window covering Utility.TODAY() remain.
        String sql = "SELECT DISTINCT ar._id AS AuditID" + ", ar.ShopId AS ShopId, ar.AuditDate AS AuditDate, ar.PromotionID AS PromotionId, ar.NumOfPromotion AS NumOfPromotion" + ",t1.Category_id AS Category_id, t1.Market_id AS Market_id,t1.MarketName AS MarketName,t1.Brand as Brand, t1.CategoryName AS CategoryName" + ",t1.ProductCode AS ProductCode,t1.ProductName AS ProductName, t1.OSATarget AS OSATarget" + ",as1.OSA AS OSA, t1.SSDTTarget AS SSDTTarget,as1.SSDT AS SSDT, t1.NPDTarget AS NPDTarget" + ",as1.NPD AS NPD, t1.ProCTarget AS ProCTarget,as1.[ProC] AS ProC, t1.C2ATarget AS C2ATarget" + ",as1.C2A AS C2A,as1.Comment AS Comment" + " FROM AuditResult AS ar" + " INNER JOIN(SELECT ps.PromotionId,c.Category_id,c.Category_vi as CategoryName,ps.Brand,ps.ProductName, ps.ProductCode" + ",c.Market_id,c.Market_vi AS MarketName" + ", ps.OSATarget, ps.SSDTTarget, ps.NPDTarget, ps.ProCTarget, ps.C2ATarget" + ",ps2.ShopId, ps2.NumOfPromotion" + " FROM PromotionSKU AS ps INNER JOIN PromotionStore AS ps2 ON ps2.PromotionID = ps.PromotionID  INNER JOIN Categories c  ON ps.CategoryID = c.CategoryID " + ") AS t1 ON t1.ShopId = ar.ShopId AND t1.PromotionID = ar.PromotionID AND t1.NumOfPromotion = ar.NumOfPromotion " + "LEFT JOIN AuditSKUs AS as1 ON as1.AuditID = ar._id  AND t1.ProductCode = as1.ProductCode" + " WHERE ar._id = @AuditID" + (productStore != 0 && listProductByStore.size() > 0 && listProductByStore.get(0).ProductByStore > 0
                ? " AND EXISTS(Select 1 from ProductByStore a where a.ShopId='" + shopId + "' AND a.ProductCode=t1.ProductCode AND " + Utility.TODAY() + " BETWEEN a.FromDate AND a.ToDate)" : "") + " ORDER BY t1.Category_id,t1.Market_id,t1.Brand";
        sql = sql.replace("@AuditID", "" + AuditID);

        Log.e("getAuditSKUs", sql);

        List<AuditSKUResult> lst = rawQuery(
                AuditSKUResult.class,//Type of object
                sql);
        return lst;
    }

    /**
     * All stored SKU entries of one audit.
     */
    public List<AuditSKUInfo> getSKUs(long AuditID) {
        String sql = "SELECT DISTINCT * FROM AuditSKUs ass WHERE ass.[AuditId]=@AuditId";
        sql = sql.replace("@AuditId", "" + AuditID);

        Log.e("getSKUs", sql);

        List<AuditSKUInfo> lst = rawQuery(
                AuditSKUInfo.class,//Type of object
                sql);

        return lst;
    }

    /**
     * All AuditDetailU rows of one audit.
     */
    public List<AuditDetailV2Info> getAuditDetail(long AuditID) {


        List<AuditDetailV2Info> lst = rawQuery(
                AuditDetailV2Info.class,//Type of object
                "select * from AuditDetailU ad where ad.AuditId =" + AuditID);

        return lst;
    }


    /**
     * Pending AuditDetailU rows of a shop and day, each with the round of its parent audit; rows
     * whose audit is gone still appear with a null round.
     */
    public List<AuditDetailV2> getAuditDetailUpload (long shopID, int auditDate) {


        List<AuditDetailV2> lst = rawQuery(
                AuditDetailV2.class,//Type of object
                "select ad.*,a.NumOfPromotion from AuditDetailU ad" +
                        "  left join AuditResult as a " +
                        " on ad.AuditId = a._id" +
                        "  where (ad.isUploaded <> 1 or ad.isUploaded is null) and ad.ShopId =" + shopID + " and ad.AuditDate = " + auditDate);

        return lst;
    }

    /**
     * Flags the shop's AuditDetailU rows for the day as uploaded, after getAuditDetailUpload has
     * been sent.
     */
    public void setAuditDetailUpload (long shopID, int auditDate) {


        String  sql = "update AuditDetailU set isUploaded=1 where ShopId="+shopID+" and AuditDate="+auditDate+" ";
        execSQL(sql);
    }

    /**
     * Upserts one SKU entry keyed by AuditId and SKUId: existing rows get new values, and missing
     * rows are inserted with targets and keys.
     */
    public void setInput(AuditSKUInfo item) {
        List<AuditSKUInfo> lst = rawQuery(
                AuditSKUInfo.class,//Type of object
                "SELECT * FROM AuditSKUs WHERE AuditId=@AuditId AND SKUId=@SKUId"
                        .replace("@AuditId", "" + item.AuditId)
                        .replace("@SKUId", "" + item.SKUId));
        String sql = "";
        if (lst != null && lst.size() > 0) {
            sql = "UPDATE AuditSKUs SET Quantity=@Quantity,Facing=@Facing,QuantityOOSTarget=@QuantityOOSTarget,ProductName=@ProductName,CateID=@CateID"

                    + " WHERE AuditId=@AuditId AND SKUId=@SKUId";
        } else {
            sql = "INSERT INTO AuditSKUs(SKUId,Quantity,Facing,QuantityTarget,FacingTarget,AuditId,ProductId,CateID,PromotionId,FrameId,QuantityOOSTarget,ProductName,CateID)" +
                    " VALUES(@SKUId,@Quantity,@Facing,@QuantityTarget,@FacingTarget,@AuditId,@ProductId,@CateID,@PromotionId,@FrameId,@QuantityOOSTarget,@ProductName,@CateID)";
        }
        // The replacement order matters because String.replace changes every occurrence and some
        // placeholders are prefixes of others: @QuantityOOSTarget and @QuantityTarget must go
        // before @Quantity, and @FacingTarget before @Facing. A null number becomes the word null,
        // which SQL reads as NULL, and apostrophes are removed from the product name.
        sql = sql.replace("@QuantityOOSTarget", "" + item.QuantityOOSTarget)
                .replace("@QuantityTarget", "" + item.QuantityTarget)
                .replace("@FacingTarget", "" + item.FacingTarget)
                .replace("@Quantity", "" + item.Quantity)
                .replace("@Facing", "" + item.Facing)
                .replace("@ProductId", "" + item.ProductId)
                .replace("@AuditId", "" + item.AuditId)
                .replace("@SKUId", "" + item.SKUId)
                .replace("@CateID", "" + item.CateID)
                .replace("@PromotionId", "" + item.PromotionId)
                .replace("@FrameId", "" + item.FrameId)
                .replace("@ProductName", "'" + item.ProductName.replace("'","") + "'")
                .replace("@CateID", "" + item.CateID)
        ;
        execSQL(sql);
    }

    /**
     * Marks every audit row of the shop and day both done and locked, which makes them eligible
     * for the upload lists.
     */
    public void setDone(long ShopId, int AuditDate) {
        String sql = "UPDATE AuditResult SET isDone=1,isLocked=1 WHERE ShopId=@ShopId AND AuditDate=@AuditDate".replace("@ShopId", "'" + ShopId + "'").replace("@AuditDate", "" + AuditDate);
        execSQL(sql);
    }

    /**
     * Sets or clears isUploaded on every audit row of the shop and day.
     */
    public void setUploaded(long ShopId, int AuditDate, boolean isUploaded) {
        String sql = "UPDATE AuditResult SET isUploaded=@isUploaded WHERE ShopId=@ShopId AND AuditDate=@AuditDate"
                .replace("@ShopId", "'" + ShopId + "'")
                .replace("@AuditDate", AuditDate + "")
                .replace("@isUploaded", isUploaded ? "1" : "0")
        ;
        execSQL(sql);
    }

    /**
     * Lists SKUs of the shop's displayed audits that have facing or quantity below 1, excluding
     * MarketId 90, ordered by market and brand for display.
     */
    public List<AuditSKUResult> GetNOOSAByShop(long ShopId, int AuditDate) {
        List<AuditSKUResult> lstResult = new ArrayList<>();
        lstResult = rawQuery(AuditSKUResult.class, "select ps.ProductName,c.MarketId,c.Brand " +
                ",c.Market_vi from AuditSKUs ass left join PromotionSKU ps on ps.SKUId=ass.SKUId  left join Categories c on c.CateID=ps.CateID where (ass.Facing<1 or ass.Quantity<1) and ass.AuditId in (select ar._id from Auditresult ar " +
                "where ar.ShopId=" + ShopId + " and ar.AuditDate=" + AuditDate + " and ar.IsDisplay=1) and c.MarketId !=90 order by c.MarketId,c.Brand");//Type of object


        // Unlike the per-frame listings, markets and brands are tracked separately here. A brand
        // label is blanked whenever it equals the previous kept brand, even across a market
        // change.
        if (lstResult != null && lstResult.size() > 0) {
            int mValue = 0;
            String bValue = null;

            for (int i = 0; i < lstResult.size(); i++) {

                if (i == 0) {
                    mValue = lstResult.get(i).MarketId;
                    bValue = lstResult.get(i).Brand;
                }

                try {
                    if (lstResult.get(i).MarketId == mValue && i > 0) {
                        lstResult.get(i).Market_vi = null;
                    } else {
                        mValue = lstResult.get(i).MarketId;
                    }
                } catch (Exception ex) {
                }

                try {
                    // A null Brand throws in equals; the catch leaves that row's label and the
                    // running value unchanged.
                    if (lstResult.get(i).Brand.equals(bValue) && i > 0) {
                        lstResult.get(i).Brand = null;
                    } else {
                        bValue = lstResult.get(i).Brand;
                    }
                } catch (Exception ex) {
                }
            }
        }
        return lstResult;
    }

    /**
     * SKUs of displayed audits whose entered quantity is below the promotion's quantity target.
     * They are ordered by market, brand and then shortfall percentage, largest first; for example,
     * target 10 with quantity 4 ranks at 60.
     */
    public List<AuditSKUResult> GetNOOSByShop(long ShopId, int AuditDate) {
        List<AuditSKUResult> lstResult = new ArrayList<>();
        lstResult = rawQuery(AuditSKUResult.class, "select ass.Quantity,ps.Quantity QuantityTarget,ps.ProductName,c.MarketId,c.Brand " +
                ",c.Market_vi from AuditSKUs ass  left join PromotionSKU ps on ps.SKUId=ass.SKUId  left join Categories c on c.CateID=ps.CateID " +
                "where ifnull(ps.Quantity,0)>0 and ass.Quantity<ps.Quantity and " +
                "ass.AuditId in (select ar._id from Auditresult ar " +
                "where ar.ShopId=" + ShopId + " and ar.AuditDate=" + AuditDate + " and ar.IsDisplay=1) and c.MarketId !=90 order by c.MarketId,c.Brand,(((ass.QuantityTarget-ifnull(ass.Quantity,0)) * 100 / ass.QuantityTarget)) DESC");//Type of object

        if (lstResult != null && lstResult.size() > 0) {
            int mValue = 0;
            String bValue = null;

            for (int i = 0; i < lstResult.size(); i++) {

                if (i == 0) {
                    mValue = lstResult.get(i).MarketId;
                    bValue = lstResult.get(i).Brand;
                }

                try {
                    if (lstResult.get(i).MarketId == mValue && i > 0) {
                        lstResult.get(i).Market_vi = null;
                    } else {
                        mValue = lstResult.get(i).MarketId;
                    }
                } catch (Exception ex) {
                }

                try {
                    if (lstResult.get(i).Brand.equals(bValue) && i > 0) {
                        lstResult.get(i).Brand = null;
                    } else {
                        bValue = lstResult.get(i).Brand;
                    }
                } catch (Exception ex) {
                }
            }
        }
        return lstResult;
    }

    /**
     * Shortfall rows using the quantity target stored on each SKU entry, with division name and
     * price from the matching PromotionSKU row. A missing quantity counts as 0, so an untouched
     * SKU with target 5 is included with a shortfall of 100.
     */
    public List<AuditSKUResult> GetDetailOOS(long ShopId, int AuditDate) {
        List<AuditSKUResult> lstResult = new ArrayList<>();
        lstResult = rawQuery(AuditSKUResult.class, "select ass.Quantity,ass.QuantityTarget QuantityTarget,ass.ProductName,c.MarketId,c.Brand " +
                ",c.Market_vi, c.Division as [DivisionName], ass.ProductId, psku.Price from AuditSKUs ass LEFT JOIN PromotionSKU psku ON psku.ProductId = ass.ProductId and psku.PromotionId = ass.PromotionId and psku.FrameId = ass.FrameId and psku.SKUId = ass.SKUId left join Categories c on c.CateID=ass.CateID " +
                "where ifnull(ass.QuantityTarget,0)>0 and ifnull(ass.Quantity,0)<ass.QuantityTarget and " +
                "ass.AuditId in (select ar._id from Auditresult ar " +
                "where ar.ShopId=" + ShopId + " and ar.AuditDate=" + AuditDate + " and ar.IsDisplay=1) and c.MarketId !=90 order by c.MarketId,c.Brand,(((ass.QuantityTarget-ifnull(ass.Quantity,0)) * 100 / ass.QuantityTarget)) DESC");//Type of object


        Log.d("CHECK_DIVISION", JsonUtils.toJson(lstResult));

        return lstResult;
    }

    /**
     * Done audit rows of the shop and day that are already flagged uploaded.
     */
    public List<AuditResultInfo> getAuditsUploaded(long ShopId, int AuditDate) {
        String sql = "SELECT * FROM AuditResult WHERE (ifnull(isDone,0)=1) AND isUploaded = 1 AND ShopId=@ShopId AND AuditDate=@AuditDate";
        sql = sql.replace("@ShopId", "'" + ShopId + "'").replace("@AuditDate", AuditDate + "");
        List<AuditResultInfo> lst = rawQuery(
                AuditResultInfo.class,//Type of object
                sql);
        return lst;
    }

    /**
     * Removes every stored SKU entry of one audit.
     */
    public void deleteSKUs(long AuditID) {
        String sql_delete = "DELETE FROM AuditSKUs WHERE [AuditId]=@AuditId";
        sql_delete = sql_delete.replace("@AuditId", "" + AuditID);
        execSQL(sql_delete);
    }

    /**
     * Deletes only done and uploaded audit rows of the shop and day; unfinished or unsent rows
     * stay.
     */
    public void deleteAuditsUploaded(long ShopId, int AuditDate) {
        String sql_delete = "DELETE FROM AuditResult WHERE (ifnull(isDone,0)=1) AND isUploaded = 1 AND ShopId=@ShopId AND AuditDate=@AuditDate";
        sql_delete = sql_delete.replace("@ShopId", "'" + ShopId + "'").replace("@AuditDate", AuditDate + "");
        execSQL(sql_delete);
    }

    /**
     * Logs a long string in pieces of at most 4000 characters by recursing on the remainder. For
     * example, 9000 characters give pieces of 4000, 4000 and 1000.
     */
    public void longLog(String str) {
        if (str.length() > 4000) {
            Log.d("CHECK_POSM_2", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else
            Log.d("CHECK_POSM_2", str);
    }


    /**
     * Creates an SOS result and one detail row per SOS category of the shop, returning the new
     * result's id, or 0 on any exception.
     */
    public int AddNewSOSResult(SOSResult item) {
        try {


            // The id is read back by shop, day, Status 0 and isUpload 0, so the item must be
            // inserted with those values. If several such rows exist, the first one returned is
            // used.
            String sql_query_sos_result = "SELECT * FROM SOSResult WHERE ShopId = " + item.ShopId + " AND WorkDate= " + item.WorkDate + " AND Status = 0 AND isUpload = 0";

            insert(item);

            int mId = Integer.parseInt("" + rawQuery(SOSResult.class, sql_query_sos_result).get(0)._id);

            List<StoreSOSInfo> lstSOSInfo = new ArrayList<>();

            lstSOSInfo = getStoreSOS(item.ShopId, item.WorkDate);

            // With id 0 no details are created. The details start with Compe 0 and leave the other
            // values empty for the user to fill.
            if (mId != 0) {
                List<SOSResultDetailInfo> lstResultBuider = new ArrayList<>();
                for (StoreSOSInfo info : lstSOSInfo) {
                    SOSResultDetailInfo obj = new SOSResultDetailInfo();
                    obj.CategoryId = info.CategoryId;
                    obj.PResultId = mId;
                    obj.CategoryName = info.CategoryName;
                    obj.Compe = 0d;

                    lstResultBuider.add(obj);
                }

                // Insert số liệu vào bang sosresultdetail

                insertAll(lstResultBuider);

            }

            return mId;

        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Builds the validation message for a shop's SOS entries: one line per missing or inconsistent
     * value and one per category without a photo. An empty string means everything is filled in.
     */
    public String CheckSOSValueValidate(long shopID, int date) {


        List<SOSModel> lstSOSModel = getSOSResultByStore(shopID, date);

        String lstNotImage = "";
        String lstNotSOS = "";

        if (lstSOSModel != null && lstSOSModel.size() > 0) {

            for (SOSModel item : lstSOSModel) {

                List<AuditPhotoInfo> lstPhoto = new ArrayList<>();
                lstPhoto = item.lstPhoto;


                for (SOSResultDetailInfo info : item.lstSOSDetails) {

                    // ValueU above Total is reported only when both are present; missing values
                    // are reported by the checks that follow.
                    if (info.ValueU != null && info.Total != null && info.ValueU > info.Total) {
                        lstNotSOS += " - Gia\u0301 tri\u0323 U pha\u0309i nho\u0309 h\u01a1n gia\u0301 tri\u0323 t\u00f4\u0309ng - " + info.Total + "  | SOS ---- Category:" + info.CategoryName + "\n";

                    }

                    if (info.ValueU == null ) {
                        lstNotSOS += " - Chi\u00ea\u0300u da\u0300i Unilever | SOS --- Category: " + info.CategoryName + "\n";

                    }

                    if (info.Total == null) {
                        lstNotSOS += " - Chi\u00ea\u0300u da\u0300i Nga\u0300nh ha\u0300ng (U + \u0110\u00f4\u0301i thu\u0309) | SOS --- Category: " + info.CategoryName + "\n";

                    }

                    if (info.Layer == null) {
                        lstNotSOS += " - S\u00f4\u0301 t\u00e2\u0300ng | SOS --- Category: " + info.CategoryName + "\n";
                    }

                    if (info.Mam == null) {
                        lstNotSOS += " - Chi\u00ea\u0300u da\u0300i M\u00e2m | SOS --- Category: " + info.CategoryName + "\n";
                    }


                    // A category passes the photo check when any photo attached to the result has
                    // the same CategoryId; the photos are the shop's ImageType 9 photos for the
                    // day.
                    boolean oke = false;

                    for (AuditPhotoInfo _Photo : lstPhoto) {
                        if (_Photo.CategoryId == info.CategoryId) {
                            oke = true;
                            break;
                        }
                    }

                    if (oke == false) {
                        lstNotImage += " --> Hi\u0300nh SOS " + info.CategoryName + "\n";
                    }
                }
            }

        }
        // Header lines are added only to non-empty sections, and the photo section is appended
        // after the value section.
        if(!lstNotSOS.equals(""))
            lstNotSOS = "Ch\u01b0a nh\u00e2\u0323p gia\u0301 tri\u0323 Di\u00ea\u0323n ti\u0301ch Tr\u01b0ng ba\u0300y SOS: \n\n" + lstNotSOS;
        if (!lstNotImage.equals("")) {
                return lstNotSOS + "\n\n Ch\u01b0a Chu\u0323p Hi\u0300nh Di\u00ea\u0323n ti\u0301ch tr\u01b0ng ba\u0300y SOS: \n\n" + lstNotImage;
        }

        return lstNotSOS;
    }

    /**
     * Writes the entered SOS figures onto the detail row keyed by category and parent result id;
     * errors are only logged.
     */
    public void UpdateSOSValue(SOSResultDetailInfo obj) {

        try {
            String sql = "";

            // A null note or the literal text null is stored as an empty string rather than the
            // quoted text null.
            if (obj.Note == null || obj.Note.equalsIgnoreCase("null"))
                obj.Note = "";

            // The numeric fields are placed in the SQL as text, so a null value becomes SQL NULL.
            sql = "UPDATE SOSResultDetail SET ValueU=" + obj.ValueU + ", Total=" + obj.Total + ", Compe=" + obj.Compe + ", Note=" + sqlText(obj.Note) + " , Layer=" + obj.Layer + ", Mam=" + obj.Mam + " WHERE CategoryId= " + obj.CategoryId + " AND  PResultId= " + obj.PResultId;

            execSQL(sql);

            Log.d("CHECK_SOS", "Update SOS Details " + JsonUtils.toJson(obj));

        } catch (Exception ex) {

            Log.d("CHECK_SOS", "GOT BUG SQL  " + ex.toString());

        }


    }

    /**
     * SOS categories configured for the shop; WorkDate is not part of the query.
     */
    public List<StoreSOSInfo> getStoreSOS(long ShopId, int WorkDate) {
        List<StoreSOSInfo> lstStoreSOS = new ArrayList<>();

        lstStoreSOS = rawQuery(StoreSOSInfo.class, "SELECT * FROM StoreSOS WHERE ShopId = " + ShopId);

        return lstStoreSOS;
    }

    /**
     * Loads a shop's SOS results for one day, attaches each one's detail rows and the day's SOS
     * photos, and returns null when there are no results.
     */
    public List<SOSModel> getSOSResultByStore(long ShopId, int WorkDate) {
        List<SOSModel> lstData = new ArrayList<>();

        lstData = rawQuery(SOSModel.class, "Select * From SOSResult sr WHERE sr.WorkDate = " + WorkDate + " AND sr.ShopId = " + ShopId);

        if (lstData != null && lstData.size() != 0) {
            List<SOSResultDetailInfo> lstDetails = new ArrayList<>();
            // The shop and day conditions sit in the LEFT JOIN's ON clause, so they do not narrow
            // the detail rows. The PResultId match in the loop below is what assigns each detail
            // to its result.
            lstDetails = rawQuery(SOSResultDetailInfo.class, "Select * From SOSResultDetail srd LEFT JOIN SOSResult sr ON sr._id = srd.PResultId " + " AND" + "  sr.ShopId= " + ShopId + "  AND sr.WorkDate= " + WorkDate);

            Log.d("CHECK_SOS", "List SOS CAT theo ShopId va\u0300 PResultId" + JsonUtils.toJson(lstDetails));
            List<AuditPhotoInfo> lstAlbum = new ArrayList<>();

            // ImageType 9 photos of the shop and day are shared by every result: the same list is
            // added to each model.
            lstAlbum = rawQuery(AuditPhotoInfo.class, "SELECT * FROM AuditPhotos WHERE ShopId =" + ShopId + " AND AuditDate=" + WorkDate + " AND ImageType = 9");

            if (lstData != null && lstData.size() != 0) {
                for (SOSModel item : lstData) {
                    List<SOSResultDetailInfo> lstFilter = new ArrayList<>();
                    for (SOSResultDetailInfo info : lstDetails) {
                        if (item._id == info.PResultId) {
                            lstFilter.add(info);
                        }
                    }

                    item.lstSOSDetails.addAll(lstFilter);
                    if (lstAlbum != null)
                        item.lstPhoto.addAll(lstAlbum);

                }
            }

            Log.d("CHECK_SOS", "List \u0110u\u0301ng:" + JsonUtils.toJson(lstData));

            return lstData;
        }
        return null;
    }

    /**
     * Builds the POSM items of one set for a shop, each carrying its survey questions with the
     * day's answers. A set code of ALL drops the set filter.
     */
    public List<PosmModel> getPosmByStoreAndPOSMSET(long ShopId, int PosmDate, String setCode) {
        List<PosmModel> lstDataPosm = new ArrayList<>();
        List<PosmModel> lstPosm = new ArrayList<>();

        // pr.Status is NULL keeps items whose answer row is missing or has no status, so answers
        // that have a Status are left out.
        String sql_query = "select DISTINCT p.*,pd.SurveyId, pd.Name SurveyName,pd.InputType,pd.TargetValue Target, pd.Ratio, pd.IsDecimal, pr.Value," + ShopId + " ShopId, pd.Orderx\n, pr.ValueStr from Posm p left JOIN PosmDetail pd\n" + " on p.PosmId = pd.PSId\n AND pd.ShopId=p.ShopId left join PosmResult pr\n" + " on p.PosmId = pr.PosmId and pd.SurveyId = pr.SurveyId and pr.PosmDate = " + PosmDate + " and pr.ShopId = " + ShopId + "\n where p.ShopId = " + ShopId + " and p.SetCode = '" + setCode + "' AND pr.Status is NULL  order by Cate,Brand";

        if(setCode.equalsIgnoreCase("ALL"))
        {
            sql_query = "select DISTINCT p.*,pd.SurveyId, pd.Name SurveyName,pd.InputType,pd.TargetValue Target, pd.Ratio, pd.IsDecimal, pr.Value," + ShopId + " ShopId, pd.Orderx\n, pr.ValueStr from Posm p left JOIN PosmDetail pd\n" + " on p.PosmId = pd.PSId\n AND pd.ShopId=p.ShopId left join PosmResult pr\n" + " on p.PosmId = pr.PosmId and pd.SurveyId = pr.SurveyId and pr.PosmDate = " + PosmDate + " and pr.ShopId = " + ShopId + "\n where p.ShopId = " + ShopId + "  AND pr.Status is NULL  order by Cate,Brand";
        }

        lstDataPosm = rawQuery(PosmModel.class, sql_query);

        Log.d("CHECK_POSM_V", "ORDERX : " + sql_query);
        Log.d("CHECK_POSM_V", "ORDERX : " + JsonUtils.toJson(lstDataPosm));

        // One head row is kept each time PosmId differs from the previous row's, so rows of one
        // item must be adjacent in the result.
        if (lstDataPosm != null && lstDataPosm.size() != 0) {
            int mPosmId = 0;
            for (PosmModel item : lstDataPosm) {
                if (item.PosmId != mPosmId) {
                    mPosmId = item.PosmId;
                    lstPosm.add(item);
                }
            }
            if (lstPosm.size() != 0) {

                for (PosmModel item : lstPosm) {
                    PosmDetailResult result = new PosmDetailResult();
                    PosmDetailResult mItemDetail = new PosmDetailResult();
                    List<PosmDetailResult> listDetail = new ArrayList<>();

                    // For each head, every row with the same PosmId becomes one question entry.
                    for (PosmModel k : lstDataPosm) {

                        if (item.PosmId == k.PosmId) {

                            mItemDetail = new PosmDetailResult();

                            mItemDetail.ShopId = k.ShopId;
                            mItemDetail.PosmId = k.PosmId;
                            mItemDetail.SurveyId = k.SurveyId;
                            mItemDetail.Name = k.SurveyName;
                            mItemDetail.InputType = k.InputType;
                            mItemDetail.Value = k.Value;
                            mItemDetail.ValueStr = k.ValueStr;
                            mItemDetail.Target = k.Target;
                            mItemDetail.Ratio = k.Ratio;
                            mItemDetail.IsDecimal = k.IsDecimal;
                            mItemDetail.Orderx = k.Orderx;
                            // For survey ids 3 and 6, a missing answer is shown as 0 instead of
                            // empty.
                            if((k.SurveyId == 3 || (k.SurveyId == 6)) && k.Value == null){
                                mItemDetail.Value = 0;
                            }

                            listDetail.add(mItemDetail);

                        }
                    }

                    // Questions are sorted by Orderx, ascending.
                    Collections.sort(listDetail, (p1, p2) -> p1.Orderx.compareTo(p2.Orderx));


                    item.lstSurvey = listDetail;

                }

            }
        }


        return lstPosm;

    }

    /**
     * Builds every POSM item of the shop with its questions and the day's answers, ordered by set
     * code. It does not filter on answer status, default any value or sort by Orderx.
     */
    public List<PosmModel> getPosmByStore(long ShopId, int PosmDate) {
        List<PosmModel> lstDataPosm = new ArrayList<>();
        List<PosmModel> lstPosm = new ArrayList<>();

        String sql_query = "select DISTINCT p.*,pd.SurveyId, pd.Name SurveyName,pd.InputType,pd.TargetValue Target, pd.Ratio, pd.IsDecimal, pr.Value, pr.ValueStr ," + ShopId + " ShopId\n" + " from Posm p left JOIN PosmDetail pd\n" + " on p.PosmId = pd.PSId\n AND pd.ShopId=p.ShopId left join PosmResult pr\n" + " on p.PosmId = pr.PosmId and pd.SurveyId = pr.SurveyId and pr.PosmDate = " + PosmDate + " and pr.ShopId = " + ShopId + "\n" + "where p.ShopId = " + ShopId + "  order by  SetCode,Cate,Brand";

        lstDataPosm = rawQuery(PosmModel.class, sql_query);

        if (lstDataPosm != null && lstDataPosm.size() != 0) {
            int mPosmId = 0;
            for (PosmModel item : lstDataPosm) {
                if (item.PosmId != mPosmId) {
                    mPosmId = item.PosmId;
                    lstPosm.add(item);
                }
            }
            if (lstPosm.size() != 0) {

                for (PosmModel item : lstPosm) {
                    for (PosmModel k : lstDataPosm) {

                        if (item.PosmId == k.PosmId) {

                            PosmDetailResult mItemDetail = new PosmDetailResult();

                            mItemDetail.ShopId = k.ShopId;
                            mItemDetail.PosmId = k.PosmId;
                            mItemDetail.SurveyId = k.SurveyId;
                            mItemDetail.Name = k.SurveyName;
                            mItemDetail.InputType = k.InputType;
                            mItemDetail.Value = k.Value;
                            mItemDetail.ValueStr = k.ValueStr;
                            mItemDetail.Target = k.Target;
                            mItemDetail.Ratio = k.Ratio;
                            mItemDetail.IsDecimal = k.IsDecimal;

                            item.lstSurvey.add(mItemDetail);

                        }
                    }
                }

            }
        }


        return lstPosm;

    }

    /**
     * Like getPosmByStoreAndPOSMSET for a single set, without the ALL option, the zero default and
     * the Orderx sort.
     */
    public List<PosmModel> getPosmByStoreAndSetCode(long ShopId, int PosmDate, String setCode) {
        List<PosmModel> lstDataPosm = new ArrayList<>();
        List<PosmModel> lstPosm = new ArrayList<>();

        String sql_query = "select DISTINCT p.*,pd.SurveyId, pd.Name SurveyName,pd.InputType,pd.TargetValue Target, pd.Ratio, pd.IsDecimal, pr.Value, pr.ValueStr ," + ShopId + " ShopId\n" + " from Posm p left JOIN PosmDetail pd\n" + " on p.PosmId = pd.PSId\n AND pd.ShopId=p.ShopId left join PosmResult pr\n" + " on p.PosmId = pr.PosmId and pd.SurveyId = pr.SurveyId and pr.PosmDate = " + PosmDate + " and pr.ShopId = " + ShopId + "\n" + " where p.ShopId = " + ShopId + " and p.SetCode ='" + setCode + "' AND pr.Status is NULL  order by Cate,Brand";

        lstDataPosm = rawQuery(PosmModel.class, sql_query);

        if (lstDataPosm != null && lstDataPosm.size() != 0) {
            int mPosmId = 0;
            for (PosmModel item : lstDataPosm) {
                if (item.PosmId != mPosmId) {
                    mPosmId = item.PosmId;
                    lstPosm.add(item);
                }
            }
            if (lstPosm.size() != 0) {

                for (PosmModel item : lstPosm) {
                    for (PosmModel k : lstDataPosm) {

                        if (item.PosmId == k.PosmId) {

                            PosmDetailResult mItemDetail = new PosmDetailResult();

                            mItemDetail.ShopId = k.ShopId;
                            mItemDetail.PosmId = k.PosmId;
                            mItemDetail.SurveyId = k.SurveyId;
                            mItemDetail.Name = k.SurveyName;
                            mItemDetail.InputType = k.InputType;
                            mItemDetail.Value = k.Value;
                            mItemDetail.ValueStr = k.ValueStr;
                            mItemDetail.Target = k.Target;
                            mItemDetail.Ratio = k.Ratio;
                            mItemDetail.IsDecimal = k.IsDecimal;


                            item.lstSurvey.add(mItemDetail);

                        }
                    }
                }

            }
        }


        return lstPosm;

    }

    /**
     * Upserts one POSM answer keyed by survey, item, shop and day. A new row starts with
     * isUploaded 0, and a null Value is written as SQL NULL.
     */
    public void updatePosm(PosmResultInfo item) {
        Log.d("INVOKE_UPDATE", "POSM " + JsonUtils.toJson(item));
        List<PosmResultInfo> lstData = rawQuery(PosmResultInfo.class, "select * from PosmResult where SurveyId = " + item.SurveyId + " and PosmId = " + item.PosmId + " and ShopId = " + item.ShopId + " and PosmDate =" + item.PosmDate);
        if (lstData != null && lstData.size() != 0) {
            execSQL("update PosmResult set Value =" + item.Value + " , ValueStr=" + sqlText(item.ValueStr) + " where SurveyId = " + item.SurveyId + " and PosmId = " + item.PosmId + " and ShopId = " + item.ShopId + " and PosmDate =" + item.PosmDate);
        } else {
            execSQL("insert into PosmResult (Value,isUploaded,PosmId,SurveyId,ShopId,PosmDate,ValueStr)" + " values (" + item.Value + ",0," + item.PosmId + "," + item.SurveyId + "," + item.ShopId + "," + item.PosmDate + "," + sqlText(item.ValueStr) + ")");
        }

    }

    /**
     * Pending POSM answers of a shop and day, with each answer's question details joined from
     * PosmDetail.
     */
    public List<PosmDetailResult> GetUpload(long ShopId, int PosmDate) {
        List<PosmDetailResult> lstDataUpload = new ArrayList<>();

        lstDataUpload = rawQuery
                (PosmDetailResult.class, " select DISTINCT rp.*, pd.InputType, pd.SurveyId, pd.PSId, pd.Name from PosmResult rp " +
                        " left join PosmDetail pd on rp.SurveyId = pd.SurveyId and rp.PosmId = pd.PSId  and pd.ShopId = rp.ShopId" +
                        " where rp.ShopId= " + ShopId + " and rp.PosmDate=" + PosmDate + " and (rp.isUploaded=0 or rp.isUploaded is null)");

        return lstDataUpload;
    }

    /**
     * Returns the shop's SOS results for the day whose isUpload is 0, or an empty list when there
     * are none.
     */
    public List<SOSModel> GetUploadSOS(long shopID, int date) {

        List<SOSModel> lstData = new ArrayList<>();

        List<SOSModel> lstDataCheck = getSOSResultByStore(shopID, date);

        if (lstDataCheck == null)
            return lstData;

        for (SOSModel item : lstDataCheck) {
            if (item.isUpload == 0) {
                lstData.add(item);
            }
        }
        return lstData;
    }

    /**
     * Flags all SOS results of the shop and day as uploaded.
     */
    public void setSOSUploaded(long ShopId, int WorkDate) {
        String sql = "";

        sql = "update SOSResult set isUpload=1 where ShopId=" + ShopId + " and WorkDate=" + WorkDate + " ";

        execSQL(sql);
    }

    /**
     * Flags both the POSM answers and the POSM header of the shop and day as uploaded, so neither
     * appears in the pending lists again.
     */
    public void setPosmUploaded(long ShopId, int WorkDate) {
        String sql = "";

        sql = "update PosmResult set isUploaded=1 where ShopId=" + ShopId + " and PosmDate=" + WorkDate + " ";

        execSQL(sql);

        sql = "update PosmShopResult set isUploaded=1 where ShopId=" + ShopId + " and PosmDate=" + WorkDate + " ";

        execSQL(sql);
    }


    /**
     * Copies the shop's POSM history into the day's answers once per header: only when the header
     * exists and isCopy is still null. It returns 1 when it copied and 0 otherwise.
     */
    public int CheckShopHasPosmHistoryCopiedYet(int shopId, int PosmDate) {

        List<PosmShopResult> lst_shop = rawQuery(PosmShopResult.class, "SELECT * FROM PosmShopResult Where ShopId = " + shopId + " AND PosmDate = " + PosmDate);

        // The header must already exist, as getPosmShopResult creates it; without it nothing is
        // copied.
        if (lst_shop != null && lst_shop.size() > 0 && lst_shop.get(0).isCopy == null) {
            // lay TOAN BO Posm history ra

            CopyPosmData(shopId, PosmDate);

            // The flag is set after the copy, so an exception during copying leaves isCopy null
            // and a later call tries again.
            UpdateShopCopiedPosmData(shopId, PosmDate);

            return 1;
        }

        return 0;
    }

    /**
     * Replaces the day's POSM answers with values from the PosmDetail history of the shop.
     */
    public void CopyPosmData(int shopId, int PosmDate) {


        /// lây DS Posm History roi` tiên hanh gan vao PosmResult
        List<PosmDetailInfo> lstPosmHistory = rawQuery(PosmDetailInfo.class, "SELECT * FROM PosmDetail Where ShopId = " + shopId);

        // Existing answers are deleted only when history exists, so a shop without history keeps
        // what it has.
        if (lstPosmHistory != null && lstPosmHistory.size() > 0) {

            String dSql = "DELETE FROM PosmResult WHERE ShopId = " + shopId + " And PosmDate = " + PosmDate;

            execSQL(dSql);

            List<PosmResultInfo> lstPR = new ArrayList<>();

            for (int i = 0; i < lstPosmHistory.size(); i++) {
                PosmDetailInfo _pDetail = lstPosmHistory.get(i);

                PosmResultInfo pResult = new PosmResultInfo();
                pResult.PosmId = _pDetail.PSId;
                pResult.SurveyId = _pDetail.SurveyId;
                pResult.PosmDate = PosmDate;
                pResult.isUploaded = 0;
                pResult.ShopId = shopId;

                // Text questions (InputType T) keep the history as text; all other questions get
                // it as a rounded integer.
                if (_pDetail.InputType.equalsIgnoreCase("T")) {
                    pResult.ValueStr = _pDetail.HistoryValue;
                    pResult.Value = null;
                } else {
                    pResult.ValueStr = null;

                    // The history text is parsed as a double and rounded half up. For example, 2.6
                    // becomes 3, 2.5 becomes 3 and 2.4 becomes 2.
                    if (_pDetail.HistoryValue != null)
                        pResult.Value = (int) Math.round(Double.parseDouble(_pDetail.HistoryValue));
                    else {
                        // Survey ids 3 and 6 default to 0 when there is no history; others stay
                        // null.
                        if(pResult.SurveyId == 3 || pResult.SurveyId == 6){
                            pResult.Value = 0;
                        }
                        else
                            pResult.Value = null;
                    }
                }

                lstPR.add(pResult);

            }

            insertAll(lstPR);
        }

    }

    /**
     * Marks the POSM header as copied so CheckShopHasPosmHistoryCopiedYet does not copy again.
     */
    public void UpdateShopCopiedPosmData(int shopId, int PosmDate) {
        String sql = "";

        sql = "update PosmShopResult set isCopy=1 where ShopId=" + shopId + " and PosmDate=" + PosmDate + " ";

        execSQL(sql);
    }


    /**
     * Returns the ImageTime of the first ImageType 1 photo minus that of the first ImageType 0
     * photo for the shop and day. The result is 0 when either query gives null or any step throws.
     */
    public long GetWorkingTime(int shopId, int auditDate){


        try {

            String sql = "SELECT * FROM AuditPhotos Where ShopId = " + shopId + " AND AuditDate = " + auditDate + " AND ImageType = 0 ";
            String sql2 = "SELECT * FROM AuditPhotos Where ShopId = " + shopId + " AND AuditDate = " + auditDate + " AND ImageType = 1 ";


            List<AuditPhotoInfo> lstA = rawQuery(AuditPhotoInfo.class, sql);

            Log.d("CHECK_LLV",JsonUtils.toJson(lstA));

            List<AuditPhotoInfo> lstB = rawQuery(AuditPhotoInfo.class, sql2);

            if(lstA != null)
            {

                if (lstB == null)
                    return  0;

                else
                {
                    // For example, a first-type-0 time of 1000 and a first-type-1 time of 4600
                    // give 3600, in whatever unit ImageTime is stored.
                    long a = lstA.get(0).ImageTime;
                    long b = lstB.get(0).ImageTime;

                    return b - a;
                }

            } else
            {
                return 0;
            }
        } catch (Exception e)
        {
            Log.d("CHECK", e.toString());
        }


       return  0;
    }

    /**
     * Stores the scanned QR text on the shop, escaped through sqlText; errors are only logged.
     */
    public void UpdateShopQR(int shopId, String qrRes)
    {
         try {
             String sql = "Update StoreList Set QRCode = " + sqlText(qrRes) + " WHERE ShopId = " + shopId;


             execSQL(sql);
         } catch (Exception ex)
         {
             Log.d("CHECK_SHOPQR", ex.toString());
         }
    }


    /**
     * Turns a value into a quoted SQL literal with DatabaseUtils.sqlEscapeString, doubling any
     * apostrophes. A null value becomes the quoted text null.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * First StoreList row of the shop, or null when the query gives null or throws.
     */
    public StoreListInfo getShopQR(int shopID)
    {
         try {
             List<StoreListInfo> lst = rawQuery(StoreListInfo.class, "SELECT * FROM StoreList WHERE ShopId = " + shopID);

             if(lst != null)
                 return lst.get(0);
         } catch (Exception ex)
         {
             Log.d("CHECK_SHOPQR", ex.toString());
         }

        return null;
    }

}
