/*
 * Works out an auditor's daily working time from check-in and check-out photo timestamps stored in
 * the local database, using the rawQuery mapping inherited from AuditContext. Each method builds
 * SQL for one AuditDate and picks its tables by the caller's TypeId: a TypeId of 10 reads
 * CommandoPhotoInfo and CommandoResultInfo and marks photos by PhotoType plus PhotoNote, while any
 * other value reads AuditPhotos and AuditResult and marks them by ImageType alone.
 * getTotalTimeWorking spans the first check-in to the last check-out of the whole day,
 * getTotalTimeWorkingFull adds up per-shop spans, and getWorkTimeHistory returns those per-shop
 * rows unsummarised.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;

import java.util.List;
import java.util.concurrent.TimeUnit;

import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.JSONLogin;

public class WorkTimeController extends AuditContext {

    public WorkTimeController(Context context) {
        super(context);
    }

    /**
     * Returns the day's span from the earliest check-in photo to the latest check-out photo across
     * all shops, formatted by DateTime.getDifferenceTime, so time spent between shops is counted
     * too.
     */
    public String getTotalTimeWorking(int auditDate, JSONLogin person) {
        String sql = "";
        if (person.TypeId == 10) {
            // Each UNION ALL branch is wrapped in its own subquery so that its ORDER BY and LIMIT
            // 1 pick a single row: the first branch gives the earliest check-in and the second
            // gives the latest check-out.
            sql = "select * from ( SELECT ap.ShopId,ap.PhotoType as ImageType,ap.PhotoTime as ImageTime,ap.AuditDate from CommandoPhotoInfo as ap where ap.AuditDate = " + auditDate + " and ap.PhotoType = 1 and ap.PhotoNote = 'OVERVIEW' order by ap.PhotoTime asc LIMIT 1) as minIn\n" +
                    "UNION ALL\n" +
                    "select * from  (SELECT ap.ShopId,ap.PhotoType as ImageType,ap.PhotoTime as ImageTime,ap.AuditDate  from CommandoPhotoInfo as ap where ap.AuditDate = " + auditDate + " and ap.PhotoType = 4 and ap.PhotoNote = 'CONFIRM' order by ap.PhotoTime DESC LIMIT 1) as maxOut\n";
        } else {
            // Check-out here is ImageType 1, as in the per-shop queries below.
            sql = "select * from ( SELECT ap.ShopId,ap.ImageType,ap.ImageTime,ap.AuditDate from AuditPhotos as ap where ap.AuditDate = " + auditDate + " and ap.ImageType = 0  order by ap.ImageTime asc LIMIT 1) as minIn\n" +
                    "UNION ALL\n" +
                    "select * from  (SELECT ap.ShopId,ap.ImageType,ap.ImageTime,ap.AuditDate  from AuditPhotos as ap where ap.AuditDate = " + auditDate + " and ap.ImageType = 1  order by ap.ImageTime DESC LIMIT 1) as maxOut\n";
        }

        List<AuditPhotoInfo> result = this.rawQuery(AuditPhotoInfo.class, sql);
        // Fewer than two rows means the check-in or the check-out photo is missing for that day,
        // so no span can be computed.
        if (result != null && result.size() > 1) {
            // Row 0 is read as the check-in from the first branch and row 1 as the check-out from
            // the second branch.
            return DateTime.getDifferenceTime(result.get(0).ImageTime, result.get(1).ImageTime);
        }
        // Fixed placeholder text returned when there is no complete check-in and check-out pair.
        return "Chưa có";
    }

    /**
     * Adds up the per-shop check-in to check-out spans for the day and formats the total as hours,
     * minutes and seconds, so gaps between shops are left out, unlike getTotalTimeWorking.
     */
    public String getTotalTimeWorkingFull(int auditDate, JSONLogin person) {
        try {
            String sql = "";
            if (person.TypeId == 10) {
                // Groups photos per shop, taking the earliest OVERVIEW photo of type 1 as check-in
                // and the latest CONFIRM photo of type 4 as check-out. ShopId, ShopName and
                // AuditDate come from the LEFT JOINed result table, so a shop that has photos but
                // no result row still yields a row, with those columns null.
                sql = "SELECT ar.ShopId, ar.ShopName,ar.AuditDate, ap.CheckInTime, ap.CheckOutTime\n" +
                        "FROM (\n" +
                        "    SELECT ad.ShopId, ad.AuditDate, MIN(ad.PhotoTime) FILTER (WHERE ad.PhotoType = 1 and ad.PhotoNote = 'OVERVIEW') AS CheckInTime, MAX(ad.PhotoTime) FILTER (WHERE ad.PhotoType = 4 and ad.PhotoNote = 'CONFIRM') AS CheckOutTime\n" +
                        "    FROM CommandoPhotoInfo AS ad\n" +
                        "    WHERE ad.AuditDate = " + auditDate + " AND ad.PhotoType IN (1, 4) and ad.PhotoNote in ('OVERVIEW','CONFIRM') \n" +
                        "    GROUP BY ad.ShopId, ad.AuditDate\n" +
                        ") AS ap\n" +
                        "LEFT JOIN (\n" +
                        "    SELECT ar.ShopId, ar.ShopName, ar.AuditDate\n" +
                        "    FROM CommandoResultInfo AS ar\n" +
                        "    WHERE ar.AuditDate = " + auditDate + "    GROUP BY ar.ShopId, ar.ShopName, ar.AuditDate\n" +
                        ") AS ar ON ap.ShopId = ar.ShopId AND ap.AuditDate = ar.AuditDate order by ap.CheckInTime desc";
            } else {
                // Same shape as the query above, but with CASE inside MIN and MAX in place of
                // FILTER; the aggregates skip the NULLs that CASE yields, so a shop with only
                // check-in photos gets a null CheckOutTime.
                sql = "SELECT ar.ShopId, ar.ShopName, ar.AuditDate, ap.CheckInTime, ap.CheckOutTime FROM ( SELECT ad.ShopId, ad.AuditDate, MIN(CASE WHEN ad.ImageType = 0 THEN ad.ImageTime END)  AS CheckInTime, MAX(CASE WHEN ad.ImageType = 1 THEN ad.ImageTime END)  AS CheckOutTime FROM AuditPhotos AS ad WHERE ad.AuditDate = " + auditDate + " AND ad.ImageType IN (0, 1) GROUP BY ad.ShopId, ad.AuditDate ) AS ap LEFT JOIN ( SELECT ar.ShopId, ar.ShopName, ar.AuditDate FROM AuditResult AS ar WHERE ar.AuditDate = " + auditDate + " GROUP BY ar.ShopId, ar.ShopName, ar.AuditDate ) AS ar ON ap.ShopId = ar.ShopId AND ap.AuditDate = ar.AuditDate ORDER BY ap.CheckInTime DESC";
            }

            List<AuditResultInfo> result = this.rawQuery(AuditResultInfo.class, sql);

            // Sum of the positive per-shop spans in milliseconds; with zero rows it stays 0 and
            // the method returns "0 giờ 0 phút 0 giây", not the placeholder.
            long milliseconds = 0;

            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    long checkInTime = result.get(i).CheckInTime;

                    long checkOutTime = result.get(i).CheckOutTime;

                    long millisecondsPerI = checkOutTime - checkInTime;
                    // Spans that are zero or negative, such as a check-out that is not later than
                    // the check-in, are skipped rather than subtracted from the total.
                    if (millisecondsPerI > 0) {
                        milliseconds = milliseconds + millisecondsPerI;
                    }
                }
            }

            // Example: 5,430,000 ms gives 5430 s, so hours is 1, minutes is 1830 / 60 = 30 and sec
            // is 30, which is returned as "1 giờ 30 phút 30 giây".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);

            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            long sec = seconds % 60;
            return hours + " giờ " + minutes + " phút " + sec + " giây";
        } catch (Exception ex) {

        }
        // Reached only when an exception was thrown above, for example by the query or while
        // reading the rows.
        return "Chưa có";
    }

    /**
     * Returns the per-shop rows, newest check-in first, exactly as rawQuery maps them; they come
     * from the same queries as getTotalTimeWorkingFull.
     */
    public List<AuditResultInfo> getWorkTimeHistory(int auditDate, JSONLogin person) {
        String sql = "";
        if (person.TypeId == 10) {
            sql = "SELECT ar.ShopId, ar.ShopName,ar.AuditDate, ap.CheckInTime, ap.CheckOutTime\n" +
                    "FROM (\n" +
                    "    SELECT ad.ShopId, ad.AuditDate, MIN(ad.PhotoTime) FILTER (WHERE ad.PhotoType = 1 and ad.PhotoNote = 'OVERVIEW') AS CheckInTime, MAX(ad.PhotoTime) FILTER (WHERE ad.PhotoType = 4 and ad.PhotoNote = 'CONFIRM') AS CheckOutTime\n" +
                    "    FROM CommandoPhotoInfo AS ad\n" +
                    "    WHERE ad.AuditDate = " + auditDate + " AND ad.PhotoType IN (1, 4) and ad.PhotoNote in ('OVERVIEW','CONFIRM') \n" +
                    "    GROUP BY ad.ShopId, ad.AuditDate\n" +
                    ") AS ap\n" +
                    "LEFT JOIN (\n" +
                    "    SELECT ar.ShopId, ar.ShopName, ar.AuditDate\n" +
                    "    FROM CommandoResultInfo AS ar\n" +
                    "    WHERE ar.AuditDate = " + auditDate + "    GROUP BY ar.ShopId, ar.ShopName, ar.AuditDate\n" +
                    ") AS ar ON ap.ShopId = ar.ShopId AND ap.AuditDate = ar.AuditDate order by ap.CheckInTime desc";
        } else {
            // Matches the query in getTotalTimeWorkingFull apart from whitespace, so a change to
            // one query should be made to the other as well.
            sql = "SELECT ar.ShopId, ar.ShopName, ar.AuditDate, ap.CheckInTime, ap.CheckOutTime FROM ( SELECT ad.ShopId, ad.AuditDate, MIN( CASE WHEN ad.ImageType = 0 THEN ad.ImageTime END) AS CheckInTime, MAX(CASE WHEN ad.ImageType = 1 THEN ad.ImageTime END) AS CheckOutTime FROM AuditPhotos AS ad WHERE ad.AuditDate = " + auditDate + " AND ad.ImageType IN (0, 1) GROUP BY ad.ShopId, ad.AuditDate ) AS ap LEFT JOIN ( SELECT ar.ShopId, ar.ShopName, ar.AuditDate FROM AuditResult AS ar WHERE ar.AuditDate = " + auditDate + " GROUP BY ar.ShopId, ar.ShopName, ar.AuditDate ) AS ar ON ap.ShopId = ar.ShopId AND ap.AuditDate = ar.AuditDate ORDER BY ap.CheckInTime DESC";
        }


        List<AuditResultInfo> result = this.rawQuery(AuditResultInfo.class, sql);
        return result;
    }
}
