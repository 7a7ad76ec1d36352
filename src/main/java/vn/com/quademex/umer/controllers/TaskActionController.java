/*
 * Manages task actions for a shop on an audit day. Each day has one TaskAction header and one
 * TaskActionDetails row for each MasterList TASKACTION entry, and a row's PromotionId links it to
 * AuditPhotos of ImageType 24. GenerateTaskActionList has to run first to create the header and
 * detail rows. Later calls set the chosen sub-tasks (position, clean, POSM), update statuses, and
 * read the rows merged with their before photos (CategoryId 1) and after photos (CategoryId 2).
 * Most methods log and swallow exceptions, returning null or 0 instead.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.entities.TaskActionDetails;
import vn.com.quademex.umer.entities.models.TaskActionModel;

public class TaskActionController extends AuditContext {
    public TaskActionController(Context context) {
        super(context);
    }
    /**
     * UpdateTACancel and UpdateTADone run the same statement, setting isDone on every TaskAction
     * row for the shop and day.
     */
    public void UpdateTACancel(int shopId, int auditDate, int isDone) {
        try {
            String sql =  "UPDATE TaskAction SET isDone = " +
                    isDone+ " "  +
                    "WHERE ShopId = " + shopId + " and AuditDate = " + auditDate ;
            execSQL(sql);
        }catch (Exception ex) {
            Log.d("CHECK_TA_2", "ERR: " + ex.toString());
        }
    }
    public void UpdateTADone(int shopId, int auditDate, int isDone) {
        try {
            String sql =  "UPDATE TaskAction SET isDone = " +
                    isDone+ " "  +
                    "WHERE ShopId = " + shopId + " and AuditDate = " + auditDate ;
            execSQL(sql);
        }catch (Exception ex) {
            Log.d("CHECK_TA_2", "ERR: " + ex.toString());
        }
    }
    /**
     * Applies one status to every detail row of the shop and day at once.
     */
    public void UpdateTAKTCAll(int shopId, int auditDate,int taskActionStatus) {
        try {

            String sql =  " Update TaskActionDetails" +
                    " SET TaskActionStatus = "+taskActionStatus + "  " +
                    " WHERE  ShopId =  "+shopId+
                    " AND AuditDate= "+auditDate;
            execSQL(sql);
        }catch (Exception ex) {
            Log.d("CHECK_TA_2", "ERR: " + ex.toString());
        }
    }
    /**
     * Returns two kinds of rows: pending rows (status 0) for this shop and day, and rows with
     * status 1 but no sub-task selected for this shop on any day.
     */
    public List<TaskActionDetails> getListTANotDone(int shopId, int auditDate){
        try {
        String sql = "SELECT * FROM TaskActionDetails tad WHERE " +
                "(tad.ShopId = "+shopId+" AND tad.AuditDate = "+auditDate+"" +
                " AND   tad.TaskActionStatus = 0 )  OR " +
                "( tad.TaskActionStatus = 1   " +
                "AND tad.CleanTask = 0 AND tad.PosmTask = 0 AND tad.PositionTask = 0 " +
                "AND tad.ShopId = "+shopId+")";
            Log.d("CHECK_SQL", sql);


        List<TaskActionDetails> taskActionDetailsList = rawQuery(TaskActionDetails.class, sql);
        return taskActionDetailsList;
        } catch (Exception ex){
            Log.d("CHECK_TA", ex.toString());
            return null;
        }
    }

    /**
     * Returns the first header for the shop and day, or null when rawQuery returns null.
     */
    public TaskAction getTaskAction(int shopId, int auditDate ){
        String sql = "SELECT * FROM TaskAction Where ShopId = "+shopId+" AND AuditDate= "+auditDate;
        List<TaskAction> taskActions = rawQuery(TaskAction.class, sql);
        if(taskActions != null){
            Log.d("CHECK_TA_2", JsonUtils.toJson(taskActions));
            return taskActions.get(0);
        }
        else return null;
    }

    /**
     * Returns 1 only when each detail with status 1 has photos of both CategoryId 1 and CategoryId
     * 2 under its PromotionId. For example, if the first detail has both and the second has only a
     * before photo, the result goes from 1 to 0 and the loop stops. A null detail list gives 1,
     * and an empty one gives 0.
     */
    public int getListTADoneWithPhoto(int shopId, int auditDate){
        int result = 0;
        try {
            String sql = "SELECT * FROM TaskActionDetails tad WHERE " +
                    " tad.ShopId =  "+shopId+" AND tad.AuditDate= "+auditDate+
                    " AND tad.TaskActionStatus = 1";

            List<TaskActionDetails> tadList = rawQuery(TaskActionDetails.class, sql);
            int has1 = 0;
            int has2 = 0;
            if(tadList == null) return 1;
            else {
                // A null photo list fails in the loop below and ends in the catch, which gives 0.
                List<AuditPhotoInfo> photos = getTaskActionPhoto(shopId,auditDate);
                for (int i=0; i < tadList.size(); i++){
                    has1 = 0;
                    has2 = 0;
                    for (int ii=0; ii< photos.size(); ii++){
                        if(photos.get(ii).PromotionId == tadList.get(i).PromotionId) {
                            if(photos.get(ii).CategoryId == 1){
                                has1 = 1;
                            }
                            if(photos.get(ii).CategoryId == 2){
                                has2 = 1;
                            }
                        }
                    }
                    if(has1 == 1 && has2 ==1){
                        result = 1;
                    }
                    else {
                        result = 0;
                        break;
                    }
                }
                return result;
            }
        } catch (Exception ex){
            result = 0;
            return result;
        }
    }

    /**
     * Turns the selected indexes into flags: 0 sets PositionTask, 1 sets CleanTask and 2 sets
     * PosmTask. Other values are ignored. Every unselected flag is written as 0, so a selection of
     * [2, 0] stores position 1, clean 0 and posm 1.
     */
    public void UpdateTaskCheckSelect(TaskActionModel _tam, List<Integer> listStringSelect){
        int _position = 0;
        int _clean = 0;
        int _posm =0;
        for (int i =0; i<listStringSelect.size();i++) {

            if(listStringSelect.get(i) == 0){
                _position = 1;
            }
            if(listStringSelect.get(i) == 1){
                _clean = 1;
            }
            if(listStringSelect.get(i) == 2){
                _posm = 1;
            }
        }

            String sql = "UPDATE TaskActionDetails " +
                    "SET PositionTask = @TaskPosition, CleanTask = @TaskClean, PosmTask = @TaskPosm " +
                    "WHERE PromotionId = @PromotionId and ShopId = @ShopId and AuditDate = @AuditDate";
            sql = sql.replace("@TaskPosition", _position+"");
            sql = sql.replace("@TaskClean", _clean+"");
            sql = sql.replace("@TaskPosm", _posm+"");
            sql = sql.replace("@ShopId", _tam.ShopId+"");
            sql = sql.replace("@PromotionId", _tam.PromotionId+"");
            sql = sql.replace("@AuditDate", _tam.AuditDate+"");
            execSQL(sql);
    }
    /**
     * Updates the status only of the detail row matching the promotion, shop and day.
     */
    public void UpdateActionTaskStatus(TaskActionDetails tad){
        try {

            String sql = "UPDATE TaskActionDetails " +
                    "SET TaskActionStatus = " + tad.TaskActionStatus +
                    " WHERE PromotionId = " + tad.PromotionId +
                    "  AND ShopId = " + tad.ShopId +
                    " AND AuditDate= " + tad.AuditDate;
            Log.d("CHECK_TA", "SQL: ... "+sql);
            execSQL(sql);
        } catch (Exception ex){
            Log.d("CHECK_TA", ex.toString());
        }
    }

    /**
     * Returns the first header for the shop and day. A null result or any exception gives null.
     */
    public TaskAction GetTaskActionByShopId(int shopId, int auditDate){
        try {
        String sql = "SELECT * FROM TaskAction Where ShopId = " + shopId + " AND AuditDate = " + auditDate;
        List<TaskAction> list = rawQuery(TaskAction.class, sql);

        if (list != null)
            return list.get(0);
        else return null;
        } catch (Exception ex){
            Log.d("CHECK", ex.toString());
            return null;
        }
    }

    /**
     * The existence check keeps the creation to one header per shop and day. Once a header exists,
     * the detail rows are not rebuilt.
     */
    public void GenerateTaskActionList(int shopId, int auditDate){
        TaskAction ta = GetTaskActionByShopId(shopId, auditDate);
        if(ta != null) {
            Log.d("CHECK_TA", "Created already!");
        }
        else {
            TaskAction nta = new TaskAction();
            nta.AuditDate = auditDate;
            nta.ShopId = shopId;
            nta.Status = 1;
            nta.isDone = 0;
            insert(nta);

            String taskActionTitles = "SELECT ml.Name as PromotionName, ml.Code as PromotionId   FROM MasterList ml " +
                    "Where ml.ListCode = 'TASKACTION' order by ml.Id ";
            List<TaskActionModel> taskActionModels = rawQuery(TaskActionModel.class,taskActionTitles );
            //chen vao
            if (taskActionModels != null) {
                List<TaskActionDetails> tads = new ArrayList<TaskActionDetails>();
                for (int i = 0; i< taskActionModels.size(); i++){
                    TaskActionModel tam = taskActionModels.get(i);

                    TaskActionDetails tad = new TaskActionDetails();
                    tad.PromotionId = tam.PromotionId;
                    // TAID is read from nta._id after insert and converted from long to int
                    // through its string form.
                    tad.TAID = Integer.parseInt(nta._id+"");
                    tad.ShopId = shopId;
                    tad.AuditDate = nta.AuditDate;
                    Log.d("CHECK_TA_TAD", JsonUtils.toJson(tad));
                    tads.add(tad);
                }
                insertAll(tads);
                Log.d("CHECK_TA", "Created new list!");
            }
        }
    }
    /**
     * Attaches the matching ImageType 24 photos to each detail row. When several photos share a
     * category, the last one in query order sets last_img_before (CategoryId 1) or last_img_after
     * (CategoryId 2). When the photo list is null, lstPhoto stays an empty list.
     */
    public List<TaskActionModel> getTaskActionList(int shopId, int auditDate){
        try {
            String sql = "SELECT tad.*, ml.Name as PromotionName FROM TaskActionDetails tad " +
                    "Left JOIN MasterList ml ON ml.Code = tad.PromotionId and ml.ListCode = 'TASKACTION' \n" +
                    "WHERE ShopId = " + shopId + " and AuditDAte = " + auditDate;
            List<TaskActionModel> items = rawQuery(TaskActionModel.class, sql);
            List<AuditPhotoInfo> taphotos = getTaskActionPhoto(shopId, auditDate);

            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    TaskActionModel itsm = items.get(i);
                    int proId = itsm.PromotionId;
                    items.get(i).lstPhoto = new ArrayList<>();
                    if (taphotos != null) {
                        List<AuditPhotoInfo> tempList = new ArrayList<>();
                        for (int j = 0; j < taphotos.size(); j++) {
                            if (taphotos.get(j).PromotionId == proId) {
                                tempList.add(taphotos.get(j));
                                if(taphotos.get(j).CategoryId == 1){
                                    items.get(i).last_img_before = taphotos.get(j).ImagePath;
                                }
                                if(taphotos.get(j).CategoryId == 2){
                                    items.get(i).last_img_after = taphotos.get(j).ImagePath;
                                }
                            }
                        }
                        items.get(i).lstPhoto.addAll(tempList);
                    }
                }

            }
            Log.d("CHECK_TASKACTION", JsonUtils.toJson(items));

            return items;
        }catch (Exception ex){
            Log.d("CHECK_TASKACTION", ex.toString());
            return null;
        }
    }

    /**
     * Task action photos are the AuditPhotos rows with ImageType 24 for the shop and day. Any
     * exception gives null.
     */
    public List<AuditPhotoInfo> getTaskActionPhoto (int shopId, int auditDate){
        try {
            String sql = "SELECT ap.* " +
                    "FROM AuditPhotos ap " +
                    "WHERE " +
                    "ap.ImageType = 24 and  ap.ShopId = " + shopId + " and AuditDAte = " + auditDate;
            List<AuditPhotoInfo> items = rawQuery(AuditPhotoInfo.class, sql);

            return items;
        } catch (Exception ex){
            return null;
        }
    }
}
