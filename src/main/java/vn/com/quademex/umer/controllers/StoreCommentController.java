/*
 * Loads, or creates on first use, the StoreComments row for one shop and audit date. Get asks
 * getComment for the row, inserts a new not-uploaded comment when none exists, and then reads that
 * row back.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;

import java.util.List;

import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.StoreCommentInfo;

public class StoreCommentController extends AuditContext {
    public StoreCommentController(Context con) {
        super(con);
    }

    public StoreCommentInfo getComment(long shopId, int auditDate){
        String sql = "SELECT * FROM StoreComments WHERE ShopId=@ShopId AND AuditDate=@AuditDate";
        sql = sql.replace("@ShopId", "'"+shopId+"'");
        sql = sql.replace("@AuditDate", ""+auditDate);
        List<StoreCommentInfo> data = rawQuery(StoreCommentInfo.class, sql);
        // When several rows match, only the first one returned is used; null signals that none
        // exist.
        if(data == null || data.size()==0)
            return null;
        return data.get(0);
    }

    public StoreCommentInfo Get(long shopId, int auditDate){
        StoreCommentInfo comment = getComment(shopId, auditDate);
        if(comment == null){
            comment = new StoreCommentInfo();
            comment.AuditDate = auditDate;
            comment.ShopId=shopId;
            comment.IsUploaded=false;
            insert(comment);
            // Reading the row back returns what the database now holds, rather than the unsaved
            // in-memory object.
            comment = getComment(shopId,auditDate);
        }
        return comment;
    }
}
