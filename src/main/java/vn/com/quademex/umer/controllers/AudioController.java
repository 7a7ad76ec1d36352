/*
 * Reads, marks and deletes rows of the Audio table through the rawQuery and execSQL helpers
 * inherited from AuditContext. Each method builds its SQL by string replacement or concatenation.
 * A row is pending when Uploaded is NULL or not 1, and uploaded when Uploaded is 1. The summary
 * queries join StoreList for the shop name and return one row per shop and date, tagged with the
 * constant KPIList 'Audio'. AddItem merges such summary lists from several sources into one.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AudioInfo;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.ItemUpload;

public class AudioController extends AuditContext {

    /**
     * Calls createTable for AudioInfo on a writable database during each construction, so it runs
     * before any query method below.
     */
    public AudioController(Context context) {
        super(context);
        createTable(AudioInfo.class, this.getWritableDatabase());
    }

    // Doubles single quotes so the value is safe inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns only pending recordings for one shop and date. The date is pasted in unquoted, so
     * the caller must pass a value that is already a valid SQL literal.
     */
    public List<AudioInfo> getAudio(long shopId, String audio_date) {
        String sql = "SELECT * FROM Audio WHERE (Uploaded IS NULL OR Uploaded <> 1) AND ShopId=@ShopId AND Audio_date=@Audio_date ";

        sql = sql.replace("@ShopId", "'" + shopId + "'");
        sql = sql.replace("@Audio_date", audio_date);

        List<AudioInfo> audios = this.rawQuery(AudioInfo.class, sql);
        return audios;
    }

    /**
     * Same as getAudio with a shop and date, but without the upload filter, so it returns both
     * pending and uploaded rows.
     */
    public List<AudioInfo> getAudioList(long shopId, String audio_date) {
        String sql = "SELECT * FROM Audio WHERE ShopId=@ShopId AND Audio_date=@Audio_date ";

        sql = sql.replace("@ShopId", "'" + shopId + "'");
        sql = sql.replace("@Audio_date", audio_date);

        List<AudioInfo> audios = this.rawQuery(AudioInfo.class, sql);
        return audios;
    }

    /**
     * Pending recordings for one shop across every date.
     */
    public List<AudioInfo> getListAudioInfoUpload(long shopId) {
        String sql = "SELECT * FROM Audio WHERE (Uploaded IS NULL OR Uploaded <> 1) AND ShopId=@ShopId";

        sql = sql.replace("@ShopId", "'" + shopId + "'");

        List<AudioInfo> audios = this.rawQuery(AudioInfo.class, sql);
        return audios;
    }

    /**
     * Merges items into itemResults by ShopId and AuditDate, mutating and returning itemResults.
     * When that list is null or empty, a new list is used instead. Example: the existing entry
     * {shop 1, KPIList "Audio"} plus an incoming {shop 1, same date, "Photo"} becomes
     * "Audio,Photo". An incoming entry with no match is added as the same object, so a later
     * duplicate inside items is appended onto it.
     */
    public List<ItemResult2> AddItem(List<ItemResult2> itemResults, List<ItemResult2> items) {
        if (itemResults == null || itemResults.size() < 1)
            itemResults = new ArrayList<ItemResult2>();

        if (items != null && items.size() > 0) {
            for (ItemResult2 itemResult : items) {
                if (itemResults != null && itemResults.size() > 0) {
                    boolean bool = false;

                    // There is no break, so every matching entry gets the KPIList appended, not
                    // just the first.
                    for (ItemResult2 item : itemResults) {
                        if (item.ShopId == itemResult.ShopId) {
                            if (itemResult.AuditDate == item.AuditDate) {
                                item.KPIList = item.KPIList + "," + itemResult.KPIList;
                                bool = true;
                            }
                        }
                    }
                    if (bool == false)
                        itemResults.add(itemResult);
                } else
                    itemResults.add(itemResult);
            }
        }

        return itemResults;
    }

    public List<ItemResult2> getAudioNotUpload() {
        String sql = "";
        // The comma join acts as an inner join, so audio whose ShopId is missing from StoreList is
        // left out.
        sql = "SELECT DISTINCT ad.ShopId,ad.Audio_date as AuditDate, 'Audio' KPIList,sl.ShopName AS ShopName FROM Audio ad,StoreList sl WHERE (ad.Uploaded IS NULL OR ad.Uploaded <> 1) AND (sl.ShopId = ad.ShopId)";

        List<ItemResult2> itemResults = this.rawQuery(ItemResult2.class, sql);
        return itemResults;
    }


    public List<ItemUpload> getAudioNotUpload2021() {
        String sql = "";
        // The inner query keeps distinct shop and date pairs with pending audio whose AuditResult
        // has isDone = 1. ifnull turns a missing AuditResult into 0, so those pairs drop out. The
        // WHERE conditions also make both LEFT JOINs behave as inner joins. DataSize and ImageSize
        // are fixed at 0. The outer subquery fills AudioSize with the pending count, so a shop
        // with 3 pending clips on one date gives one row with AudioSize 3.
        sql = "SELECT t.*,(select count(*) from Audio as r where r.ShopId = t.ShopId and r.Audio_date = t.AuditDate and (r.Uploaded IS NULL OR r.Uploaded <> 1)) as AudioSize from " +
                "(SELECT DISTINCT ad.ShopId,0 as DataSize,0 as ImageSize,ad.Audio_date as AuditDate, 'Audio' KPIList," +
                "sl.ShopName AS ShopName " +
                "FROM Audio ad LEFT JOIN AuditResult AS ar on (ad.ShopId = ar.ShopId and ad.Audio_date=ar.AuditDate) " +
                "left join StoreList AS sl ON (sl.ShopId = ar.ShopId) " +
                "WHERE ifnull(ar.isDone,0)=1 and (ad.Uploaded IS NULL OR ad.Uploaded <> 1) AND (sl.ShopId = ad.ShopId)) as t";
        List<ItemUpload> itemResults = this.rawQuery(ItemUpload.class, sql);
        return itemResults;
    }

    public List<ItemResult2> getAudioUploaded(int currentDay) {
        String sql = "";
        // Strict less-than compares Audio_date numerically with currentDay, so rows dated
        // currentDay itself are excluded. Results are newest first.
        sql = "SELECT DISTINCT ad.ShopId,ad.Audio_date as AuditDate, 'Audio' KPIList,sl.ShopName AS ShopName" +
                " FROM Audio ad,StoreList sl" +
                " WHERE ad.Uploaded  = 1 AND Audio_date < " + currentDay +
                " AND (sl.ShopId = ad.ShopId)" +
                " order by  Audio_date desc";

        List<ItemResult2> itemResults = this.rawQuery(ItemResult2.class, sql);
        return itemResults;
    }

    public List<ItemResult2> getAudio() {
        String sql = "";
        // Every shop and date pair that has audio, whatever its upload state, newest first.
        sql = "SELECT DISTINCT ad.ShopId,ad.Audio_date as AuditDate, 'Audio' KPIList,sl.ShopName AS ShopName" +
                " FROM Audio ad,StoreList sl " +
                " WHERE (sl.ShopId = ad.ShopId)" +
                " order by  Audio_date desc";

        List<ItemResult2> itemResults = this.rawQuery(ItemResult2.class, sql);
        return itemResults;
    }



    public void updateStatus(String audioPath, long shopId) {
        // Matches on both path and shop, so the same path under another shop is not marked.
        String sql = "Update Audio set Uploaded=1 Where Audio_path='" + escapeSql(audioPath) + "' AND ShopId='" + shopId + "'";
        this.execSQL(sql);
    }

    public void updateStatusAudioWithId( long id) {
        String sql = "Update Audio set Uploaded=1 Where _id=" + id;
        this.execSQL(sql);
    }

    /**
     * Also stores the cloud path. The path values pass through escapeSql before they are embedded.
     */
    public void updateStatus(String audioPath, long shopId,String cloudPath) {
        String sql = "Update Audio set Uploaded=1,CloudPath='"+escapeSql(cloudPath)+"' Where Audio_path='" + escapeSql(audioPath) + "' AND ShopId='" + shopId + "'";

        this.execSQL(sql);
    }

    public void updateStatusAudioWithId(long id, String cloudPath) {
        String sql = "Update Audio set Uploaded=1,CloudPath='" + escapeSql(cloudPath) + "' Where _id=" + id;
        this.execSQL(sql);
    }


    public void deleteAudio(long shopId, String audioId) {
        // audioId is inserted unquoted, so it must already be a valid SQL literal.
        String sql = "DELETE FROM Audio WHERE ShopId=@ShopId AND Audio_Id=@Audio_Id";

        sql = sql.replace("@ShopId", "'" + shopId + "'");
        sql = sql.replace("@Audio_Id", audioId);

        this.execSQL(sql);
    }

    public void deleteAudioUploaded(long shopId, int audioDate) {
        // Removes only uploaded rows for the shop and date. Pending recordings stay.
        String sql = "DELETE FROM Audio WHERE ShopId = " + shopId + " AND Audio_date = " + audioDate + " and Uploaded = 1" ;
        this.execSQL(sql);
    }
    /**
     * Uploaded recordings for one shop and date. The ordering has no effect within a single date.
     */
    public List<AudioInfo> getAudioUploaded(long shopId, int audioDate) {
        String sql = "";
        sql = "SELECT * FROM Audio ad where ShopId = " + shopId + " and Audio_date= " + audioDate + " and Uploaded = 1 " +
                " order by  Audio_date desc";

        List<AudioInfo> itemResults = this.rawQuery(AudioInfo.class, sql);
        return itemResults;
    }
}
