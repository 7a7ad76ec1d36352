/*
 * Reads and writes a store audit's per-frame question answers, photos and status flags in the
 * local database, using the rawQuery and execSQL helpers inherited from AuditContext. Every query
 * is keyed by shop id and audit date. The getFrameByShopLeader methods find the frames assigned to
 * a shop and seed one FrameResults or FrameResultsV2 row per frame and question, so they must run
 * before the getFrameQuestions methods return rows to edit. The Update methods then write comments
 * and check marks into those seeded rows. One AuditResult row per shop and date, created on
 * demand, carries the done, locked and uploaded flags that the is methods read back.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.FrameResultItemsInfo;
import vn.com.quademex.umer.entities.FrameResultItemsInfoV2;
import vn.com.quademex.umer.entities.FrameResultsInfo;
import vn.com.quademex.umer.entities.FrameResultsInfoV2;
import vn.com.quademex.umer.entities.MasterListInfo;

public class FrameResultsController extends AuditContext {

    public FrameResultsController(Context context) {
        super(context);
    }

    /**
     * Makes sure the AuditResult row exists, then returns the seeded FrameResults rows for the
     * shop and date, ordered by QuestionId, with question text from either FRAMEQUESTIONS list.
     * Because the join is a left join, a row whose question is missing from MasterList still
     * appears, with a null QuestionName.
     */
    public List<FrameResultItemsInfo> getFrameQuestions(long shopId, int auditDate, Integer frameId) {

        CreateAuditResult(auditDate, shopId);
        String qFrameId = "";

        // The frame filter is appended only when frameId is given, so a null frameId returns rows
        // for every frame.
        if (frameId != null)
            qFrameId = " and fr.FrameId=" + frameId;

        String sql = "Select fr.ShopId,fr.AuditDate, fr.FrameId, fr.QuestionId, mld.Name as QuestionName, fr.Comment, fr.CreateDate  from FrameResults fr " +
                "left join  MasterList mld  ON mld.Id=fr.QuestionId AND (mld.ListCode='FRAMEQUESTIONS' or mld.ListCode='FRAMEQUESTIONS1') where ShopId=" + shopId + " and AuditDate=" + auditDate + "" + qFrameId + " order by QuestionId";
        List<FrameResultItemsInfo> lst = rawQuery(FrameResultItemsInfo.class, sql);
        return lst;
    }

    /**
     * Same as getFrameQuestions but on FrameResultsV2 and the FRAMEQUESTIONSV2 list, adding the
     * question's Ref_Code and the row's IsChecked value.
     */
    public List<FrameResultItemsInfoV2> getFrameQuestionsV2 (long shopId, int auditDate, Integer frameId) {
     CreateAuditResult(auditDate, shopId);
     String qFrameId = "";
     String refFrameId = "";

     // With a frame given, both the row's FrameId and the question's Ref_Id must match it. Because
     // the Ref_Id test sits in the WHERE clause, rows with no matching MasterList question are
     // dropped here, while the unfiltered query keeps them.
     if (frameId != null) {
         qFrameId = " and fr.FrameId=" + frameId;
         refFrameId = " and mld.Ref_Id=" + frameId;
     }
     String sql = "Select fr.ShopId,fr.AuditDate, fr.FrameId, fr.QuestionId, mld.Name as QuestionName, fr.Comment, fr.CreateDate, mld.Ref_Code as Ref_Code, fr.IsChecked  from FrameResultsV2 fr " +
             "left join  MasterList mld  ON mld.Id=fr.QuestionId AND (mld.ListCode='FRAMEQUESTIONSV2') where ShopId=" + shopId + " and AuditDate=" + auditDate + "" + qFrameId + refFrameId + " order by QuestionId";

     Log.d("VALUE", "QC:" + sql);
     List<FrameResultItemsInfoV2> lst = rawQuery(FrameResultItemsInfoV2.class, sql);
     return lst;
 }

    //createAuditResult
    public void CreateAuditResult(int auditDate, long shopId) {
        // The creation time is stored as text in MM/dd/yyyy HH:mm:ss form, from the device clock
        // in the default time zone.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentDate = sdf.format(new Date());

        List<AuditResultInfo> auds = rawQuery(AuditResultInfo.class, "SELECT * FROM AuditResult AS ar WHERE ar.ShopId='" + shopId + "' AND ar.AuditDate='" + auditDate + "'");
        // Inserts only when no row exists yet, so repeated calls for the same shop and date leave
        // a single AuditResult row.
        if (auds == null || auds.size() == 0) {
            execSQL("INSERT INTO AuditResult (ShopId, AuditDate, CreateDate)VALUES(" + shopId + "," + auditDate + ",'" + currentDate + "')");
        }
    }

    /**
     * Returns the distinct frames (MasterList list FRAME) of the promotions linked to the shop
     * through PromotionStore, limited to SKUs for the shop's format in StoreList. As a side effect
     * it seeds the FrameResults rows that getFrameQuestions reads.
     */
    public List<MasterListInfo> getFrameByShopLeader(long shopId, int auditDate) {
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "SELECT distinct ps.FrameId Id, mld.Name FROM PromotionSKU AS ps " +
                "JOIN MasterList AS mld  ON mld.Id=ps.FrameId AND mld.ListCode='FRAME' " +
                "JOIN PromotionStore AS sp ON sp.PromotionId = ps.PromotionId " +
                "WHERE sp.ShopId='" + shopId + "' and ps.ShopFormatId=(select sl.ShopFormatId from StoreList sl where sl.ShopId=" + shopId + ")  ");

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentDate = sdf.format(new Date());

        List<MasterListInfo> frameQuestions = rawQuery(MasterListInfo.class, "Select Id,Ref_Id from MasterList where ListCode='FRAMEQUESTIONS' or ListCode='FRAMEQUESTIONS1' ");
        if (lst != null && frameQuestions != null) {

            for (MasterListInfo item : lst) {
                for (MasterListInfo itemFrameQuestion : frameQuestions) {
                    // A frame is paired with a question in two cases: frame id 0 takes the
                    // questions that carry a Ref_Id, and a positive frame id takes the questions
                    // whose Ref_Id is null. For example, frame 5 gets every question without a
                    // Ref_Id, while a question with Ref_Id 7 is seeded only under frame 0.
                    if ((item.Id == 0 && itemFrameQuestion.Ref_Id != null) || (item.Id > 0 && itemFrameQuestion.Ref_Id == null)) {
                        // The lookup before the insert means calling this method again adds no
                        // duplicate rows and leaves existing rows and their comments untouched.
                        List<FrameResultsInfo> lstFrame = rawQuery(FrameResultsInfo.class, "SELECT * FROM FrameResults fr WHERE fr.FrameId=@FrameId AND fr.ShopId=@ShopId AND fr.QuestionId=@QuestionId AND fr.AuditDate=@AuditDate"
                                .replace("@ShopId", String.valueOf(shopId))
                                .replace("@AuditDate", String.valueOf(auditDate))
                                .replace("@QuestionId", String.valueOf(itemFrameQuestion.Id))
                                .replace("@FrameId", String.valueOf(item.Id)));
                        if (lstFrame == null || lstFrame.size() == 0) {
                            execSQL("INSERT INTO FrameResults(ShopId,AuditDate,FrameId,QuestionId,CreateDate) VALUES(@ShopId,@AuditDate,@FrameId,@QuestionId,'@CreateDate')"
                                    .replace("@CreateDate", String.valueOf(currentDate))
                                    .replace("@ShopId", String.valueOf(shopId))
                                    .replace("@AuditDate", String.valueOf(auditDate))
                                    .replace("@QuestionId", String.valueOf(itemFrameQuestion.Id))
                                    .replace("@FrameId", String.valueOf(item.Id)));
                        }
                    }
                }
            }
        }

        return lst;
    }

    /**
     * V2 variant that lists the same frames ordered by FrameId and seeds FrameResultsV2 rows. Each
     * frame is paired only with the FRAMEQUESTIONSV2 questions whose Ref_Id equals the frame id,
     * so frame 5 gets the questions with Ref_Id 5 and frame 0 those with Ref_Id 0.
     */
    public List<MasterListInfo> getFrameByShopLeaderV2 (long shopId, int auditDate) {
        String queryListFrame = "SELECT distinct ps.FrameId Id, mld.Name FROM PromotionSKU AS ps " +
                "JOIN MasterList AS mld  ON mld.Id=ps.FrameId AND mld.ListCode='FRAME' " +
                "JOIN PromotionStore AS sp ON sp.PromotionId = ps.PromotionId " +
                "WHERE sp.ShopId='" + shopId + "' and ps.ShopFormatId=(select sl.ShopFormatId from StoreList sl where sl.ShopId=" + shopId + ") ORDER BY ps.FrameId asc";
        Log.d("getFrameByShopLeaderV2", queryListFrame);
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, queryListFrame);

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentDate = sdf.format(new Date());
        String qListQuestions="Select Id,Ref_Id from MasterList where ListCode='FRAMEQUESTIONSV2' ";
        List<MasterListInfo> frameQuestions = rawQuery(MasterListInfo.class, qListQuestions);

        if (lst != null && frameQuestions != null) {
            for (MasterListInfo item : lst) {
                for (MasterListInfo itemFrameQuestion : frameQuestions) {
                    // equals is false for a question with a null Ref_Id, so such questions are
                    // never seeded. Once this test passes, Ref_Id holds the same value as the
                    // frame id, which is why it can be written as FrameId below.
                    if (item.Id >=0 && item.Id.equals(itemFrameQuestion.Ref_Id)) {
                        List<FrameResultsInfoV2> lstFrame = rawQuery(FrameResultsInfoV2.class, "SELECT * FROM FrameResultsV2 fr WHERE fr.FrameId=@FrameId AND fr.ShopId=@ShopId AND fr.QuestionId=@QuestionId AND fr.AuditDate=@AuditDate"
                                .replace("@ShopId", String.valueOf(shopId))
                                .replace("@AuditDate", String.valueOf(auditDate))
                                .replace("@QuestionId", String.valueOf(itemFrameQuestion.Id))
                                .replace("@FrameId", String.valueOf(itemFrameQuestion.Ref_Id)));
                        if (lstFrame == null || lstFrame.size() == 0) {

                            String qInsertFrameQuestion = "INSERT INTO FrameResultsV2(ShopId,AuditDate,FrameId,QuestionId,CreateDate) " +
                                    "VALUES(@ShopId,@AuditDate,@FrameId,@QuestionId,'@CreateDate')"
                                    .replace("@CreateDate", String.valueOf(currentDate))
                                    .replace("@ShopId", String.valueOf(shopId))
                                    .replace("@AuditDate", String.valueOf(auditDate))
                                    .replace("@QuestionId", String.valueOf(itemFrameQuestion.Id))
                                    .replace("@FrameId", String.valueOf(itemFrameQuestion.Ref_Id));
                            execSQL(qInsertFrameQuestion);
                        }
                    }
                }
            }
        }
        return lst;
    }

    /**
     * Sets the comment on the one FrameResults row matched by frame, shop, question and date, and
     * creates no row if none matches. Single quotes are doubled so the text stays inside the SQL
     * literal: it's becomes it''s.
     */
    public void UpdateFrameResults(int frameId, long shopId, int questionId, int auditDate, String comment) {
        execSQL("UPDATE FrameResults SET Comment='@Comment' WHERE FrameId=@FrameId AND ShopId=@ShopId AND QuestionId=@QuestionId AND AuditDate=@AuditDate"
                .replace("@ShopId", String.valueOf(shopId))
                .replace("@AuditDate", String.valueOf(auditDate))
                .replace("@FrameId", String.valueOf(frameId))
                .replace("@QuestionId", String.valueOf(questionId))
                .replace("@Comment", comment.replace("'", "''")));
    }

    /**
     * Same as UpdateFrameResults, but writes to FrameResultsV2.
     */
    public void UpdateFrameCommentV2(int frameId, long shopId, int questionId, int auditDate, String comment) {
        execSQL("UPDATE FrameResultsV2 SET Comment='@Comment' WHERE FrameId=@FrameId AND ShopId=@ShopId AND QuestionId=@QuestionId AND AuditDate=@AuditDate"
                .replace("@ShopId", String.valueOf(shopId))
                .replace("@AuditDate", String.valueOf(auditDate))
                .replace("@FrameId", String.valueOf(frameId))
                .replace("@QuestionId", String.valueOf(questionId))
                .replace("@Comment", comment.replace("'", "''")));
    }

    /**
     * Writes isChecked as a quoted text value on one FrameResultsV2 row, inserting the given
     * string as it is.
     */
    public void UpdateFrameIsChekedV2(int frameId, long shopId, int questionId,int auditDate, String isChecked) {
        execSQL("UPDATE FrameResultsV2 SET IsChecked='@IsChecked' WHERE FrameId=@FrameId AND ShopId=@ShopId AND QuestionId=@QuestionId AND AuditDate=@AuditDate"
                .replace("@ShopId", String.valueOf(shopId))
                .replace("@AuditDate", String.valueOf(auditDate))
                .replace("@FrameId", String.valueOf(frameId))
                .replace("@QuestionId", String.valueOf(questionId))
                .replace("@IsChecked", isChecked));
    }

    /**
     * Deletes the shop's photos for that frame and date that have no promotion; ifnull makes a
     * null PromotionId count as 0.
     */
    public void DeletePhoto(int frameId, long shopId, int auditDate) {
        execSQL("DELETE FROM AuditPhotos WHERE FrameId=@FrameId AND ShopId=@ShopId AND AuditDate=@AuditDate AND ifnull(PromotionId,0)=0 "
                .replace("@ShopId", String.valueOf(shopId))
                .replace("@AuditDate", String.valueOf(auditDate))
                .replace("@FrameId", String.valueOf(frameId)));
    }

    /**
     * Returns the first frame photo (ImageType 3, non-empty path, no promotion) for the frame, or
     * null if there is none; getListPhoto returns all rows that pass the same filter.
     */
    public AuditPhotoInfo getPhoto(int FrameId, long ShopId, int auditDate) {
        List<AuditPhotoInfo> lst = rawQuery(AuditPhotoInfo.class,
                "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ifnull(PromotionId,0)=0 AND ImagePath <> '' AND ShopId ='" + ShopId + "' AND AuditDate=" + auditDate + " AND ImageType=3 AND FrameId=" + FrameId + "");
        if (lst != null && lst.size() > 0)
            return lst.get(0);
        return null;
    }

    public List<AuditPhotoInfo> getListPhoto(int FrameId, long ShopId, int auditDate) {
        List<AuditPhotoInfo> lst = rawQuery(AuditPhotoInfo.class,
                "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ifnull(PromotionId,0)=0 AND ImagePath <> '' AND ShopId ='" + ShopId + "' AND AuditDate=" + auditDate + " AND ImageType=3 AND FrameId=" + FrameId + "");
        return lst;
    }

    /**
     * Same photo filter, but for one promotion. PromotionId is compared directly, so passing 0
     * does not match rows whose PromotionId is null.
     */
    public List<AuditPhotoInfo> getPhotoV2 (int FrameId, long ShopId, int auditDate, int PromotionId) {
        List<AuditPhotoInfo> lst = rawQuery(AuditPhotoInfo.class,
                "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND PromotionId=" + PromotionId + " AND ImagePath <> '' AND ShopId ='" + ShopId + "' AND AuditDate=" + auditDate + " AND ImageType=3 AND FrameId=" + FrameId + "");
        return lst;
    }

    /**
     * Returns the first row of the getPhotoV2 query, or null when the query finds no rows.
     */
    public AuditPhotoInfo getPhotoCheck (int FrameId, long ShopId, int auditDate, int PromotionId) {
        List<AuditPhotoInfo> lst = rawQuery(AuditPhotoInfo.class,
                "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND PromotionId=" + PromotionId + " AND ImagePath <> '' AND ShopId ='" + ShopId + "' AND AuditDate=" + auditDate + " AND ImageType=3 AND FrameId=" + FrameId + "");
        if (lst != null && lst.size() > 0)
            return lst.get(0);
        return null;
    }

    /**
     * Stores the given value in isDone; isDone reads the flag back as true only when it equals 1.
     */
    public void UpDateDone(long ShopId, int auditDate, int isdone) {
        execSQL("UPDATE AuditResult SET isDone=@isDone WHERE  ShopId=@ShopId  AND AuditDate=@AuditDate"
                .replace("@ShopId", String.valueOf(ShopId))
                .replace("@AuditDate", String.valueOf(auditDate))
                .replace("@isDone", String.valueOf(isdone)));
    }

    /**
     * Sets isLocked to 1 on the AuditResult row; nothing in this class sets it back to another
     * value.
     */
    public void UpDateLocked(long ShopId, int auditDate, int isdone) {
        execSQL("UPDATE AuditResult SET isLocked=1 WHERE  ShopId=@ShopId  AND AuditDate=@AuditDate"
                .replace("@ShopId", String.valueOf(ShopId))
                .replace("@AuditDate", String.valueOf(auditDate)));
    }

    /**
     * True only when the AuditResult row for the shop and date has isLocked=1; a missing row reads
     * as false.
     */
    public Boolean isLocked(long shopId, int auditDate) {
        Boolean blnLocked = false;
        List<AuditResultInfo> lst = rawQuery(AuditResultInfo.class,
                "Select * from AuditResult  WHERE  ShopId=@ShopId  AND AuditDate=@AuditDate and isLocked=1".replace("@ShopId", String.valueOf(shopId)).replace("@AuditDate", String.valueOf(auditDate)));
        if (lst != null && lst.size() > 0) {
            blnLocked = true;
        }
        return blnLocked;
    }

    /**
     * True only when the AuditResult row for the shop and date has isDone=1; a missing row reads
     * as false.
     */
    public Boolean isDone(long shopId, int auditDate) {
        Boolean blndone = false;
        List<AuditResultInfo> lst = rawQuery(AuditResultInfo.class,
                "Select * from AuditResult  WHERE  ShopId=@ShopId  AND AuditDate=@AuditDate and isDone=1".replace("@ShopId", String.valueOf(shopId)).replace("@AuditDate", String.valueOf(auditDate)));
        if (lst != null && lst.size() > 0) {
            blndone = true;
        }
        return blndone;
    }

    /**
     * Reports the uploaded flag as 1 or 0 rather than a Boolean; a missing row gives 0.
     */
    public int isUploaded(long shopId, int auditDate) {
        int isup = 0;
        List<AuditResultInfo> lst = rawQuery(AuditResultInfo.class,
                "Select * from AuditResult  WHERE  ShopId=@ShopId  AND AuditDate=@AuditDate and isUploaded=1".replace("@ShopId", String.valueOf(shopId)).replace("@AuditDate", String.valueOf(auditDate)));
        if (lst != null && lst.size() > 0) {
            isup = 1;
        }
        return isup;
    }

    /**
     * Compares the number of the shop's frames with the number of its frame photos for the date,
     * counting photos of any promotion. It returns false only when both lists are non-empty and
     * their sizes differ. For example, 3 frames and 2 photos give false, while 3 frames and 0
     * photos give true.
     */
    public Boolean isPhoto(long ShopId, int auditDate) {
        Boolean isPhoto = true;
        List<MasterListInfo> lst = rawQuery(MasterListInfo.class, "SELECT distinct ps.FrameId Id, mld.Name FROM PromotionSKU AS ps " +
                "JOIN MasterList AS mld  ON mld.Id=ps.FrameId AND mld.ListCode='FRAME' " +
                "JOIN PromotionStore AS sp ON sp.PromotionId = ps.PromotionId " +
                "WHERE sp.ShopId='" + ShopId + "' and ps.ShopFormatId=(select sl.ShopFormatId from StoreList sl where sl.ShopId=" + ShopId + ")  ");
        if (lst != null && lst.size() > 0) {
            List<AuditPhotoInfo> lstimage = rawQuery(AuditPhotoInfo.class,
                    "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ='" + ShopId + "' AND AuditDate=" + auditDate + " AND ImageType=3");
            if (lstimage != null && lstimage.size() > 0) {
                if (lst.size() != lstimage.size())
                    isPhoto = false;
            }
        }

        return isPhoto;
    }

    /**
     * True when at least one frame photo with FrameId 0 exists for the shop and date, whatever its
     * PromotionId.
     */
    public Boolean isPhoto2(long ShopId, int auditDate) {
        List<AuditPhotoInfo> lstimage = rawQuery(AuditPhotoInfo.class,
                "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ='" + ShopId + "' AND AuditDate=" + auditDate + " AND ImageType=3 AND FrameId=0");
        if (lstimage != null && lstimage.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when the given frame has a photo with no promotion, where a null PromotionId and 0 both
     * count as no promotion.
     */
    public Boolean isPhoto3(long ShopId, int auditDate, int FrameId) {
        List<AuditPhotoInfo> lstimage = rawQuery(AuditPhotoInfo.class,
                "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND (PromotionId IS NULL OR PromotionId=0) AND ShopId ='" + ShopId + "' AND AuditDate=" + auditDate + " AND ImageType=3 AND FrameId=" + FrameId);
        if (lstimage != null && lstimage.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when any frame 0 row in FrameResults for the shop and date has a null or empty
     * comment. It returns true otherwise, including when no frame 0 rows exist.
     */
    public Boolean isComment(long shopId, int auditDate) {

        Boolean blnComment = true;
        List<FrameResultItemsInfo> lst = rawQuery(FrameResultItemsInfo.class,
                "Select * from FrameResults where (Comment is null or Comment='') and ShopId=" + shopId + " AND AuditDate=" + auditDate + " and FrameId=0");
        if (lst != null && lst.size() > 0) {
            blnComment = false;
        }
        return blnComment;
    }

    /**
     * Removes every FrameResultsV2 row for the shop and date; the next getFrameByShopLeaderV2 call
     * seeds them again from the current question list.
     */
    public void deleteFrameQuestions(long shopId, int auditDate) {
        execSQL("delete from FrameResultsV2 where ShopId=" + shopId + " and AuditDate=" + auditDate);
    }
}
