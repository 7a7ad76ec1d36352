/*
 * Data access for field visits at shops: each method builds SQL text, runs it through the
 * rawQuery, execSQL, insert and update helpers inherited from AuditContext, and maps rows onto
 * entity classes. The tables cover visit headers per shop and date (CommandoResults and
 * CommandoResultInfo) with their request answers, task outcomes and photos, and a task tree in
 * CommandoTaskList that is linked to shops through CommandoShopTasks. They also cover POSM
 * installation: one CommandoPosmResult header per shop and visit date, detail rows per set code,
 * install quantities per item and survey, and photos. Detail, install and photo rows point at a
 * header through CRId, so lookups by shop and date go through the header's _id. Writers mostly run
 * a select first, then an update or an insert, keyed on the columns of the WHERE clause. The Check
 * and Validate methods read the same tables and return "" when nothing is missing, or message text
 * otherwise.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.commando.entities.ComandoPosmPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoInstallPosm;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultDetailInfo;
import vn.com.quademex.umer.commando.entities.CommandoPosmResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.ComandoDetail;
import vn.com.quademex.umer.entities.CommandoPhoto;
import vn.com.quademex.umer.entities.CommandoResult;
import vn.com.quademex.umer.entities.ItemResult3;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmDetailResult;
import vn.com.quademex.umer.entities.PosmInfo;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.StoreListInfo;

/**
 * Declares no fields, so it keeps no state of its own; each call builds its SQL from the arguments
 * and hands it to the inherited helpers.
 */
public class CommandoController extends AuditContext {

    public CommandoController(Context context) {
        super(context);
    }

    /**
     * Builds an SQL string literal by wrapping the text form of value in single quotes and
     * doubling any quote inside it, so "it's" becomes 'it''s'. A null argument goes through
     * String.valueOf and becomes the text literal 'null', not SQL NULL.
     */
    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    public List<MasterListInfo> getPosmAuditResult(String listcode) {
        // The list code is passed through quote, so a code that contains a quote still forms one
        // literal.
        String sqlPosmResult = "SELECT * FROM MasterList Where ListCode=" + quote(listcode);
        return rawQuery(MasterListInfo.class, sqlPosmResult);
    }

    public List<String> getPosmSetCode(long shopId) {
        // DISTINCT returns each set code of the shop once; every row is mapped into a PosmInfo
        // only so that its SetCode can be read.
        String sqlListPosm = "SELECT DISTINCT(SetCode)  FROM Posm WHERE ShopId = " + shopId;
        List<PosmInfo> posmInfoList = rawQuery(PosmInfo.class, sqlListPosm);
        List<String> listSubModel = new ArrayList<>();

        // Returns an empty list, never null, when the query yields nothing.
        if (posmInfoList != null && posmInfoList.size() > 0) {
            for (int i = 0; i < posmInfoList.size(); i++) {
                listSubModel.add(posmInfoList.get(i).SetCode);
            }
        }
        return listSubModel;
    }

    /**
     * Loads the shop's POSM items and gives each of them the install quantities that match its
     * PosmId, plus the shop's POSM headers for auditDate and the details and photos that belong to
     * them. crId only appears in the log line; the link to the date goes through
     * CommandoPosmResult.VisitDate instead.
     */
    public List<PosmModel> getAllCMDPosmByStore(long shopId, int auditDate, long crId) {
        Log.d("CHECK_CMD_POSM", shopId + " " + auditDate + " " + crId);
        //Danh sách POSM
        List<PosmModel> posmModels = new ArrayList<>();
        String sqlPosmDetail = "SELECT p.* FROM Posm p WHERE p.ShopId = " + shopId;
        // The placeholder list is replaced by the query result, so a null from rawQuery is
        // returned as is; CheckComPosmDone and CheckPosmCMDFinishDone test for it.
        posmModels = rawQuery(PosmModel.class, sqlPosmDetail);
        Log.d("CHECK_CMD_POSM", JsonUtils.toJson(posmModels));
        Log.d("CHECK_CMD_POSM", "===============================***" + crId + " " + auditDate);

        //get ra commando posm result
        String sqlPosmResult = "SELECT * FROM CommandoPosmResult Where ShopId= " + shopId + " AND VisitDate= " + auditDate;
        List<CommandoPosmResultInfo> lstPosmResults = rawQuery(CommandoPosmResultInfo.class, sqlPosmResult);

        //get ra commando posm result detail
        String sqlPosmResultDetail = "SELECT * FROM CommandoPosmResultDetail Where CRId in  (SELECT _id FROM CommandoPosmResult Where ShopId= " + shopId + " AND VisitDate= " + auditDate + ") ";
        // Detail rows carry CRId rather than ShopId and date, so they are reached through the _id
        // of the headers for the shop and date.
        List<CommandoPosmResultDetailInfo> lstPosmResultDetail = rawQuery(CommandoPosmResultDetailInfo.class, sqlPosmResultDetail);

        //get ra commando posm result Photo
        String sqlPosmPhoto = "SELECT * FROM CommandoPosmPhoto Where ShopId= " + shopId + " AND AuditDate= " + auditDate;
        // Photo rows carry ShopId and AuditDate themselves, so they are filtered on those columns
        // directly.
        List<ComandoPosmPhotoInfo> lstPosmPhotos = rawQuery(ComandoPosmPhotoInfo.class, sqlPosmPhoto);

        //input posm
        String sqlComPosmInput = "SELECT * FROM CommandoInstallPosm cip WHERE cip.CRid in ( SELECT _id FROM CommandoPosmResult WHERE ShopId = " + shopId + " AND VisitDate = " + auditDate + " )";
        // These are the install quantities under any header of the shop for auditDate, across all
        // set codes.
        List<CommandoInstallPosm> comPosmInputs = new ArrayList<>();
        comPosmInputs = rawQuery(CommandoInstallPosm.class, sqlComPosmInput);

        Log.d("CHECK_CMD_CIP", JsonUtils.toJson(comPosmInputs));

        if (posmModels != null && posmModels.size() != 0) {
            for (PosmModel posm : posmModels) {
                if (comPosmInputs != null && comPosmInputs.size() != 0) {
                    for (CommandoInstallPosm commandoPosmValue : comPosmInputs) {
                        if (commandoPosmValue.PosmId == posm.PosmId) {
                            posm.lstCommandoPosmValue.add(commandoPosmValue);
                        }
                    }
                }

                if (lstPosmResults != null && lstPosmResults.size() > 0) {
                    for (CommandoPosmResultInfo detail : lstPosmResults) {
                        // Every header was already filtered to shopId, so each item receives all
                        // of them.
                        if (detail.ShopId == posm.ShopId) {
                            posm.lstComPosmResult.add(detail);
                        }
                    }
                }

                if (lstPosmResultDetail != null && lstPosmResultDetail.size() > 0) {
                    // Details and photos are not matched per item: the same full lists are
                    // appended to every item, so with 3 items and 2 photos, each item ends up
                    // holding both photos.
                    posm.lstComPosmDetail.addAll(lstPosmResultDetail);
                }

                if (lstPosmPhotos != null && lstPosmPhotos.size() > 0) {
                    posm.lstComPosmPhoto.addAll(lstPosmPhotos);
                }
            }
        }
        return posmModels;
    }

    /**
     * Counts the install rows of one header, set and date that have a Value. A row saved with a
     * null Value is stored as SQL NULL by updatePosm_CMD and is not counted. Returns 0 when the
     * query yields nothing.
     */
    public int getInputFilled(int auditDate, long crId, String subCode) {
        List<CommandoInstallPosm> comPosmInputs = new ArrayList<>();
        String sqlComPosmInput = "SELECT * FROM CommandoInstallPosm cip WHERE cip.CRid= " + crId + " AND SETCODE= " + quote(subCode) + " AND PosmDate= " + auditDate + " AND Value is not NULL";
        comPosmInputs = rawQuery(CommandoInstallPosm.class, sqlComPosmInput);

        if (comPosmInputs != null && comPosmInputs.size() > 0) return comPosmInputs.size();
        else return 0;
    }


    /**
     * Loads the POSM items of one shop and set code and attaches the install rows of header crId
     * for that set, matched by PosmId. auditDate only goes to the log; install rows are not
     * filtered by date here.
     */
    public List<PosmModel> getPosmByStoreAndPOSMSET_CMD(long shopId, int auditDate, String subCode, long crId) {
        Log.d("CHECK_CMD_POSM", shopId + " " + auditDate + " " + subCode + " " + crId + " x ");
        //Danh sách POSM
        List<PosmModel> posmDetailModels = new ArrayList<>();
        List<PosmModel> lstResult = new ArrayList<>();
        String sqlPosmDetail = "SELECT p.*  FROM Posm p WHERE p.ShopId = " + shopId + " AND p.SetCode = " + quote(subCode);
        posmDetailModels = rawQuery(PosmModel.class, sqlPosmDetail);
        Log.d("CHECK_CMD_POSM", JsonUtils.toJson(posmDetailModels));
        Log.d("CHECK_CMD_POSM", "===============================");

        //input posm
        String sqlComPosmInput = "SELECT * FROM CommandoInstallPosm cip WHERE cip.CRid= " + crId + " AND SETCODE= " + quote(subCode);
        List<CommandoInstallPosm> comPosmInputs = new ArrayList<>();
        comPosmInputs = rawQuery(CommandoInstallPosm.class, sqlComPosmInput);

        if (posmDetailModels != null && posmDetailModels.size() != 0) {
            for (PosmModel posm : posmDetailModels) {
                if (comPosmInputs != null && comPosmInputs.size() != 0) {
                    for (CommandoInstallPosm commandoPosmValue : comPosmInputs) {
                        if (commandoPosmValue.PosmId == posm.PosmId) {
                            posm.lstCommandoPosmValue.add(commandoPosmValue);
                        }
                    }
                }
            }
        }
        Log.d("CHECK_CMD_POSM", "AFTER: " + JsonUtils.toJson(posmDetailModels));
        return posmDetailModels;
    }

    /**
     * Each result row pairs one PosmDetail survey with its Posm item and with the install value
     * entered for that survey under header crId. The WHERE test on p.SHOPId and p.SetCode drops
     * detail rows that have no matching Posm, so the first LEFT JOIN behaves as an inner join.
     * Install rows are then also attached per PosmId, as in the other loaders.
     */
    public List<PosmModel> getPosmDetailByStoreAndPOSMSET_CMD(long shopId, int auditDate, String subCode, long crId) {
        //Danh sách POSM
        List<PosmModel> posmDetailModels = new ArrayList<>();
        List<PosmModel> lstResult = new ArrayList<>();
        // The install join needs the same SurveyId as the detail row. A survey with no entry keeps
        // a null cip.Value, and DISTINCT collapses rows that are identical in every column.
        String sqlPosmDetail = "SELECT Distinct p.*, pd.* , cip.Value FROM PosmDetail pd LEFT JOIN Posm p ON pd.PSId = p.PosmId and p.ShopId = pd.ShopId \n" +
                "LEFT JOIN CommandoInstallPosm cip ON cip.CRid = " + crId + " AND cip.SetCode = " + quote(subCode) + " and cip.PosmId = pd.PSId and cip.ShopId = " + shopId + " and cip.SurveyId = pd.SurveyId" +
                "\nWHERE p.SHOPId = " + shopId + " and p.SetCode = " + quote(subCode) + " ";

        posmDetailModels = rawQuery(PosmModel.class, sqlPosmDetail);

        //input posm
        String sqlComPosmInput = "SELECT * FROM CommandoInstallPosm cip WHERE cip.CRid= " + crId + " AND SETCODE= " + quote(subCode);
        List<CommandoInstallPosm> comPosmInputs = new ArrayList<>();
        comPosmInputs = rawQuery(CommandoInstallPosm.class, sqlComPosmInput);

        if (posmDetailModels != null && posmDetailModels.size() != 0) {
            for (PosmModel posm : posmDetailModels) {
                if (comPosmInputs != null && comPosmInputs.size() != 0) {
                    for (CommandoInstallPosm commandoPosmValue : comPosmInputs) {
                        if (commandoPosmValue.PosmId == posm.PosmId) {
                            posm.lstCommandoPosmValue.add(commandoPosmValue);
                        }
                    }
                }
            }
        }

        return posmDetailModels;
    }

    /**
     * Variant keyed by task: the constant ctId is selected as a CTId column on every item row.
     * Install rows are taken for header crId and task ctId, whatever their set code, then attached
     * by PosmId.
     */
    public List<PosmModel> getPosmByStoreAndPOSMSET_CMD(long shopId, int auditDate, String subCode, long crId, int ctId) {
        Log.d("CHECK_CMD_POSM", shopId + " " + auditDate + " " + subCode + " " + crId + " x " + ctId);
        //Danh sách POSM
        List<PosmModel> posmDetailModels = new ArrayList<>();
        List<PosmModel> lstResult = new ArrayList<>();
        String sqlPosmDetail = "SELECT p.*, " + ctId + " CTId FROM Posm p WHERE p.ShopId = " + shopId + " AND p.SetCode = " + quote(subCode);
        posmDetailModels = rawQuery(PosmModel.class, sqlPosmDetail);
        Log.d("CHECK_CMD_POSM", JsonUtils.toJson(posmDetailModels));
        Log.d("CHECK_CMD_POSM", "===============================");

        //input posm
        String sqlComPosmInput = "SELECT * FROM CommandoInstallPosm cip WHERE cip.CRid= " + crId + " AND CTId= " + ctId;
        List<CommandoInstallPosm> comPosmInputs = new ArrayList<>();
        comPosmInputs = rawQuery(CommandoInstallPosm.class, sqlComPosmInput);

        if (posmDetailModels != null && posmDetailModels.size() != 0) {
            for (PosmModel posm : posmDetailModels) {
                if (comPosmInputs != null && comPosmInputs.size() != 0) {
                    for (CommandoInstallPosm commandoPosmValue : comPosmInputs) {
                        if (commandoPosmValue.PosmId == posm.PosmId) {
                            posm.lstCommandoPosmValue.add(commandoPosmValue);
                        }
                    }
                }
            }
        }
        return posmDetailModels;
    }

    /**
     * Writes one install quantity, keyed by CRId, PosmId, SetCode, PosmDate and SurveyId: an
     * existing row gets the new Value, otherwise a row is inserted. Value is concatenated without
     * quotes, so a Value of 5 is written as the number 5 and a null Value becomes the SQL keyword
     * null, stored as NULL, which getInputFilled skips.
     */
    public void updatePosm_CMD(CommandoInstallPosm cip) {
        Log.d("INVOKE_UPDATE", "CMDPOSM");
        String sqlCIP = "select * from CommandoInstallPosm where CRId = " + cip.CRId + " and PosmId = " + cip.PosmId + " and SetCode = " + quote(cip.SetCode) + " and PosmDate =" + cip.PosmDate + "  and SurveyId= " + cip.SurveyId;
        List<CommandoInstallPosm> ciplist = rawQuery(CommandoInstallPosm.class, sqlCIP);
        if (ciplist != null && ciplist.size() != 0) {
            // SurveyId appears in SET and in WHERE with the same value, so only Value actually
            // changes on this path.
            String update_posmInstallPosm = "update CommandoInstallPosm set Value =" + cip.Value + ", SurveyId = " + cip.SurveyId + " where CRId = " + cip.CRId + " and PosmId = " + cip.PosmId + " and SetCode = " + quote(cip.SetCode) + " and PosmDate =" + cip.PosmDate + " and SurveyId= " + cip.SurveyId;
            execSQL(update_posmInstallPosm);
        } else {
            // New rows start with isUpload 0 and take ShopId and PosmInstallTime from the
            // argument; the update path leaves those columns as they were.
            String insert_posmInstallPosm = "insert into CommandoInstallPosm (Value,isUpload,PosmId,CRId,SetCode,PosmDate,PosmInstallTime,ShopId, SurveyId) values ("
                    + cip.Value + ",0," + cip.PosmId + "," + cip.CRId + "," + quote(cip.SetCode) + "," + cip.PosmDate + "," + cip.PosmInstallTime + "," + cip.ShopId +"," + cip.SurveyId + ")";
            Log.d("INSERT_POSMINSTALLPOSM", "cip --> " + JsonUtils.toJson(cip));
            execSQL(insert_posmInstallPosm);
        }
    }

    /**
     * Builds one PosmModel per item, each with its survey questions. The query returns one row per
     * item, survey and matching PosmResult; shopId is selected as a constant ShopId column, and
     * pr.Value is null for surveys not answered on auditDate.
     */
    public List<PosmModel> getPosmByStoreAndPOSMSET(long shopId, int auditDate, String subCode) {
        //Danh sách POSM
        List<PosmModel> posmDetailModels = new ArrayList<>();
        List<PosmModel> lstResult = new ArrayList<>();

        String sqlPosmDetail = "select DISTINCT p.*," +
                "pd.SurveyId, pd.Name SurveyName," +
                "pd.InputType," +
                "pd.TargetValue Target, pd.Ratio, pd.IsDecimal, pr.Value," + shopId +
                " ShopId\n" +
                " from Posm p left JOIN PosmDetail pd\n" +
                " on p.PosmId = pd.PSId\n" +
                " AND pd.ShopId=p.ShopId left join PosmResult pr\n" +
                " on p.PosmId = pr.PosmId and pd.SurveyId = pr.SurveyId and pr.PosmDate = " + auditDate + " and pr.ShopId = " + shopId + "\n" +
                "where p.ShopId = " + shopId + " and p.SetCode = " + quote(subCode) + " " +
                " order by p.PosmId,pd.SurveyId";

        posmDetailModels = rawQuery(PosmModel.class, sqlPosmDetail);
        // First pass: keeps the first row of each run of equal PosmId. This relies on the ORDER BY
        // p.PosmId to keep rows of one item together. Rows (7,s1), (7,s2), (9,s1) give two models,
        // for items 7 and 9.
        int prevId = 0;
        if (posmDetailModels != null && posmDetailModels.size() != 0) {
            for (PosmModel posm : posmDetailModels) {
                if (posm.PosmId != prevId) {
                    prevId = posm.PosmId;
                    lstResult.add(posm);
                }
            }

            // Second pass: turns every row of the same item, the kept row included, into a
            // PosmDetailResult on that model. Item 7 above ends with two entries in lstSurvey and
            // item 9 with one. The cost grows with the square of the row count.
            if (lstResult.size() != 0) {
                for (PosmModel posm : lstResult) {
                    for (PosmModel posmInfo : posmDetailModels) {
                        if (posm.PosmId == posmInfo.PosmId) {
                            PosmDetailResult pdetail = new PosmDetailResult();
                            pdetail.ShopId = posmInfo.ShopId;
                            pdetail.PosmId = posmInfo.PosmId;
                            pdetail.SurveyId = posmInfo.SurveyId;
                            pdetail.Name = posmInfo.SurveyName;
                            pdetail.InputType = posmInfo.InputType;
                            pdetail.Value = posmInfo.Value;
                            pdetail.Target = posmInfo.Target;
                            pdetail.Ratio = posmInfo.Ratio;
                            pdetail.IsDecimal = posmInfo.IsDecimal;
                            posm.lstSurvey.add(pdetail);
                        }
                    }

                }
            }
        }
        // Only the deduplicated models are returned; the survey data of the other rows lives on in
        // lstSurvey.
        return lstResult;
    }

    /**
     * Returns the first CommandoResults row for the shop and date. Only a null query result means
     * "none"; a non-null list is read at index 0.
     */
    public CommandoResult Get(long shopId, int auditDate) {
        List<CommandoResult> lst = rawQuery(CommandoResult.class, "SELECT  * FROM CommandoResults c WHERE c.ShopId=" + shopId + " AND  AuditDate=" + auditDate);
        if (lst != null) {
            Log.i("CheckCommandoResults", JsonUtils.toJson(lst));
            return lst.get(0);
        }
        return null;
    }

    /**
     * Reads the Value of the first ComandoDetail under the first CommandoResults row for the shop
     * and date. Returns "" when the header query gives null or there are no detail rows.
     */
    public String GetNameValue(long shopId, int auditDate) {
        String name = "";
        List<CommandoResult> lst = rawQuery(CommandoResult.class, "SELECT  * FROM CommandoResults c WHERE c.ShopId=" + shopId + " AND  AuditDate=" + auditDate);
        if (lst != null) {
            List<ComandoDetail> lstComandoDetail = rawQuery(ComandoDetail.class, "SELECT * FROM ComandoDetail WHERE ResultId=" + lst.get(0)._id);
            if (lstComandoDetail != null && lstComandoDetail.size() > 0) name = lstComandoDetail.get(0).Value;
        }
        return name;
    }

    /**
     * Writes one request answer, keyed by RequestId i and ResultId. The update path strips single
     * quotes from value, so "it's" is saved as "its"; the insert path stores value unchanged
     * through the entity.
     */
    public void UpdateInfo(int i, String value, long resultId) {
        List<ComandoDetail> detail = rawQuery(ComandoDetail.class, "SELECT * FROM ComandoDetail WHERE RequestId=" + i + " and ResultId=" + resultId);
        if (detail != null) {

            execSQL("UPDATE ComandoDetail SET Value='" + value.replace("'","") + "'   WHERE RequestId=" + i + " AND  ResultId=" + resultId);
        } else {
            ComandoDetail comandoDetail = new ComandoDetail();
            comandoDetail.RequestId = i;
            comandoDetail.ResultId = resultId;
            comandoDetail.Value = value;
            this.insert(comandoDetail);
        }

    }
    /**
     * Writes one task outcome, keyed by CRId and CTId. reason and notMakeInDay are boxed, so a
     * null one is written by the update as the SQL keyword null and the column becomes NULL.
     */
    public void updateCommandoDetail(long crid, int ctid, int result, Integer reason, Integer notMakeInDay){
        String query = "SELECT * FROM CommandoDetailsInfo WHERE CRId=" + crid + " and CTId=" + ctid;
        List<CommandoDetailsInfo> commandoDetailsInfos = new ArrayList<>();
        commandoDetailsInfos = rawQuery(CommandoDetailsInfo.class, query);
        if (commandoDetailsInfos != null && commandoDetailsInfos.size() > 0) {
            String updatesql = "UPDATE CommandoDetailsInfo SET Result = " + result + ", Reason = " + reason + ", NotMakeInDay = "+notMakeInDay+" WHERE CRId=" + crid + " and CTId=" + ctid;
            execSQL(updatesql);
        } else {
            CommandoDetailsInfo commandoDetailsInfo = new CommandoDetailsInfo();
            commandoDetailsInfo.CRId = crid;
            commandoDetailsInfo.CTId = ctid;
            commandoDetailsInfo.Result = result;
            commandoDetailsInfo.Reason = reason;
            commandoDetailsInfo.NotMakeInDay = notMakeInDay;
            this.insert(commandoDetailsInfo);
        }
    }
    /**
     * Deletes only the row for this header and task; the one-argument overload further down
     * removes every task row of a header.
     */
    public void deleteCommandoDetail(long crid, int ctid){
        String execSql = "delete from CommandoDetailsInfo where CRId="+crid+" and CTId="+ctid;
        execSQL(execSql);
    }

    /**
     * Returns null, not an empty list, when the task has no detail row, so callers must test for
     * null.
     */
    public List<CommandoDetailsInfo> getCommandoDetail(long crid, int ctid){
        String query = "SELECT * FROM CommandoDetailsInfo WHERE CRId=" + crid + " and CTId=" + ctid;
        List<CommandoDetailsInfo> commandoDetailsInfos = new ArrayList<>();
        commandoDetailsInfos = rawQuery(CommandoDetailsInfo.class, query);
        if(commandoDetailsInfos != null && commandoDetailsInfos.size() > 0){
            return commandoDetailsInfos;
        }
        return null;
    }

    /**
     * Inserts a CommandoResults row for today with Save and Upload cleared. AuditDate comes from
     * Utility.TODAY(), while VisitDate holds the current epoch milliseconds. A second call on the
     * same day inserts a second row for that shop and date; readers such as Get use index 0 of the
     * result.
     */
    public void New(long shopId) {
        CommandoResult commandoResult = new CommandoResult();
        commandoResult.AuditDate = Utility.TODAY();
        commandoResult.Save = 0;
        commandoResult.Upload = 0;
        commandoResult.VisitDate = System.currentTimeMillis();
        commandoResult.ShopId = shopId;

        this.insert(commandoResult);
    }

    /**
     * Writes the whole entity through the inherited update.
     */
    public void Edit(CommandoResult commandoResult) {
        this.update(commandoResult);
    }

    public void AddPhoto(CommandoPhoto photo) {
        // Keyed by ResultId, PhotoType and PhotoNote: a second BEFORE photo of the same type
        // replaces the stored image, time and coordinates instead of adding a row.
        List<CommandoPhoto> photos = rawQuery(CommandoPhoto.class, "Select * from CommandoPhotos where ResultId=" + photo.ResultId + " AND PhotoType=" + photo.PhotoType + " AND PhotoNote=" + quote(photo.PhotoNote));
        if (photos != null) {
            execSQL("UPDATE CommandoPhotos Set Latitude=" + photo.Latitude + ", Longitude=" + photo.Longitude + ", Photo=" + quote(photo.Photo) + ", PhotoTime=" + photo.PhotoTime + " WHERE PhotoType=" + photo.PhotoType + " AND ResultId=" + photo.ResultId + " AND PhotoNote=" + quote(photo.PhotoNote));
        } else this.insert(photo);
    }

    public List<CommandoPhoto> GetPhotos(long resultId) {
        return rawQuery(CommandoPhoto.class, "Select * from CommandoPhotos where ResultId=" + resultId + " order by PhotoType");
    }

    public List<CommandoPhoto> GetPhotos(long shopId, int auditDate) {
        return rawQuery(CommandoPhoto.class, "Select * from CommandoPhotos where ShopId=" + shopId + " and AuditDate=" + auditDate);
    }

    /**
     * Items of one master list in Id order; Validate walks COMREQUEST in this order.
     */
    public List<MasterListInfo> getMasterList(String cat) {
        return rawQuery(MasterListInfo.class, "Select * from MasterList where ListCode=" + quote(cat) + " order by Id");
    }

    public List<CommandoResult> getUpload(long shopId, int auditDate) {
        // Placeholders are filled by string replacement: shopId is wrapped in quotes, while
        // auditDate is inserted bare. Only rows with Upload = 0 are returned; Uploaded sets the
        // flag to 1.
        String s = "SELECT * FROM CommandoResults WHERE Upload = 0 AND ShopId=@ShopId AND AuditDate=@AuditDate"
                .replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", auditDate + "");
        return rawQuery(CommandoResult.class, s);
    }

    public void Uploaded(long shopId, int auditDate) {
        execSQL("UPDATE CommandoResults SET Upload = 1 WHERE ShopId=" + shopId + " AND  AuditDate=" + auditDate);
    }

    public void Save(long shopId, int auditDate) {
        execSQL("UPDATE CommandoResults SET Save = 1 WHERE ShopId=" + shopId + " AND  AuditDate=" + auditDate);
    }

    /**
     * Returns the Value of the first detail row for the request. Any exception while reading,
     * including one from a null or empty result, is caught and yields "".
     */
    public String GetRequestValue(long resultId, int requestId) {
        try {
            List<ComandoDetail> lstComandoDetail = rawQuery(ComandoDetail.class, "SELECT * FROM ComandoDetail WHERE RequestId=" + requestId + " and ResultId=" + resultId);
            return lstComandoDetail.get(0).Value;
        } catch (Exception ex) {

            return "";
        }
    }

    public void UpdateCheckBoxInfo(int i, String value, long resultId) {
        List<ComandoDetail> detail = rawQuery(ComandoDetail.class, "SELECT * FROM ComandoDetail WHERE RequestId=" + i + " and ResultId=" + resultId);
        if (detail != null) {

            String currentValue = "";
            String[] arrcurrent = detail.get(0).Value.split("@");
            for (int ii = 0; ii < arrcurrent.length; ii++) {
                currentValue += arrcurrent[ii] + "@";
            }
            currentValue += value;
            if (currentValue.charAt(0)=='@') currentValue=currentValue.substring(1);
            execSQL("UPDATE ComandoDetail SET Value=" + quote(currentValue) + "   WHERE RequestId=" + i + " AND  ResultId=" + resultId);
        } else {
            ComandoDetail comandoDetail = new ComandoDetail();
            comandoDetail.RequestId = i;
            comandoDetail.ResultId = resultId;
            comandoDetail.Value = value;
            this.insert(comandoDetail);
        }
    }

    /**
     * Removes every stored item equal to value, ignoring case, from the '@'-joined list. Each kept
     * item gets a trailing '@', so "A@B@C" minus "b" is stored as "A@C@"; the next
     * UpdateCheckBoxInfo drops that trailing '@' through split. With no row yet, a row holding
     * value itself is inserted.
     */
    public void RemoveUpdateCheckBoxInfo(int i, String value, long resultId) {
        List<ComandoDetail> detail = rawQuery(ComandoDetail.class, "SELECT * FROM ComandoDetail WHERE RequestId=" + i + " and ResultId=" + resultId);
        if (detail != null) {

            String currentValue = "";
            String[] arrcurrent = detail.get(0).Value.split("@");
            for (int ii = 0; ii < arrcurrent.length; ii++) {
                if (!arrcurrent[ii].equalsIgnoreCase(value))
                    currentValue += arrcurrent[ii] + "@";
            }
            execSQL("UPDATE ComandoDetail SET Value=" + quote(currentValue) + "   WHERE RequestId=" + i + " AND  ResultId=" + resultId);
        } else {
            ComandoDetail comandoDetail = new ComandoDetail();
            comandoDetail.RequestId = i;
            comandoDetail.ResultId = resultId;
            comandoDetail.Value = value;
            this.insert(comandoDetail);
        }
    }

    public List<ComandoDetail> GetComandoDetail(long resultId) {
        return rawQuery(ComandoDetail.class, "SELECT * FROM ComandoDetail where ResultId=" + resultId);
    }

    /**
     * Returns the first problem with a visit as message text, or "" when every check passes or no
     * CommandoResults row exists for the shop and date. Photos are tested first through
     * CheckTookPhotoOk. Then each COMREQUEST master item, in Id order, is checked against the
     * detail rows of the first result.
     */
    public String Validate(long shopId, int auditDate) {
        List<MasterListInfo> masterList = rawQuery(MasterListInfo.class, "Select * from MasterList where ListCode='COMREQUEST' order by Id");
        List<CommandoResult> results = rawQuery(CommandoResult.class, "SELECT * FROM CommandoResults WHERE ShopId=" + shopId + " AND AuditDate=" + auditDate);

        if (results != null) {
            // This photo list is only written to the log; the photo decision comes from
            // CheckTookPhotoOk.
            List<CommandoPhoto> photos = rawQuery(CommandoPhoto.class, "Select * From CommandoPhotos where ResultId = " + results.get(0)._id);
            Log.i("CheckPhotos", JsonUtils.toJson(photos));

            // Codes from CheckTookPhotoOk: 0 means the BEFORE and AFTER counts differ or an error
            // occurred, 2 means no OVERVIEW photo, 3 means no BEFORE photo; 1 lets the checks
            // continue.
            int checkPhoto = CheckTookPhotoOk(results.get(0)._id);
            if (checkPhoto == 0) {
                return "Chưa chụp đủ hình BEFORE/AFTER !";
            }
            if (checkPhoto == 2) {
                return "Chưa chụp hình OVERVIEW !";
            }
            if (checkPhoto == 3) {
                return "Vui lòng chụp hình Khung FRAME !";
            }

            List<ComandoDetail> detail = rawQuery(ComandoDetail.class, "SELECT * FROM ComandoDetail WHERE ResultId=" + results.get(0)._id);
            if (masterList != null) {
                // Items 4 and 5 are program choices and item 6 is the task choice; every other
                // item is a plain input that needs a non-empty value. Program1, Program2 and
                // Process carry over from one master item to the next.
                boolean Process = false, Program1 = false, Program2 = false;
                for (int i = 0; i < masterList.size(); i++) {
                    boolean bl = false;
                    if (detail != null) {
                        for (int j = 0; j < detail.size(); j++) {
                            // A plain item whose detail value is empty fails at once; a non-empty
                            // one counts as answered.
                            if (detail.get(j).RequestId == masterList.get(i).Id && (masterList.get(i).Id != 4) && (masterList.get(i).Id != 5) && (masterList.get(i).Id != 6)) {
                                if (detail.get(j).Value.isEmpty()) {
                                    return "-Vui lòng nhập " + masterList.get(i).Name;
                                }
                                bl = true;
                            }
                            // Items 4 and 5 count as answered whatever their value; any value
                            // other than "0" sets the matching program flag. With item 4 = "0" and
                            // item 5 = "2", only Program2 becomes true.
                            if (detail.get(j).RequestId == masterList.get(i).Id && ((masterList.get(i).Id == 4) || (masterList.get(i).Id == 5)) && (masterList.get(i).Id != 6)) {
                                bl = true;
                                Log.i("CheckTest", detail.get(j).RequestId + " " + masterList.get(i).Id + " " + detail.get(j).Value);
                                if (!detail.get(j).Value.equalsIgnoreCase("0") && masterList.get(i).Id == 4) {

                                    Program1 = true;
                                }
                                if (!detail.get(j).Value.equalsIgnoreCase("0") && masterList.get(i).Id == 5) {

                                    Program2 = true;
                                }

                            }
                            // Item 6 counts as answered when present and sets Process only when
                            // its value is non-empty.
                            if (detail.get(j).RequestId == masterList.get(i).Id && (masterList.get(i).Id == 6)) {

                                if (!detail.get(j).Value.equalsIgnoreCase("")) {
                                    Process = true;
                                }
                                bl = true;
                            }

                        }
                    }
                    // A missing item fails only while neither program flag is set. Flags are set
                    // as items are scanned in Id order, so once item 4 or 5 has a value other than
                    // "0", later items may be absent without error.
                    if (!bl && !Program1 && !Program2) {
                        return "Vui lòng nhập " + masterList.get(i).Name;
                    }
                }
                // After the loop, at least one program and a non-empty task choice are still
                // required.
                if (!Program1 && !Program2) return "Vui lòng chọn Chương trình";
                if (!Process) return "Vui lòng chọn tác vụ làm việc";
            }
        }
        return "";
    }

    /**
     * Returns 1 when the result has at least one BEFORE photo of photoType, and 0 when the query
     * gives null or throws.
     */
    public int CheckBeforePhoto(int photoType, long resultId) {
        try {
            List<CommandoPhoto> photos = rawQuery(CommandoPhoto.class, "SELECT * FROM CommandoPhotos WHERE ResultId=" + resultId + " AND PhotoType=" + photoType + " AND PhotoNote='BEFORE'");
            if (photos != null) {
                return 1;
            } else return 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns 2 when there is no OVERVIEW photo, 3 when there is no BEFORE photo, 0 when the
     * BEFORE and AFTER counts differ or anything throws, and 1 otherwise. Two BEFORE and two AFTER
     * photos return 1; two BEFORE and one AFTER return 0. The checks run in that order, so a
     * missing OVERVIEW photo hides the other problems.
     */
    public int CheckTookPhotoOk(long resultId) {
        //OVERVIEW
        try {
            List<CommandoPhoto> over = rawQuery(CommandoPhoto.class, "SELECT * FROM CommandoPhotos WHERE ResultId=" + resultId + " AND  PhotoNote='OVERVIEW'");
            if (over == null) {
                return 2;
            }
            List<CommandoPhoto> lst = rawQuery(CommandoPhoto.class, "SELECT * FROM CommandoPhotos WHERE ResultId=" + resultId);
            if (lst != null) {
                List<CommandoPhoto> befores = rawQuery(CommandoPhoto.class, "SELECT * FROM CommandoPhotos WHERE ResultId=" + resultId + " AND  PhotoNote='BEFORE'");
                List<CommandoPhoto> afters = rawQuery(CommandoPhoto.class, "SELECT * FROM CommandoPhotos WHERE ResultId=" + resultId + " AND  PhotoNote='AFTER'");
                //BEFORE
                if (befores == null) {
                    return 3;
                }
                if (befores.size() != afters.size()) return 0;
            }
            return 1;
        } catch (Exception ex) {
            Log.i("CheckCHupHinh", ex.toString());
            return 0;
        }

    }

    public void autoCreateCommandoResult(long shopId, int employeeId) {
        // Creates today's header through raw SQL with isUpload, isLocked and isDelete set to 0.
        // insertNew instead goes through the entity and fills the store fields and isDone.
        String sql = "insert into CommandoResultInfo (ShopId,EmployeeId,AuditDate,isUpload,isLocked,isDelete) values(" + shopId + "," + employeeId + "," + DateTime.today() + ",0,0,0)";
        Log.d("CommandoResult",sql);
        execSQL(sql);
    }

    /**
     * Copies the shop id, address, region and name from store onto a new header for today, with
     * isDone false.
     */
    public void insertNew(StoreListInfo store, int id) {
        CommandoResultInfo cResultInfo = new CommandoResultInfo();
        cResultInfo.ShopId = store.ShopId;
        cResultInfo.EmployeeId = id;
        cResultInfo.AuditDate = DateTime.today();

        cResultInfo.Address = store.Address;
        cResultInfo.Region = store.Region;
        cResultInfo.ShopName = store.ShopName;

        cResultInfo.isDone = false;

        insert(cResultInfo);

    }

    /**
     * Returns the first header for the shop and date, or null when the query yields nothing.
     */
    public CommandoResultInfo getCommandoResult(long shopId, int auditDate) {
        String sql = "select * from CommandoResultInfo where ShopId=" + shopId + " and AuditDate=" + auditDate;
        List<CommandoResultInfo> commandoResults = new ArrayList<>();
        commandoResults = rawQuery(CommandoResultInfo.class, sql);
        if (commandoResults == null || commandoResults.size() <= 0) {
            return null;
        }
        return commandoResults.get(0);
    }

    /**
     * Walks the task tree upward from the shop's assignments: the tasks listed for shopId in
     * CommandoShopTasks, then their parents of type PROMOTION, then the parents of those of type
     * GROUP. Returns the GROUP rows, or null when there are none.
     */
    public List<CommandoTaskList> getCommandoTaskListByShop(long shopId) {
        String sql = "SELECT * FROM CommandoTaskList AS ctl\n" +
                "WHERE ctl.CTId IN (SELECT ctl2.ParentId FROM CommandoTaskList AS ctl2 WHERE ctl2.CTType='PROMOTION' AND ctl2.CTId IN ( SELECT ctl3.ParentId FROM [CommandoTaskList] AS ctl3 WHERE ctl3.CTId IN ( SELECT cst.CTId FROM [CommandoShopTasks] AS cst WHERE cst.ShopId="+shopId+"))) AND ctl.CTType='GROUP'";
        List<CommandoTaskList> commandoTaskLists = new ArrayList<>();
        commandoTaskLists = rawQuery(CommandoTaskList.class, sql);
        if(commandoTaskLists != null && commandoTaskLists.size() > 0){
            return commandoTaskLists;
        }
        return null;
    }

    /**
     * Returns every task row, or null instead of an empty list.
     */
    public List<CommandoTaskList> getAll() {
        String sql = "select * from CommandoTaskList";
        List<CommandoTaskList> commandoTaskLists = new ArrayList<>();
        commandoTaskLists = rawQuery(CommandoTaskList.class, sql);
        if(commandoTaskLists != null && commandoTaskLists.size() > 0){
            return commandoTaskLists;
        }
        return null;
    }

    /**
     * Returns the children of parentId that are themselves parents of a task assigned to the shop,
     * one level below the groups. Unlike getCommandoTaskListByShop, it does not check CTType.
     */
    public List<CommandoTaskList> getCommandoPRomotion(int parentId, long shopId) {

        String sql = "SELECT * FROM CommandoTaskList AS ctl WHERE ctl.ParentId =" + parentId +
                "  and ctl.CTId in (select cptas.ParentId from CommandoTaskList cptas  where cptas.CTId in ( select CTId from CommandoShopTasks where ShopId =" + shopId + "))";
        List<CommandoTaskList> commandoTaskLists = new ArrayList<>();
        commandoTaskLists = rawQuery(CommandoTaskList.class, sql);
        if(commandoTaskLists != null && commandoTaskLists.size() > 0){
            return commandoTaskLists;
        }
        return null;
    }

    /**
     * Returns the children of parentId that are assigned directly to the shop in
     * CommandoShopTasks, or null.
     */
    public List<CommandoTaskList> getCommandoTaskListByParentId(int parentId, long shopId) {
        String sql = "SELECT * FROM CommandoTaskList AS ctl WHERE ctl.ParentId =" + parentId +
                " and ctl.CTId in (select CTId from CommandoShopTasks where ShopId =" + shopId + ")";
        List<CommandoTaskList> commandoTaskLists = new ArrayList<>();
        commandoTaskLists = rawQuery(CommandoTaskList.class, sql);
        if(commandoTaskLists != null && commandoTaskLists.size() > 0){
            return commandoTaskLists;
        }
        return null;
    }

    public List<CommandoPhotoInfo> getCommandoPhoto(long crId, int ctId){
        // The LEFT JOIN keeps photos that have no CommandoDetailsInfo row. DESC applies only to
        // PhotoType, so photos come oldest first, and photos with the same PhotoTime come with the
        // higher PhotoType first.
        String sql = "SELECT cp.* FROM CommandoPhotoInfo AS cp LEFT JOIN CommandoDetailsInfo AS cd ON cp.CTId = cd.CTId AND cp.CRId = cd.CRId WHERE cp.CRId = " + crId + " AND cp.CTId = " + ctId + " order by cp.PhotoTime,cp.PhotoType DESC";
        List<CommandoPhotoInfo> commandoPhotoInfos = new ArrayList<>();
        commandoPhotoInfos = rawQuery(CommandoPhotoInfo.class, sql);
        if(commandoPhotoInfos != null && commandoPhotoInfos.size() > 0){
            return commandoPhotoInfos;
        }
        return null;
    }

    public List<CommandoPhotoInfo> getCommandoPhotoConfirm(long crId, int auditdate){
        // Returns the CONFIRM photos of one header and date, in the same ordering as
        // getCommandoPhoto; null when there are none.
        String sql = "SELECT cp.* FROM CommandoPhotoInfo AS cp  WHERE cp.CRId = " + crId + " AND cp.AuditDate = " + auditdate + " and PhotoNote = 'CONFIRM' order by cp.PhotoTime,cp.PhotoType DESC";
        List<CommandoPhotoInfo> commandoPhotoInfos = new ArrayList<>();
        commandoPhotoInfos = rawQuery(CommandoPhotoInfo.class, sql);
        if(commandoPhotoInfos != null && commandoPhotoInfos.size() > 0){
            return commandoPhotoInfos;
        }
        return null;
    }

    /**
     * Returns the detail rows of header crId for every task whose ParentId is ctId, that is, the
     * children of task ctId; null when there are none.
     */
    public List<CommandoDetailsInfo> getCommandoDetailsByParent(long crId, int ctId){
        String sql = "select * from CommandoDetailsInfo where CRId = " + crId + " and CTId in (select CTId from CommandoTaskList where ParentId="+ctId+")";
        List<CommandoDetailsInfo> ssDetailsInfos = new ArrayList<>();
        ssDetailsInfos = rawQuery(CommandoDetailsInfo.class, sql);
        if(ssDetailsInfos != null && ssDetailsInfos.size() > 0){
            return ssDetailsInfos;
        }
        return null;
    }

    public CommandoTaskList getCommandoTaskList(int ctId) {
        String sql = "select * from CommandoTaskList where CTId = " + ctId;
        List<CommandoTaskList> commandoTaskLists = new ArrayList<>();
        commandoTaskLists = rawQuery(CommandoTaskList.class, sql);
        if (commandoTaskLists == null || commandoTaskLists.size() <= 0) {
            return null;
        }
        return commandoTaskLists.get(0);
    }

    /**
     * Returns the photos of one type for the shop and date, newest first, or null.
     */
    public List<CommandoPhotoInfo> getOverviewCommando(long shopId, int auditDate, int photoType) {
        String sql = "select * from CommandoPhotoInfo where ShopId=" + shopId + " and AuditDate = " + auditDate + " and PhotoType = " + photoType + " order by PhotoTime DESC";
        List<CommandoPhotoInfo> commandoPhotoInfos = new ArrayList<>();
        commandoPhotoInfos = rawQuery(CommandoPhotoInfo.class, sql);
        if (commandoPhotoInfos != null && commandoPhotoInfos.size() > 0) return commandoPhotoInfos;
        else return null;
    }

    /**
     * Marks the visit header as locked and done, and the POSM header for the same date as done,
     * both stamped with a SaveDate. currentTimeMillis is read separately for each statement, so
     * the two SaveDate values can differ slightly.
     */
    public void setDone(long shopId, int auditDate) {
        execSQL("UPDATE CommandoResultInfo SET isLocked=1,isDone=1,SaveDate =@time WHERE ShopId=@ShopId AND AuditDate=@AuditDate"
                .replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", auditDate + "")
                .replace("@time", System.currentTimeMillis()+""));


        execSQL("UPDATE CommandoPosmResult SET isDone=1,SaveDate =@time WHERE ShopId=@ShopId AND VisitDate=@AuditDate"
                .replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", auditDate + "")
                .replace("@time", System.currentTimeMillis()+""));
    }

    /**
     * Takes epoch milliseconds and turns them into the integer yyyyMMdd day used in AuditDate,
     * using SimpleDateFormat in the device's default time zone. Per shop, headers with isDone = 1
     * count as Locked and all others, NULL included, count as Unlocked. UNION ALL stacks the two
     * counts and the outer SUM merges them. A shop with two done headers and one open one yields
     * Locked 2, Unlocked 1; a shop with only open headers yields Locked 0.
     */
    public List<ItemResult3> CheckCommandoAudit(long auditDate) {
        String s = "SELECT ShopId,SUM(Locked) AS Locked,SUM(Unlocked) AS Unlocked FROM( SELECT ShopId,COUNT(*) AS Locked, 0 AS Unlocked FROM CommandoResultInfo WHERE isDone = 1 AND AuditDate=@AuditDate GROUP BY ShopId UNION ALL     SELECT ShopId,0 AS Locked, COUNT(*) AS Unlocked FROM CommandoResultInfo WHERE (isDone is NULL OR isDone <> 1) AND AuditDate=@AuditDate GROUP BY ShopId ) t1 GROUP BY ShopId"
                .replace("@AuditDate", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(auditDate))) + "");
        return rawQuery(ItemResult3.class, s);
    }

    public List<CommandoResultInfo> getUploadCommando(long shopId, int auditDate) {
        // A NULL isUpload also counts as not uploaded, so headers whose flag was never written are
        // included.
        String s = "SELECT * FROM CommandoResultInfo WHERE (isUpload = 0 or isUpload IS null)  AND ShopId=@ShopId AND AuditDate=@AuditDate"
                .replace("@ShopId", "" + shopId).replace("@AuditDate", auditDate + "");
        return rawQuery(CommandoResultInfo.class, s);
    }

    public List<CommandoResultInfo> hasDataCommando(long shopId, int auditDate) {
        // Returns every header for the shop and date, whatever its flags.
        String sql = "SELECT * FROM CommandoResultInfo WHERE ShopId=@ShopId AND AuditDate=@AuditDate"
                .replace("@ShopId", "'" + shopId + "'").replace("@AuditDate", auditDate + "");
        return rawQuery(CommandoResultInfo.class, sql);
    }

    public List<CommandoDetailsInfo> getComandoDetail(long CRId) {

        // Returns every task outcome row of one header.
        return rawQuery(CommandoDetailsInfo.class, "SELECT * FROM CommandoDetailsInfo where CRId=" + CRId);
    }

    public List<CommandoInstallPosm> getComandoPosm(long CRId) {
        // Returns every install row of one header, across all set codes and dates.
        return rawQuery(CommandoInstallPosm.class, "SELECT * FROM CommandoInstallPosm where CRId=" + CRId);
    }

    public List<CommandoInstallPosm> getComPosmInstall(long shopId, int auditDate) {
        // Returns install rows by their own ShopId and PosmDate columns, not through the header.
        return rawQuery(CommandoInstallPosm.class, "SELECT * FROM CommandoInstallPosm where ShopId= " + shopId + " AND PosmDate= " + auditDate);
    }

    public void upLoadDone(long shopId, int auditDate) {
        // Sets the flag that getUploadCommando and getUploadCommandoUploaded test.
        execSQL("UPDATE CommandoResultInfo SET isUpload = 1 WHERE ShopId=" + shopId + " AND  AuditDate=" + auditDate);
    }

    /**
     * Sets isUpload to 1 on the POSM header; getComPosmR, getComPosmDetailR and getComPosmPhotoR
     * select only headers whose flag IS NULL, so this removes the header, its details and its
     * photos from their results.
     */
    public void upLoadComPosmDone(long shopId, int auditDate) {
        execSQL("UPDATE CommandoPosmResult SET isUpload = 1 WHERE ShopId=" + shopId + " AND  VisitDate=" + auditDate);
        // Install rows belong to the CommandoPosmResult headers of the shop and date.
        execSQL("UPDATE CommandoInstallPosm SET isUpload = 1 WHERE  CRId IN (SELECT _id FROM CommandoPosmResult WHERE ShopId = " + shopId + " AND VisitDate = " + auditDate + " )");
    }

    public List<CommandoResultInfo> getUploadCommandoUploaded(long shopId, int auditDate) {
        String s = "SELECT * FROM CommandoResultInfo WHERE ShopId=@ShopId AND AuditDate=@AuditDate AND isUpload = 1"
                .replace("@ShopId", "" + shopId).replace("@AuditDate", auditDate + "");
        return rawQuery(CommandoResultInfo.class, s);
    }

    public void deleteUploadCommandoUploaded(long shopId, int auditDate) {
        // Deletes only headers already flagged as uploaded; pending headers for the same shop and
        // date stay.
        String s = "DELETE FROM CommandoResultInfo WHERE ShopId=@ShopId AND AuditDate=@AuditDate AND isUpload = 1"
                .replace("@ShopId", "" + shopId).replace("@AuditDate", auditDate + "");
        execSQL(s);
    }

    public void deleteCommandoDetail(long crId) {
        // Deletes every task outcome of the header, unlike the two-argument overload, which
        // removes one task.
        execSQL("DELETE FROM CommandoDetailsInfo where CRId=" + crId);
    }

    public List<CommandoResultInfo> getAllCommando() {
        return rawQuery(CommandoResultInfo.class, "SELECT * FROM CommandoResultInfo");
    }

    public List<CommandoResultInfo> get_Current_Commando_Working(int auditDate) {
        // The photo query is only written to the log.
        String debug = "SELECT * FROM CommandoPhotoInfo WHERE AuditDate=@AuditDate".replace("@AuditDate", "" + auditDate);
        List<CommandoPhotoInfo> photos = rawQuery(CommandoPhotoInfo.class, debug);
        Log.d("CHECK_COM_PHOTO", JsonUtils.toJson(photos));
        // isDone = 0 does not match NULL in SQL, so headers whose isDone is NULL are left out
        // here, while CheckCommandoAudit counts them as unlocked.
        String sql = "SELECT * FROM CommandoResultInfo cri WHERE cri.AuditDate=@AuditDate AND cri.isDone = 0".replace("@AuditDate", "" + auditDate);
        return rawQuery(CommandoResultInfo.class, sql);
    }

    /**
     * Reopens the headers for the shop and date by clearing isDone; the isLocked flag set by
     * setDone stays as it is.
     */
    public void updateIsDone(long shopId, int auditDate) {
        Log.d("CHECK_COM_IS_DONE", "ShopId: " + shopId + " " + auditDate);
        String sql = ("UPDATE CommandoResultInfo SET isDone=0 WHERE " +
                "ShopId=@ShopId " +
                "And AuditDate=@AuditDate ").replace("@AuditDate", auditDate + "").replace("@ShopId", shopId + "");
        execSQL(sql);
    }

    /**
     * Lists each POSM item of the shop that has no install row, or whose first install row has a
     * null Value. Returns "" when every item has a value, and also when getAllCMDPosmByStore
     * returns null. Only lstCommandoPosmValue.get(0) is checked, so further rows for the same item
     * are not looked at.
     */
    public String CheckComPosmDone(long shopId, int auditDate, long crId) {
        String msg = "";
        List<PosmModel> listSubPosm = getAllCMDPosmByStore(shopId, auditDate, crId);
        if (listSubPosm == null) return msg;

        for (int i = 0; i < listSubPosm.size(); i++) {
            if (listSubPosm.get(i).lstCommandoPosmValue != null && listSubPosm.get(i).lstCommandoPosmValue.size() > 0) {
                if (listSubPosm.get(i).lstCommandoPosmValue.get(0).Value == null) {
                    msg += "-Ch\u01b0a nh\u00e2\u0323p s\u00f4\u0301 l\u01b0\u01a1\u0323ng cho  " + listSubPosm.get(i).PosmCode + " \n" + listSubPosm.get(i).CTAContent + "\n\n";
                }
            } else {
                msg += "- Ch\u01b0a nh\u00e2\u0323p s\u00f4\u0301 l\u01b0\u01a1\u0323ng cho  " + listSubPosm.get(i).PosmCode + " \n" + listSubPosm.get(i).CTAContent + "\n\n";
            }
        }
        return msg;
    }

    /**
     * Checks the POSM work for a shop and date in stages. It returns the first blocking message,
     * or else the lines for missing quantities followed by the lines for missing photos. A shop
     * with no Posm rows returns "" at once.
     */
    public String CheckPosmInputDone(long shopId, int auditDate) {
        String msg = "";
        String kbMsg = "";
        String photoMsg = "";
        List<PosmInfo> listPosm = rawQuery(PosmInfo.class, "SELECT * FROM Posm Where ShopId=" + shopId);
        if (listPosm != null && listPosm.size() > 0) {
            String sql = "SELECT * FROM CommandoPosmResult Where ShopId=" + shopId + " AND VisitDate = " + auditDate;

            List<CommandoPosmResultInfo> posmResultInfos = rawQuery(CommandoPosmResultInfo.class, sql);

            Log.d("CHECK_COM_RES", "COM_RES " + JsonUtils.toJson(posmResultInfos));
            // With no header for the date, no later stage can run, so the method returns here.
            if (posmResultInfos == null) {
                return "- Ch\u01b0a la\u0300m BC Nh\u00e2\u0323p s\u00f4\u0301 l\u0103\u0301p \u0111\u0103\u0323t POSM.";
            }

            // Only the first header's details are read, and rows whose SetCode is SQL NULL are
            // left out.
            sql = "SELECT * FROM CommandoPosmResultDetail Where  CRId = " + posmResultInfos.get(0)._id + " And ( SetCode is not Null Or SetCode != 'null' ) ";
            List<CommandoPosmResultDetailInfo> cprd = rawQuery(CommandoPosmResultDetailInfo.class, sql);
            Log.d("CHECK_COM_RES", "COM_RES_DE " + JsonUtils.toJson(cprd));
            if (cprd != null && cprd.size() > 0) {

                // Any set whose NotMakeInDay is still NULL ends the check with a message naming
                // that set; addNewComPosmDetail and updateComPosmDetail write 0 or 1 there.
                for (int i = 0; i < cprd.size(); i++) {
                    if (cprd.get(i).NotMakeInDay == null)
                        return "- Ch\u01b0a la\u0300m BC Nh\u00e2\u0323p s\u00f4\u0301 l\u0103\u0301p \u0111\u0103\u0323t POSM - " + cprd.get(i).SetCode;
                }
            }


            if (cprd != null && cprd.size() > 0) {

                //Get Posm chưa nhập số lượng
                sql = "SELECT  p.* , cpr._id as CRId, cprd._id as RDId, cprd.SetCode, cprd.NotMakeInDay, cprd.Result, cip.Value FROM Posm p " +
                        "LEFT JOIN CommandoPosmResult cpr ON p.ShopId = cpr.ShopId " +
                        "LEFT JOIN CommandoPosmResultDetail cprd ON cpr._id = cprd.CRId and p.SetCode = cprd.SetCode " +
                        "LEFT JOIN CommandoInstallPosm cip ON cip.PosmId = p.PosmId and cip.CRId = cpr._id " +
                        "WHERE  cpr.VisitDate = " + auditDate + " And p.ShopId = " + shopId + " And cprd.NotMakeInDay = 0 and cprd.Result = 1";
                // The query pairs each Posm of the shop with the date's header, the detail row of
                // the item's set, and the item's install row under that header. Only sets with
                // NotMakeInDay 0 and Result 1 remain, and an item whose install join found nothing
                // has a null Value and adds a quantity line.
                List<CommandoInstallPosm> cipData = rawQuery(CommandoInstallPosm.class, sql);
                if (cipData != null && listPosm.size() > 0) {
                    for (int i = 0; i < cipData.size(); i++) {
                        if (cipData.get(i).Value == null) {
                            kbMsg += "- Ch\u01b0a nh\u00e2\u0323p s\u00f4\u0301 " + cipData.get(i).SetCode + " --> " + cipData.get(i).PosmName + " " + cipData.get(i).CTAContent + "\n";
                        }
                    }
                }
                List<ComandoPosmPhotoInfo> photos = new ArrayList<>();
                sql = "SELECT * FROM CommandoPosmPhoto WHERE ShopId = " + shopId + " AND AuditDate=" + auditDate;
                // Photos of type 2 count toward before and type 3 toward after, matched to a set
                // ignoring case. Each set with NotMakeInDay 0 and Result 1 needs at least one of
                // each, and gets one line per missing kind. A set with one type 2 photo and no
                // type 3 photo adds only the second line.
                photos = rawQuery(ComandoPosmPhotoInfo.class, sql);
                //Get POSM chưa chụp hình
                for (int i = 0; i < cprd.size(); i++) {
                    int before = 0, after = 0;
                    CommandoPosmResultDetailInfo posm = cprd.get(i);
                    Log.d("CHECK_CPRI", "CPRI " + JsonUtils.toJson(posm));
                    if (posm.NotMakeInDay != null && posm.NotMakeInDay == 0 && posm.Result == 1) {
                        if (photos != null) {
                            for (int j = 0; j < photos.size(); j++) {
                                if (photos.get(j).SetCode.equalsIgnoreCase(posm.SetCode) && photos.get(j).PhotoType == 2) {
                                    before += 1;
                                }
                                if (photos.get(j).SetCode.equalsIgnoreCase(posm.SetCode) && photos.get(j).PhotoType == 3) {
                                    after += 1;
                                }
                            }
                        }
                        if (before < 1) {
                            photoMsg += "- Ch\u01b0a chu\u0323p hi\u0300nh Tr\u01b0\u01a1\u0301c Posm " + posm.SetCode + "\n";
                        }
                        if (after < 1) {
                            photoMsg += "- Ch\u01b0a chu\u0323p hi\u0300nh Sau Posm " + posm.SetCode + "\n";
                        }
                    }
                }
            }
        }
        // Quantity lines come before photo lines; both are "" when nothing is missing.
        msg = kbMsg + photoMsg;
        return msg;
    }

    /**
     * Runs the same staged check as CheckPosmInputDone for one set code. The Posm list, detail
     * rows, install query and photos are all filtered to setCode, there is no pass over NULL
     * NotMakeInDay, and a missing header does not return early.
     */
    public String CheckPosmInputDoneBySetCode(long shopId, int auditDate, String setCode) {
        String msg = "";
        String kbMsg = "";
        String photoMsg = "";
        List<PosmInfo> listPosm = rawQuery(PosmInfo.class, "SELECT * FROM Posm Where ShopId=" + shopId + " AND SetCode = " + quote(setCode));
        if (listPosm != null && listPosm.size() > 0) {
            String sql = "SELECT * FROM CommandoPosmResult Where ShopId=" + shopId + " AND VisitDate = " + auditDate;

            List<CommandoPosmResultInfo> posmResultInfos = rawQuery(CommandoPosmResultInfo.class, sql);

            if (posmResultInfos == null) {
                // With no header, msg and kbMsg both hold the header message and photoMsg stays
                // "", so the final kbMsg + photoMsg returns that same message.
                msg = kbMsg = "- Ch\u01b0a la\u0300m BC Nh\u00e2\u0323p s\u00f4\u0301 l\u0103\u0301p \u0111\u0103\u0323t POSM.";
            } else {

                sql = "SELECT * FROM CommandoPosmResultDetail Where  CRId = " + posmResultInfos.get(0)._id + " AND SetCode=" + quote(setCode);
                List<CommandoPosmResultDetailInfo> cprd = rawQuery(CommandoPosmResultDetailInfo.class, sql);

            if (cprd != null && cprd.size() > 0) {

                //Get Posm chưa nhập số lượng
                sql = "SELECT  p.* , cpr._id as CRId, cprd._id as RDId, cprd.SetCode, cprd.NotMakeInDay, cprd.Result, cip.Value FROM Posm p " +
                        "LEFT JOIN CommandoPosmResult cpr ON p.ShopId = cpr.ShopId " +
                        "LEFT JOIN CommandoPosmResultDetail cprd ON cpr._id = cprd.CRId and p.SetCode = cprd.SetCode " +
                        "LEFT JOIN CommandoInstallPosm cip ON cip.PosmId = p.PosmId and cip.CRId = cpr._id " +
                        "WHERE  cpr.VisitDate = " + auditDate + " And p.ShopId = " + shopId + " And cprd.NotMakeInDay = 0 and cprd.Result = 1 And p.SetCode = " + quote(setCode);
                List<CommandoInstallPosm> cipData = rawQuery(CommandoInstallPosm.class, sql);
                if (cipData != null && listPosm.size() > 0) {
                    for (int i = 0; i < cipData.size(); i++) {
                        if (cipData.get(i).Value == null) {
                            kbMsg += "- Ch\u01b0a nh\u00e2\u0323p s\u00f4\u0301 " + cipData.get(i).SetCode + " --> " + cipData.get(i).PosmName + " " + cipData.get(i).CTAContent + "\n";
                        }
                    }
                }
                List<ComandoPosmPhotoInfo> photos = new ArrayList<>();
                sql = "SELECT * FROM CommandoPosmPhoto WHERE ShopId = " + shopId + " AND AuditDate=" + auditDate + " AND SetCode=" + quote(setCode);
                photos = rawQuery(ComandoPosmPhotoInfo.class, sql);

                //Get POSM chưa chụp hình
                for (int i = 0; i < cprd.size(); i++) {
                    int before = 0, after = 0;
                    CommandoPosmResultDetailInfo posm = cprd.get(i);
                    if (posm.NotMakeInDay == 0 && posm.Result == 1) {
                        if (photos != null) {
                            for (int j = 0; j < photos.size(); j++) {
                                if (photos.get(j).SetCode.equalsIgnoreCase(posm.SetCode) && photos.get(j).PhotoType == 2) {
                                    before += 1;
                                }
                                if (photos.get(j).SetCode.equalsIgnoreCase(posm.SetCode) && photos.get(j).PhotoType == 3) {
                                    after += 1;
                                }
                            }
                        }
                        if (before < 1) {
                            photoMsg += "- Ch\u01b0a chu\u0323p hi\u0300nh Tr\u01b0\u01a1\u0301c Posm " + posm.SetCode + "\n";
                        }
                        if (after < 1) {
                            photoMsg += "- Ch\u01b0a chu\u0323p hi\u0300nh Sau Posm " + posm.SetCode + "\n";
                        }
                    }
                }
            }
            }
        }
        msg = kbMsg + photoMsg;
        return msg;
    }

    /**
     * Applies the same rule as CheckComPosmDone and writes each item's code and install rows to
     * the log.
     */
    public String CheckPosmCMDFinishDone(long shopId, int auditDate, long crId) {
        String msg = "";
        List<PosmModel> listSubPosm = getAllCMDPosmByStore(shopId, auditDate, crId);
        if (listSubPosm == null) return msg;
        Log.d("CHECK_CMD_ALL", listSubPosm.size() + "");
        for (int i = 0; i < listSubPosm.size(); i++) {
            Log.d("CHECK_CMD_SUBCODE", listSubPosm.get(i).PosmCode);
            Log.d("CHECK_CMD_PosmValue", JsonUtils.toJson(listSubPosm.get(i).lstCommandoPosmValue));
            Log.d("CHECK_CMD_SUBPOSM", "===================================================\n");
            if (listSubPosm.get(i).lstCommandoPosmValue != null && listSubPosm.get(i).lstCommandoPosmValue.size() > 0) {

                if (listSubPosm.get(i).lstCommandoPosmValue.get(0).Value == null) {
                    msg += "-Ch\u01b0a nh\u00e2\u0323p s\u00f4\u0301 l\u01b0\u01a1\u0323ng cho  " + listSubPosm.get(i).PosmCode + " \n" + listSubPosm.get(i).CTAContent + "\n\n";
                }
            } else {
                msg += "- Ch\u01b0a nh\u00e2\u0323p s\u00f4\u0301 l\u01b0\u01a1\u0323ng cho  " + listSubPosm.get(i).PosmCode + " \n" + listSubPosm.get(i).CTAContent + "\n\n";
            }
        }
        return msg;
    }

    /**
     * Lists the shop's POSM items that have no install row at all under header crId, whatever
     * their Value. The labeled continue moves on to the next item as soon as one install row with
     * its PosmId is found.
     */
    public String CheckPosmCMDFinish(long shopId, long crId) {
        String msg = "";
        List<PosmInfo> listPosm = rawQuery(PosmInfo.class, "SELECT * FROM Posm WHere ShopId = " + shopId);
        List<CommandoInstallPosm> listCIP = rawQuery(CommandoInstallPosm.class, "SELECT * FROM CommandoInstallPosm WHERE CRId = " + crId);
        List<PosmInfo> listResult = new ArrayList<>();

        if (listPosm != null && listPosm.size() > 0) {
            Outer:
            for (int i = 0; i < listPosm.size(); i++) {
                if (listCIP != null && listCIP.size() > 0) {
                    for (int j = 0; j < listCIP.size(); j++) {
                        if (listPosm.get(i).PosmId == listCIP.get(j).PosmId) {
                            continue Outer;
                        }
                    }
                }
                listResult.add(listPosm.get(i));
            }
        }

        // At most four items are listed: the entry for index 3 is added before the break, followed
        // by "...". With six missing items, entries 0 to 3 appear.
        if (listResult.size() > 0) {
            msg = "";
            for (int i = 0; i < listResult.size(); i++) {
                msg += "- Vui lo\u0300ng nh\u00e2\u0323p POSM " + listResult.get(i).PosmName + "\n (" + listResult.get(i).CTAContent + ")\n";
                if (i >= 3) {
                    msg += "\n...";
                    break;
                }
            }
        }
        // The prefix shows the install rows for crId over the shop's Posm rows, so an item with
        // several install rows counts more than once in the first number. When listPosm is null no
        // item can be missing, msg stays "", and this prefix is not built.
        if (msg != "") {
            msg = "Ch\u01b0a hoa\u0300n tha\u0300nh nh\u00e2\u0323p s\u00f4\u0301 l\u01b0\u01a1\u0323ng POSM (" + (listCIP != null ? listCIP.size() : 0) + "/" + listPosm.size() + ") :" + "\n\n" + msg;
        }

        return msg;
    }

    //posm

    public CommandoPosmResultInfo getComPosmResult(long shopId, int auditDate) {
        // Returns the POSM header for the shop and visit date, or null.
        String sql = "SELECT * FROM CommandoPosmResult WHERE ShopId = " + shopId + " AND VisitDate=" + auditDate;

        List<CommandoPosmResultInfo> posmResultInfos = rawQuery(CommandoPosmResultInfo.class, sql);

        return posmResultInfos == null || posmResultInfos.size() <= 0 ? null : posmResultInfos.get(0);
    }

    /**
     * Gets or creates the POSM header for the ShopId and VisitDate of comPosmResult; no other
     * field of the argument is used. A new row gets SaveTime from DateTime.now() and is read back
     * through getComPosmResult, so the caller receives its generated _id.
     */
    public CommandoPosmResultInfo addNewComPosm(CommandoPosmResultInfo comPosmResult) {

        CommandoPosmResultInfo result = null;

        String sql = "SELECT * FROM CommandoPosmResult WHERE ShopId = " + comPosmResult.ShopId + " AND VisitDate=" + comPosmResult.VisitDate;

        List<CommandoPosmResultInfo> posmResultInfos = rawQuery(CommandoPosmResultInfo.class, sql);
        // Only a null query result counts as "no header"; a non-null list is read at index 0.
        if (posmResultInfos == null) {
            sql = "insert into CommandoPosmResult(ShopId,VisitDate,SaveTime) values(" + comPosmResult.ShopId + "," + comPosmResult.VisitDate + ", " + DateTime.now() + ") ";
            execSQL(sql);
            result = getComPosmResult(comPosmResult.ShopId, comPosmResult.VisitDate);
        } else {
            result = posmResultInfos.get(0);
        }
        return result;
    }

    public CommandoPosmResultDetailInfo getComPosmResult(long crId, String setCode) {
        // Returns the detail row for one header and set code, or null.
        String sql = "SELECT * FROM CommandoPosmResultDetail WHERE CRId= " + crId + " AND SetCode = " + quote(setCode);

        List<CommandoPosmResultDetailInfo> posmResultDetailInfos = rawQuery(CommandoPosmResultDetailInfo.class, sql);

        return posmResultDetailInfos == null || posmResultDetailInfos.size() <= 0 ? null : posmResultDetailInfos.get(0);
    }

    /**
     * Gets or creates the detail row for a set under header crId. New rows start with Result 1 and
     * NotMakeInDay 0, the state the Check methods treat as work whose quantities and photos must
     * be present.
     */
    public CommandoPosmResultDetailInfo addNewComPosmDetail(long crId, String setCode) {

        CommandoPosmResultDetailInfo result = null;

        String sql = "SELECT * FROM CommandoPosmResultDetail WHERE CRId= " + crId + " AND SetCode = " + quote(setCode);

        List<CommandoPosmResultDetailInfo> posmResultDetailInfos = rawQuery(CommandoPosmResultDetailInfo.class, sql);
        if (posmResultDetailInfos == null) {
            sql = "insert into CommandoPosmResultDetail(CRId,SetCode,Result,NotMakeInDay) values(" + crId + "," + quote(setCode) + ",1,0) ";
            execSQL(sql);
            result = getComPosmResult(crId, setCode);
        } else {
            result = posmResultDetailInfos.get(0);
        }
        return result;
    }

    /**
     * Sets Result to value and derives NotMakeInDay from it: 2 gives 1, any other value gives 0.
     * Value 1 stores Result 1, NotMakeInDay 0; value 2 stores Result 2, NotMakeInDay 1. Does
     * nothing when the detail row does not exist yet; addNewComPosmDetail creates it.
     */
    public void updateComPosmDetail(long crId, String setCode, int value) {
        Log.d("CHECK_COM_POSM", "WHAT? " + setCode + " " + value + " ");
        String sql;
        int notMakeInDay = value == 2 ? 1 : 0;

        sql = "SELECT * FROM CommandoPosmResultDetail WHERE CRId= " + crId + " AND SetCode = " + quote(setCode);
        List<CommandoPosmResultDetailInfo> posmResultDetailInfos = rawQuery(CommandoPosmResultDetailInfo.class, sql);
        if (posmResultDetailInfos != null && posmResultDetailInfos.size() > 0) {
            sql = "UPDATE CommandoPosmResultDetail SET Result= " + value + ", NotMakeInDay = " + notMakeInDay + "   WHERE CRId = " + crId + "  AND SetCode = " + quote(setCode);
            execSQL(sql);
        }
    }

    public List<ComandoPosmPhotoInfo> getComPosmPhotos(long crId, String setCode) {
        // Returns the set's photos under header crId, newest first, passing the rawQuery result
        // through as is.
        String sql = "SELECT * FROM CommandoPosmPhoto WHERE CRId= " + crId + " AND SetCode = " + quote(setCode) + " ORDER BY PhotoTime DESC";
        List<ComandoPosmPhotoInfo> cmdPtotos = new ArrayList<>();
        cmdPtotos = rawQuery(ComandoPosmPhotoInfo.class, sql);
        return cmdPtotos;
    }

    public List<CommandoPosmResultInfo> getComPosmR(long shopId, int visitDate) {
        // Only headers with a NULL isUpload are pending; upLoadComPosmDone sets 1, and the insert
        // in addNewComPosm does not write isUpload.
        String sql = "SELECT * FROM CommandoPosmResult where ShopId= " + shopId + " AND VisitDate= " + visitDate + " AND isUpload  is null";
        List<CommandoPosmResultInfo> lstResults = rawQuery(CommandoPosmResultInfo.class, sql);
        return lstResults;
    }

    public List<CommandoPosmResultDetailInfo> getComPosmDetailR(long shopId, int visitDate) {
        // Detail rows are selected by the upload flag of their header, not by a flag of their own.
        String sql = "SELECT * FROM CommandoPosmResultDetail where CRId in (SELECT _id FROM CommandoPosmResult Where ShopId= " + shopId + " AND VisitDate= " + visitDate + " AND isUpload  is null) ";
        List<CommandoPosmResultDetailInfo> lstResults = rawQuery(CommandoPosmResultDetailInfo.class, sql);
        return lstResults;
    }

    public List<ComandoPosmPhotoInfo> getComPosmPhotoR(long shopId, int visitDate) {
        // Photos are selected by the upload flag of their header, in the same way as the detail
        // rows.
        String sql = "SELECT * FROM CommandoPosmPhoto where CRId in (SELECT _id FROM CommandoPosmResult Where ShopId= " + shopId + " AND VisitDate= " + visitDate + " AND isUpload  is null ) ";
        List<ComandoPosmPhotoInfo> lstResults = rawQuery(ComandoPosmPhotoInfo.class, sql);
        return lstResults;
    }

    /**
     * Runs the same join of PosmDetail to Posm as getPosmDetailByStoreAndPOSMSET_CMD, but without
     * the join to install values, so rows carry no cip.Value and quantities come only from the
     * attached install rows. The models are logged before and after the install rows are attached.
     */
    public List<PosmModel> getPosmDetailByStoreAndPOSMSET_CMD_old(long shopId, int auditDate, String subCode, long crId) {
        Log.d("CHECK_CMD_POSM", shopId + " " + auditDate + " " + subCode + " " + crId + " x ");
        //Danh sách POSM
        List<PosmModel> posmDetailModels = new ArrayList<>();
        List<PosmModel> lstResult = new ArrayList<>();
        String sqlPosmDetail = "SELECT p.*, pd.*  FROM PosmDetail pd LEFT JOIN Posm p ON pd.PSId = p.PosmId and p.ShopId = pd.ShopId WHERE p.ShopId = " + shopId + " AND p.SetCode = " + quote(subCode);
        posmDetailModels = rawQuery(PosmModel.class, sqlPosmDetail);
        Log.d("CHECK_CMD_POSM", JsonUtils.toJson(posmDetailModels));
        Log.d("CHECK_CMD_POSM", "===============================");

        //input posm
        String sqlComPosmInput = "SELECT * FROM CommandoInstallPosm cip WHERE cip.CRid= " + crId + " AND SETCODE= " + quote(subCode);
        List<CommandoInstallPosm> comPosmInputs = new ArrayList<>();
        comPosmInputs = rawQuery(CommandoInstallPosm.class, sqlComPosmInput);

        if (posmDetailModels != null && posmDetailModels.size() != 0) {
            for (PosmModel posm : posmDetailModels) {
                if (comPosmInputs != null && comPosmInputs.size() != 0) {
                    for (CommandoInstallPosm commandoPosmValue : comPosmInputs) {
                        if (commandoPosmValue.PosmId == posm.PosmId) {
                            posm.lstCommandoPosmValue.add(commandoPosmValue);
                        }
                    }
                }
            }
        }
        Log.d("CHECK_CMD_POSM", "AFTER: " + JsonUtils.toJson(posmDetailModels));
        return posmDetailModels;
    }


}
