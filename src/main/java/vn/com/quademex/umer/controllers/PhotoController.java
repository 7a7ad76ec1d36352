/*
 * Reads and updates the photo tables of the local database (AuditPhotos, RequestPhoto,
 * CommandoPhotos, CommandoPhotoInfo, CommandoPosmPhoto) and the result and store tables they join
 * to. Each SQL statement is built as a string and run through the rawQuery, execSQL and insert
 * methods inherited from AuditContext. Listing queries select photos by shop and date. Summary
 * queries return one row per shop and date from each photo table, and AddItem or AddItem2021 fold
 * those rows into one entry whose KPIList names every source. The upload methods read pending rows
 * (flag null or not 1), mark rows by path or _id (optionally storing a cloud link), and later read
 * or delete rows whose flag is 1.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.commando.entities.ComandoPosmPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.CommandoPhoto;
import vn.com.quademex.umer.entities.ExportPhotoInfo;
import vn.com.quademex.umer.entities.ItemResult1;
import vn.com.quademex.umer.entities.ItemResult2;
import vn.com.quademex.umer.entities.ItemUpload;
import vn.com.quademex.umer.entities.LogInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.StoreListInfo;

/**
 * Numeric arguments enter the SQL as their decimal text, and String arguments pass through
 * escapeSql inside single quotes. ShopId is compared with a quoted value such as '5' in some
 * queries and with a bare 5 in others. The class declares no fields of its own, so every call
 * works only on what the database holds at that moment.
 */
public class PhotoController  extends AuditContext {

	/**
	 * Hands the Android context to AuditContext, which provides the rawQuery, execSQL and insert
	 * methods that every query here depends on.
	 */
	public PhotoController(Context context) {
		super(context);

	}

    /*
     * Escapes single quotes for use inside a quoted SQL literal
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value fits between the quotes of a SQL string literal,
        // e.g. O'Neil becomes O''Neil. A null value stays null, and concatenating it puts the four
        // letters null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void DeleteImage(AuditPhotoInfo photoInfo){
        // Deletes the row by primary key only. The image file and its thumbnail stay on disk,
        // whereas deleteByPath also removes them.
        execSQL("Delete from AuditPhotos Where _id =  " + photoInfo._id);
    }

    public AuditResultInfo getAuditResult(int auditDate,int shopId)
    {
        // There is no ORDER BY, so when several AuditResult rows match the shop and date, the
        // database decides which one comes first.
        List<AuditResultInfo> lst =
                rawQuery(AuditResultInfo.class,"SELECT * from AuditResult Where AuditDate="
                        + auditDate + " and ShopId = " + shopId);

        if (lst != null && lst.size() > 0) {
            return lst.get(0);
        }
        // Returns null rather than an empty object when no row exists, so callers must check for
        // null.
        return null;
    }

    public void UpdateWorkTime(long shopId, int auditDate, long value, int type){
        // Type 1 writes CheckInTime only while it is still null, so the first check-in sticks:
        // calling with 100 and then with 200 leaves 100. Every other type overwrites CheckOutTime
        // on each call, so the last value wins. Neither branch does anything when no AuditResult
        // row exists for the shop and date.
        if(type == 1)
        {
            execSQL("UPDATE AuditResult Set CheckInTime = "+value+"  WHERE AuditDate = "+auditDate + " AND ShopId = " +shopId + " AND CheckInTime is Null ");
        }
        else {
            execSQL("UPDATE AuditResult Set CheckOutTime = "+value+"  WHERE AuditDate = "+auditDate + " AND ShopId = " +shopId);
        }

    }

    public void deleteIsUploaded()
    {
        // Clears uploaded rows from the table only. Files on disk are not touched here.
        execSQL("DELETE FROM AuditPhotos WHERE isUploaded IS NOT NULL AND isUploaded=1");
    }

    public List<ItemResult1> getAttendance()
    {
        // Returns one row per shop and date that has at least one ImageType 0 photo, because GROUP
        // BY folds repeats. Rows with a null ImageType never match.
        return rawQuery(ItemResult1.class,"SELECT ShopId, AuditDate FROM AuditPhotos WHERE ImageType=0 GROUP BY ShopId, AuditDate");
    }

    public List<ItemResult2> getImageUpload()
    {
        // There is no DISTINCT or GROUP BY, so a shop and date with three pending photos appear
        // three times. A null flag counts as pending.
        return rawQuery(ItemResult2.class,"Select ShopId,AuditDate from AuditPhotos where (isUploaded IS NULL OR isUploaded<>1)");
    }

    public List<ItemResult2> getImageUploadCommando()
    {
        // Same shape as getImageUpload but for CommandoPhotos, whose flag column is Upload rather
        // than isUploaded.
        return rawQuery(ItemResult2.class,"Select ShopId,AuditDate from CommandoPhotos where (Upload IS NULL OR Upload<>1)");
    }

    public List<ItemResult2> CheckUploaded()
    {
        // Gives per shop and date the number of photos still not uploaded, returned in the
        // isUploaded column. COUNT skips NULL image paths. When a group has no uploaded rows, the
        // left join leaves TotalUploaded NULL, which counts as zero, so the difference is the total.
        return rawQuery(ItemResult2.class,"select p.ShopId,p.AuditDate,(p.TotalImage-ifnull(b.TotalUploaded,0)) as" +
                " isUploaded from (select p.ShopId,p.[AuditDate],count(p.[ImagePath]) as TotalImage from" +
                " AuditPhotos p group by p.[ShopId],p.[AuditDate]) as p " +
                "left join (select p.ShopId,p.[AuditDate],count(p.[isUploaded]) as TotalUploaded from AuditPhotos p " +
                "where p.IsUploaded=1 group by p.[ShopId],p.[AuditDate]) as b on b.ShopId=p.ShopId and b.AuditDate=p.AuditDate");
    }

    /**
     * Merges lst2 into lst1, keyed on ShopId and AuditDate. A matching entry in lst1 gets the
     * newcomer's KPIList appended after a comma; an unmatched item is added to the end. Entries of
     * lst1 are changed in place, and lst2's objects are added by reference, so the caller's lists
     * and the returned list share the same objects.
     */
    public List<ItemResult2> AddItem(List<ItemResult2> lst1,List<ItemResult2> lst2)
    {
        boolean isCheck = false;
        // A null or empty lst1 is replaced by a fresh list, so the method never returns null, even
        // when both inputs are null.
        if (lst1 == null || lst1.size() < 1) {
            lst1 = new ArrayList<ItemResult2>();
        }
        if (lst2 != null && lst2.size()> 0) {
            for (ItemResult2 i2 : lst2) {
                isCheck = false;
                if (lst1 != null && lst1.size() > 0) {
                    for (ItemResult2 i1 : lst1) {
                        // Every lst1 entry with the same shop and date is extended, not only the
                        // first. Example: lst1 holds (ShopId 5, AuditDate 10, KPIList Photo) and
                        // lst2 holds (5, 10, RequestPhoto) and (6, 10, RequestPhoto). The result
                        // is shop 5 with KPIList "Photo,RequestPhoto", followed by shop 6 with
                        // RequestPhoto.
                        if (i1.ShopId == i2.ShopId && i2.AuditDate == i1.AuditDate) {
                            i1.KPIList += "," + i2.KPIList;
                            isCheck = true;
                        }
                    }
                    // A merged item is not added again; without this skip, the shop and date would
                    // be listed twice.
                    if (isCheck) continue;
                }
                // lst1 grows as items are added, so a later lst2 item with the same shop and date
                // merges into the one just added instead of being added a second time.
                lst1.add(i2);
            }
        }


        return lst1;
    }




    /**
     * Lists shops and dates with uploaded photos from dates strictly before auditDate, across
     * audit, request and commando photos, where the result row is marked done. The LEFT JOIN with
     * ifnull(sl.isDone,0)=1 drops photos that have no result row, because a missing isDone reads
     * as 0. ShopName comes from StoreList through the result row and is null when StoreList has no
     * match.
     */
    public List<ItemResult2> getPhotoUploaded(int auditDate){
        List<ItemResult2> modelList = new ArrayList<>();

        String query = "SELECT distinct ap.ShopId, ap.AuditDate,'Photo' KPIList,sl2.ShopName AS ShopName" +
                " FROM AuditPhotos ap LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
                " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
                " WHERE ifnull(sl.isDone,0)=1 " +
                " AND ap.isUploaded = 1 and ap.AuditDate < " + auditDate
                +" order by ap.AuditDate DESC";

        List<ItemResult2> lst = rawQuery(ItemResult2.class,query);

        // The merged list keeps first-seen order: entries from this query come first in descending
        // date order, then pairs found only by later queries, each group in its own date order.
        modelList = AddItem(modelList,lst);

        //Getphoto request
        query = "SELECT distinct ap.ShopId, ap.RequestDate AuditDate,'RequestPhoto' KPIList,sl2.ShopName AS ShopName" +
                " FROM RequestPhoto ap LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.RequestDate=sl.AuditDate)" +
                " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
                " WHERE ifnull(sl.isDone,0)=1  AND ap.isUploaded = 1" +
                " and ap.RequestDate < " + auditDate
                +" order by ap.RequestDate desc";

        // RequestDate is aliased to AuditDate so AddItem can match request photos against audit
        // photos of the same shop and date.
        lst = rawQuery(ItemResult2.class,query);

        modelList = AddItem(modelList,lst);

        //Getphoto Commando
        query = "SELECT distinct ap.ShopId, ap.AuditDate AuditDate,'CommandoPhoto' KPIList,sl2.ShopName AS ShopName" +
                " FROM CommandoPhotoInfo ap LEFT JOIN CommandoResultInfo AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
                " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
                " WHERE ifnull(sl.isDone,0)=1  AND ap.isUpload = 1" +
                " and ap.AuditDate < " + auditDate
                +" order by ap.AuditDate desc";

        // Commando photos use isUpload as their flag and CommandoResultInfo, instead of
        // AuditResult, for the done check.
        lst = rawQuery(ItemResult2.class,query);

        modelList = AddItem(modelList,lst);

        return modelList;

    }

	/**
	 * Lists every shop and date with any photo in the three tables, with no upload or done filter,
	 * merged by AddItem. StoreList is reached through the result row's ShopId, so a photo whose
	 * shop and date have no result row still appears, but with a null ShopName.
	 */
	public List<ItemResult2> getPhoto()
	{
		List<ItemResult2> modelList = new ArrayList<>();

		// Get Photo MER
		String query = "SELECT" +
				" distinct" +
				" ap.ShopId, ap.AuditDate,'Photo' KPIList," +
				"sl2.ShopName AS ShopName" +
				" FROM AuditPhotos ap LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
				" LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
				" order by ap.AuditDate DESC";

		List<ItemResult2> lst = rawQuery(ItemResult2.class,query);

		modelList = AddItem(modelList,lst);

		// Get Photo requests
		query = "SELECT" +
				" distinct" +
				" ap.ShopId, ap.RequestDate AuditDate,'RequestPhoto' KPIList," +
				"sl2.ShopName AS ShopName" +
				" FROM RequestPhoto ap LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.RequestDate=sl.AuditDate)" +
				" LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
				" order by ap.RequestDate desc";

		// Request photos look up their result row in AuditResult by RequestDate, the same table
		// the audit photos use.
		lst = rawQuery(ItemResult2.class,query);

		modelList = AddItem(modelList,lst);

		// Get Photo Commando
		query = "SELECT distinct ap.ShopId, ap.AuditDate AuditDate,'CommandoPhoto' KPIList,sl2.ShopName AS ShopName" +
				" FROM CommandoPhotoInfo ap LEFT JOIN CommandoResultInfo AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
				" LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
				" order by ap.AuditDate desc";

		// Commando photos take their result row, and through it their ShopName, from
		// CommandoResultInfo.
		lst = rawQuery(ItemResult2.class,query);

		modelList = AddItem(modelList,lst);

		return modelList;

	}

	/**
	 * Lists shops and dates that still have photos to send. The result row must be done, the path
	 * must be non-null and non-empty, and the upload flag must not be 1. A null flag counts as not
	 * uploaded in both forms used here: IS NULL OR <> 1, and ifnull(...,0) <> 1.
	 */
	public List<ItemResult2> getNotUploaded()
	{
		List<ItemResult2> modelList = new ArrayList<>();

		String query = "SELECT" +
				" distinct ap.ShopId, ap.AuditDate,'Photo' KPIList," +
				"sl2.ShopName AS ShopName FROM AuditPhotos ap" +
				" LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
				" LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
				" WHERE ifnull(sl.isDone,0)=1 and ap.ImagePath IS NOT NULL AND ap.ImagePath <> '' AND " +
				"(ap.isUploaded is null OR ap.isUploaded <> 1)";

		List<ItemResult2> lst = rawQuery(ItemResult2.class,query);

		modelList = AddItem(modelList,lst);

		//Getphoto request
		query = "SELECT distinct ap.ShopId, ap.RequestDate AuditDate,'RequestPhoto' KPIList,sl2.ShopName AS ShopName " +
				"FROM RequestPhoto ap" +
				" LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.RequestDate=sl.AuditDate)" +
				" LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
				" WHERE ifnull(sl.isDone,0)=1 and ap.PhotoPath IS NOT NULL AND ap.PhotoPath <> '' AND" +
				" (ifnull(ap.isUploaded,0) <> 1)";

		// RequestPhoto and CommandoPhotoInfo keep the file in PhotoPath, so the path filter names
		// that column instead of ImagePath.
		lst = rawQuery(ItemResult2.class,query);

		modelList = AddItem(modelList,lst);

		//Getphoto CommandoInfo
		query = "SELECT" +
				" distinct ap.ShopId, ap.AuditDate AuditDate,'CommandoPhoto' KPIList," +
				"sl2.ShopName AS ShopName FROM CommandoPhotoInfo ap" +
				" LEFT JOIN CommandoResultInfo AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
				" LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
				" WHERE ifnull(sl.isDone,0)=1 and ap.PhotoPath IS NOT NULL AND ap.PhotoPath <> '' AND " +
				"(ifnull(ap.isUpload,0) <> 1)";

		lst = rawQuery(ItemResult2.class,query);

		modelList = AddItem(modelList,lst);

		return modelList;
	}

    /**
     * Builds the pending-upload list with sizes. Each subquery yields one row per done shop and
     * date, with DataSize and AudioSize fixed at 0, and the correlated count sets ImageSize to the
     * number of pending rows for that pair. AddItem2021 then sums these across audit, request,
     * commando and POSM photos. Example: 3 pending audit photos and 2 pending request photos for
     * shop 5 give one entry with KPIList "Photo,RequestPhoto" and ImageSize 5.
     */
    public List<ItemUpload> getNotUploaded2021()
    {
        List<ItemUpload> modelList = new ArrayList<>();

        // Unlike getNotUploaded, there is no path filter, so rows with an empty ImagePath are
        // still listed and counted. The count itself does not check isDone, but it only runs for
        // pairs the inner select already found done.
        String query = "SELECT t.*,(select count(*) from AuditPhotos as r where r.ShopId = t.ShopId and r.AuditDate = t.AuditDate " +
                " AND (r.isUploaded is null OR r.isUploaded <> 1)) as ImageSize from (" +
                "SELECT distinct ap.ShopId,0 as DataSize,0 as AudioSize, ap.AuditDate,'Photo' KPIList,sl2.ShopName AS ShopName" +
                " FROM AuditPhotos ap LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
                " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
                " WHERE ifnull(sl.isDone,0)=1 AND (ap.isUploaded is null OR ap.isUploaded <> 1)) as t";


        List<ItemUpload> lst = rawQuery(ItemUpload.class,query);

        modelList = AddItem2021(modelList,lst);

        //Getphoto request
        query = "SELECT t.*,(select count(*) from RequestPhoto as r where r.ShopId = t.ShopId and r.RequestDate = t.AuditDate " +
                "AND (ifnull(r.isUploaded,0) <> 1)) as ImageSize from (" +
                "SELECT distinct ap.ShopId,0 as DataSize,0 as AudioSize,ap.RequestDate AuditDate,'RequestPhoto' KPIList,sl2.ShopName AS ShopName" +
                " FROM RequestPhoto ap LEFT JOIN AuditResult AS sl ON (sl.ShopId = ap.ShopId and ap.RequestDate=sl.AuditDate)" +
                " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
                " WHERE ifnull(sl.isDone,0)=1  AND (ifnull(ap.isUploaded,0) <> 1)) as t";

        // As for audit photos, the count matches RequestDate against the aliased AuditDate column
        // of the inner row.
        lst = rawQuery(ItemUpload.class,query);

        modelList = AddItem2021(modelList,lst);

        //Getphoto CommandoInfo
        query = "SELECT t.*,(select count(*) from CommandoPhotoInfo as r where r.ShopId = t.ShopId and r.AuditDate = t.AuditDate " +
                "AND (ifnull(r.isUpload,0) <> 1)) as ImageSize  from (SELECT distinct ap.ShopId,0 as DataSize,0 as AudioSize,ap.AuditDate AuditDate,'CommandoPhoto' KPIList,sl2.ShopName AS ShopName" +
                " FROM CommandoPhotoInfo ap LEFT JOIN CommandoResultInfo AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.AuditDate)" +
                " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
                " WHERE ifnull(sl.isDone,0)=1  AND (ifnull(ap.isUpload,0) <> 1)) as t";

        // Commando photos are counted with isUpload as the flag, and ifnull makes a null flag
        // count as pending.
        lst = rawQuery(ItemUpload.class,query);

        modelList = AddItem2021(modelList,lst);

        //Getphoto Commando POSM
        query = "SELECT t.*,(select count(*) from CommandoPosmPhoto as r where r.ShopId = t.ShopId and r.AuditDate = t.AuditDate " +
                "AND (ifnull(r.isUpload,0) <> 1)) as ImageSize  from (SELECT distinct ap.ShopId,0 as DataSize,0 as AudioSize,ap.AuditDate AuditDate,'PosmPhoto' KPIList,sl2.ShopName AS ShopName" +
                " FROM CommandoPosmPhoto ap LEFT JOIN CommandoPosmResult AS sl ON (sl.ShopId = ap.ShopId and ap.AuditDate=sl.VisitDate)" +
                " LEFT JOIN StoreList AS sl2 ON (sl2.ShopId = sl.ShopId)" +
                " WHERE ifnull(sl.isDone,0)=1 AND (ifnull(ap.isUpload,0) <> 1)) as t";

        // The POSM query above matches its result row through CommandoPosmResult.VisitDate rather
        // than an AuditDate column, and tags its entries PosmPhoto.
        lst = rawQuery(ItemUpload.class,query);

        modelList = AddItem2021(modelList,lst);

        return modelList;
    }

    /**
     * Same merge as AddItem, but a matching entry also adds the newcomer's DataSize, AudioSize and
     * ImageSize, so the fields hold totals over every merged source. Example: (5, 10, ImageSize 3)
     * merged with (5, 10, ImageSize 2) gives ImageSize 5 and KPIList joined by a comma. A null or
     * empty lst1 is replaced, so the result is never null.
     */
    public List<ItemUpload> AddItem2021(List<ItemUpload> lst1,List<ItemUpload> lst2)
    {
        boolean isCheck = false;
        if (lst1 == null || lst1.size() < 1) {
            lst1 = new ArrayList<ItemUpload>();
        }
        if (lst2 != null && lst2.size()> 0) {
            for (ItemUpload i2 : lst2) {
                isCheck = false;
                if (lst1 != null && lst1.size() > 0) {
                    for (ItemUpload i1 : lst1) {
                        if (i1.ShopId == i2.ShopId && i2.AuditDate == i1.AuditDate) {
                            i1.KPIList += "," + i2.KPIList;
                            i1.DataSize += i2.DataSize;
                            i1.AudioSize += i2.AudioSize;
                            i1.ImageSize += i2.ImageSize;
                            isCheck = true;
                        }
                    }
                    if (isCheck) continue;
                }
                lst1.add(i2);
            }
        }


        return lst1;
    }


    /**
     * ShopId is compared with a quoted value. A null auditDate becomes AuditDate=null, which is
     * never true in SQL, so the result is then empty.
     */
    public List<AuditPhotoInfo> getListDelete(long shopId,Integer auditDate){
        String query = "Select * from AuditPhotos where ShopId='"+shopId+"' AND AuditDate="+auditDate+" AND isUploaded=1";
        return rawQuery(AuditPhotoInfo.class, query);
    }

    /**
     * Returns every uploaded row of every shop and date.
     */
    public List<AuditPhotoInfo> getListDelete(){
        String query = "Select * from AuditPhotos where isUploaded=1";
        return rawQuery(AuditPhotoInfo.class, query);
    }

    /**
     * Returns pending photos with a non-empty path for one shop and date. getPhoto(long,int) and
     * getPhotoUpload build the same filter with the conditions in another order.
     */
    public List<AuditPhotoInfo> getPhotoNotUpload(long shopId,int auditDate)
	{
		String query = "SELECT * FROM AuditPhotos WHERE (ifnull(isUploaded,0) <> 1) AND ImagePath IS NOT NULL AND ImagePath <> '' AND  ShopId ='"+shopId+"' AND AuditDate="+auditDate;
		return rawQuery(AuditPhotoInfo.class,query);
	}

    public List<AuditPhotoInfo> getPhoto(long shopId,int auditDate)
	{
		String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND  ShopId ='"+shopId+"' AND AuditDate="+auditDate
				+ " AND (ifnull(isUploaded,0) <> 1)";
		return rawQuery(AuditPhotoInfo.class,query);
	}

    public List<AuditPhotoInfo> getPhotoUpload(long shopId,int auditDate)
    {
        String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND  ShopId ='"+shopId+"' AND (ifnull(isUploaded,0) <> 1) AND AuditDate="+auditDate;
        return rawQuery(AuditPhotoInfo.class,query);
    }

	/**
	 * Matches by ShopCode rather than ShopId and has no upload filter, so uploaded and pending
	 * rows are both returned.
	 */
	public List<AuditPhotoInfo> getPhoto(String shopCode,int auditDate,long promotionId,int numOfPromotion)
	{
		String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND  ShopCode ='"+escapeSql(shopCode)+"' AND AuditDate="+auditDate
				+" AND PromotionId="+promotionId+" AND NumOfPromotion="+numOfPromotion;
		return rawQuery(AuditPhotoInfo.class,query);
	}

    /**
     * Returns every commando photo with a non-empty Photo path for the shop and date, regardless
     * of its Upload flag.
     */
    public List<CommandoPhoto> getCommandoPhoto(long shopId,int auditDate)
    {
        String query = "SELECT * FROM CommandoPhotos WHERE Photo IS NOT NULL AND Photo <> '' AND  ShopId ='"+shopId+"' AND AuditDate="+auditDate;
        return rawQuery(CommandoPhoto.class,query);
    }

    /**
     * Filters on PhotoType. A null frameId turns into PhotoType=null, which matches no row.
     */
    public List<CommandoPhoto> getCommandoPhotoByFrame(long shopId,int auditDate,Integer frameId)
    {
        String query = "SELECT * FROM CommandoPhotos WHERE Photo IS NOT NULL AND Photo <> '' AND  ShopId ='"+shopId+"' AND AuditDate="+auditDate + " and PhotoType="+frameId;
        return rawQuery(CommandoPhoto.class,query);
    }


    /**
     * PhotoNote must match exactly after quote escaping. A null note becomes the text null and
     * matches only that text.
     */
    public List<CommandoPhoto> getCommandoPhotoByPhotoNote(long shopId,int auditDate,String photoNote)
    {
        String query = "SELECT * FROM CommandoPhotos WHERE Photo IS NOT NULL AND Photo <> '' AND  ShopId ='"+shopId+"' AND AuditDate="+auditDate + " and PhotoNote='"+escapeSql(photoNote)+"'";
        return rawQuery(CommandoPhoto.class,query);
    }

    /**
     * A null frameId appends 1=1, which keeps the trailing AND valid while adding no filter.
     * Otherwise frameId is compared with ImageType, not with FrameId.
     */
    public List<AuditPhotoInfo> getPhoto(long shopId,int auditDate,long promotionId,int numOfPromotion, Integer frameId)
    {
        String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ='"+shopId+"' AND AuditDate="+auditDate
                +" AND PromotionId="+promotionId+" AND NumOfPromotion="+numOfPromotion+ " AND ";
        query += frameId == null ? "1=1" : "ImageType="+frameId;
        return rawQuery(AuditPhotoInfo.class,query);
    }

    /**
     * The condition (ImageType=1 <> ImageType=0) compares two truth values, so it holds when
     * exactly one of them is true, which means ImageType 0 or 1. A null ImageType makes both sides
     * null and drops the row; any other value makes both sides false and equal, so the row is also
     * dropped.
     */
    public List<AuditPhotoInfo> getAttendance(long shopId,int auditDate)
	{
		String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ='"+shopId+"' AND AuditDate="+auditDate + " AND (ImageType=1" +
				" <> ImageType=0)" ;
		return rawQuery(AuditPhotoInfo.class,query);
	}

    /**
     * Returns the newest photos first by ImageTime and logs the full query text at debug level
     * under CHECK_TIME_S. Unlike the listing queries, it does not require a non-empty ImagePath.
     */
    public List<AuditPhotoInfo> getOverview(long shopId,int auditDate,int imageType)
	{
		String query = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+auditDate + " AND ImageType="+imageType +  " order by ImageTime DESC" ;
        Log.d("CHECK_TIME_S", query);
		return rawQuery(AuditPhotoInfo.class,query);
	}

	/**
	 * Same filter as getOverview but oldest first, so element 0 is the earliest photo of that
	 * type.
	 */
	public List<AuditPhotoInfo> getFirstOverview(long shopId, int auditDate, int imageType)
	{
		String query = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+auditDate + " AND ImageType="+imageType +  " order by ImageTime ASC" ;
		return rawQuery(AuditPhotoInfo.class,query);
	}

    /**
     * Returns null, not an empty list, when nothing matches, so callers must test for null. The
     * ArrayList created first is replaced by the query result.
     */
    public List<CommandoPhotoInfo> getOverviewCommando(long shopId,int auditDate, int photoType){
        String query = "select * from CommandoPhotoInfo where ShopId="+shopId+" and AuditDate = "+ auditDate + " and PhotoType = " + photoType + " order by PhotoTime DESC";
        List<CommandoPhotoInfo> modelList = new ArrayList<>();
        modelList = rawQuery(CommandoPhotoInfo.class,query);
        if(modelList != null && modelList.size() > 0)
            return modelList;
        return null;
    }

	/**
	 * Same rows and order as getOverview, with the parameters in a different order and no logging.
	 */
	public List<AuditPhotoInfo> getAllOverview(int auditDate,int imageType,long shopId)
	{
		String query = "select * from AuditPhotos where AuditDate="+auditDate + " AND ImageType="+imageType+" and ShopId = "+shopId+" order by ImageTime DESC";
		return rawQuery(AuditPhotoInfo.class,query);
	}

    /**
     * Returns rows with ImageType 0 and a non-empty path for the shop and date, ignoring upload
     * state.
     */
    public List<AuditPhotoInfo> getCheckIn(long shopId,int auditDate)
	{
		String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ='"+shopId+"' AND AuditDate="+auditDate
				+" AND ImageType=0";
		return rawQuery(AuditPhotoInfo.class,query);
	}

    /**
     * Counterpart of getCheckIn for ImageType 1, the type that SetImageFrameEnd inserts.
     */
    public List<AuditPhotoInfo> getCheckOut(long shopId,int auditDate)
    {
        String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ='"+shopId+"' AND AuditDate="+auditDate
                +" AND ImageType=1";
        return rawQuery(AuditPhotoInfo.class,query);
    }

    /**
     * Filters on FrameId here, whereas getPhoto with a frameId filters on ImageType. No ORDER BY
     * is given.
     */
    public List<AuditPhotoInfo> getPhotoByPromotionByFrame(long shopId ,int auditDate,int promotionId,int numOfPromotion, int frameNumber){
        String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ="+shopId+" AND AuditDate="+auditDate
                +" AND PromotionId="+promotionId+" and FrameId="+frameNumber+" and NumOfPromotion="+numOfPromotion+" ";
        return rawQuery(AuditPhotoInfo.class,query);
    }

    /**
     * Adds a ProductId match to the filter of getPhotoByPromotionByFrame.
     */
    public List<AuditPhotoInfo> getPhotoByPromotionByFrameWithProduct(long shopId ,int auditDate,int promotionId,int numOfPromotion,
                                                                       int frameNumber, long productId)
    {
        String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ="+shopId+" AND AuditDate="+auditDate
                +" AND PromotionId="+promotionId+" and FrameId="+frameNumber+" and NumOfPromotion="+numOfPromotion+" and ProductId = " + productId;
        return rawQuery(AuditPhotoInfo.class,query);
    }

    /**
     * Same filter as getPhotoByPromotionByFrame, with the newest ImageTime first.
     */
    public List<AuditPhotoInfo> getPhotoByPromotionByFrameV2(long shopId ,int auditDate,int promotionId,int numOfPromotion, int frameNumber){
        String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND ShopId ="+shopId+" AND AuditDate="+auditDate
                +" AND PromotionId="+promotionId+" and FrameId="+frameNumber+" and NumOfPromotion="+numOfPromotion+" order by ImageTime DESC";
        return rawQuery(AuditPhotoInfo.class,query);
    }


    /**
     * Inserts a new ImageType 1 row for the shop and date, copying AuditDate, FrameId,
     * NumOfPromotion, PromotionId, ShopId and Accuracy from a template row. The template is the
     * row with the highest _id and FrameId above 0; if there is none, it is the highest _id row
     * with any frame. With no rows at all for the shop and date, nothing is inserted. This
     * overload sets no Latitude or Longitude and stamps ImageTime with the current clock.
     */
    public void SetImageFrameEnd(long shopId,int auditDate,String pathImg){
        List<AuditPhotoInfo> lst_ = null;
        lst_ = rawQuery(AuditPhotoInfo.class,"select  *  from AuditPhotos sp where sp.ShopId ="+shopId+" and sp.AuditDate="+auditDate+" and sp.FrameId >0 order by sp._id desc");
        if (lst_ != null && lst_.size() > 0) {
            // Logs the whole template list as JSON at error level; the list is logged again below
            // when it is used.
            Log.e("CHECKIMGEAPP", JsonUtils.toJson(lst_));
        } else {
            // Fallback when no framed photo exists, still choosing the newest row by _id.
            lst_ = rawQuery(AuditPhotoInfo.class, "select  *  from AuditPhotos sp where sp.ShopId =" + shopId + " and sp.AuditDate=" + auditDate + " order by sp._id desc");
        }
        if (lst_ != null && lst_.size() > 0) {
            Log.e("CHECKIMGEAPP", JsonUtils.toJson(lst_));
            AuditPhotoInfo pi = new AuditPhotoInfo();
            pi.Accuracy = lst_.get(0).Accuracy;
            pi.AuditDate = lst_.get(0).AuditDate;
            pi.FrameId = lst_.get(0).FrameId;
            pi.ImagePath = pathImg;
            pi.ImageTime = System.currentTimeMillis();
            pi.ImageType = 1;
            pi.NumOfPromotion = lst_.get(0).NumOfPromotion;
            // isUploaded takes the value a freshly built AuditPhotoInfo starts with.
            pi.isUploaded = new AuditPhotoInfo().isUploaded;
            pi.PromotionId = lst_.get(0).PromotionId;
            pi.ShopId = lst_.get(0).ShopId;
            insert(pi);
        }
    }

    /**
     * Same template lookup and insert as the three-argument SetImageFrameEnd, but Latitude,
     * Longitude and Accuracy come from the arguments instead of the template. ImageTime is the
     * current clock.
     */
    public void SetImageFrameEnd(long shopId,int auditDate,String pathImg,Double Lat, Double Lng,Double Acc){
        List<AuditPhotoInfo> lst_ = null;
        lst_ = rawQuery(AuditPhotoInfo.class,"select  *  from AuditPhotos sp where sp.ShopId ="+shopId+" and sp.AuditDate="+auditDate+" and sp.FrameId >0 order by sp._id desc");
        if (lst_ != null && lst_.size() > 0) {
            Log.e("CHECKIMGEAPP", JsonUtils.toJson(lst_));
        } else {
            lst_ = rawQuery(AuditPhotoInfo.class, "select  *  from AuditPhotos sp where sp.ShopId =" + shopId + " and sp.AuditDate=" + auditDate + " order by sp._id desc");
        }
        if (lst_ != null && lst_.size() > 0) {
            Log.e("CHECKIMGEAPP", JsonUtils.toJson(lst_));
            AuditPhotoInfo pi = new AuditPhotoInfo();
            pi.Latitude = Lat;
            pi.Longitude = Lng;
            pi.Accuracy = Acc;
            pi.AuditDate = lst_.get(0).AuditDate;
            pi.FrameId = lst_.get(0).FrameId;
            pi.ImagePath = pathImg;
            pi.ImageTime = System.currentTimeMillis();
            pi.ImageType = 1;
            pi.NumOfPromotion = lst_.get(0).NumOfPromotion;
            pi.isUploaded = new AuditPhotoInfo().isUploaded;
            pi.PromotionId = lst_.get(0).PromotionId;
            pi.ShopId = lst_.get(0).ShopId;
            insert(pi);
        }
    }

  /**
   * Returns the framed photo with the highest _id for the shop and date, which is the row
   * SetImageFrameEnd prefers as its template. Returns null when no row has FrameId above 0.
   */
  public AuditPhotoInfo checkLastFramePic(long shopId,int auditDate){
        List<AuditPhotoInfo> info_ = null;
        info_ = rawQuery(AuditPhotoInfo.class,"select  *  from AuditPhotos sp where sp.ShopId ="+shopId+" and sp.AuditDate="+auditDate+" and sp.FrameId >0 order by sp._id desc");
        if(info_ != null && info_.size()>0){
            return info_.get(0);
        }
        return null;
  }

  /**
   * Like the overload that takes a position, but ImageTime is the caller's TimeStamps instead of
   * the current clock.
   */
  public void SetImageFrameEnd(long shopId,int auditDate,String pathImg, Double Lat, Double Lng, Double Acc, long TimeStamps){
      List<AuditPhotoInfo> lst_ = null;
      lst_ = rawQuery(AuditPhotoInfo.class,"select  *  from AuditPhotos sp where sp.ShopId ="+shopId+" and sp.AuditDate="+auditDate+" and sp.FrameId >0 order by sp._id desc");
      if (lst_ != null && lst_.size() > 0) {
          Log.e("CHECKIMGEAPP", JsonUtils.toJson(lst_));
      } else {
          lst_ = rawQuery(AuditPhotoInfo.class, "select  *  from AuditPhotos sp where sp.ShopId =" + shopId + " and sp.AuditDate=" + auditDate + " order by sp._id desc");
      }
      if (lst_ != null && lst_.size() > 0) {
          Log.e("CHECKIMGEAPP", JsonUtils.toJson(lst_));
          AuditPhotoInfo pi = new AuditPhotoInfo();
          pi.Latitude = Lat;
          pi.Longitude = Lng;
          pi.Accuracy = Acc;
          pi.AuditDate = lst_.get(0).AuditDate;
          pi.FrameId = lst_.get(0).FrameId;
          pi.ImagePath = pathImg;
          pi.ImageTime = TimeStamps;
          pi.ImageType = 1;
          pi.NumOfPromotion = lst_.get(0).NumOfPromotion;
          pi.isUploaded = new AuditPhotoInfo().isUploaded;
          pi.PromotionId = lst_.get(0).PromotionId;
          pi.ShopId = lst_.get(0).ShopId;
          insert(pi);
      }
    }


    /**
     * Same filter as getPhoto by ShopCode, plus ImageType=2.
     */
    public List<AuditPhotoInfo> getProduct(String shopCode,int auditDate,long promotionId,int numOfPromotion)
	{
		String query = "SELECT * FROM AuditPhotos WHERE ImagePath IS NOT NULL AND ImagePath <> '' AND  ShopCode ='"+escapeSql(shopCode)
				+"' AND AuditDate="+auditDate+" AND PromotionId="+promotionId+" AND NumOfPromotion="+numOfPromotion+" AND ImageType=2";
		return rawQuery(AuditPhotoInfo.class,query);
	}

	/*
	 * Update Status Upload Of Photo
	 */
	public void updateStatus(String path,boolean isUploaded)
	{
		// Sets the flag on every row that shares this ImagePath, so duplicate rows for one path
		// change together. true writes 1 and false writes 0.
		String query = "UPDATE AuditPhotos SET isUploaded="+ (isUploaded ? "1":"0")+" WHERE ImagePath='"+escapeSql(path)+"'";
		execSQL(query);
	}

    public void updateAuditPhotoStatusWithId(long id,boolean isUploaded)
    {
        // Targets a single row by _id, unlike updateStatus, which matches by path.
        String query = "UPDATE AuditPhotos SET isUploaded="+ (isUploaded ? "1":"0")+" WHERE _id="+id;
        execSQL(query);
    }

	public void updateStatus(String path, boolean isUploaded, String link){
		// Also stores the link in CloudPath. A null link is written as the text null.
		String query = "UPDATE AuditPhotos SET isUploaded="+ (isUploaded ? "1":"0")+ ",CloudPath='"+escapeSql(link)+"'" +"  WHERE ImagePath='"+escapeSql(path)+"'";
		execSQL(query);
	}

    public void updateAuditPhotoStatusWithId(long id, boolean isUploaded, String link){
        // Combines the _id match of updateAuditPhotoStatusWithId with the CloudPath write of
        // updateStatus.
        String query = "UPDATE AuditPhotos SET isUploaded="+ (isUploaded ? "1":"0")+ ",CloudPath='"+escapeSql(link)+"'" +"  WHERE _id="+id;
        execSQL(query);
    }

	/*
	 * Delete photo record together with its image file and thumbnail
	 */
	public void deleteByPath(String path) {
		// The row is deleted before the files, so it is gone even if a file cannot be removed. The
		// path must not be null: new File(null) throws NullPointerException after the delete has
		// already run.
		execSQL("DELETE FROM AuditPhotos WHERE ImagePath='" + escapeSql(path) + "'");
		File f = new File(path);
		if(f.exists()) {
			f.delete();
			Log.e("IMAGEPATH", path);
		}

		// Derives the thumbnail path by replacing every occurrence of each marker:
		// /x/thumbs/a_x600.jpg becomes /x/thumbs/thumbs/a_x600x600.jpg. A path with neither marker
		// maps to itself, and the second exists check then finds the file already deleted.
		String pathThumb = path.replace("thumbs/", "thumbs/thumbs/");
		pathThumb = pathThumb.replace("x600", "x600x600");

		File fThumb = new File(pathThumb);

        if(fThumb.exists()) {
			fThumb.delete();
			Log.e("IMAGEPATH_THUMB", pathThumb);
		}

	}

    /**
     * Returns pending request photos with a non-empty PhotoPath for one shop and request date.
     */
    public List<RequestPhotoInfo> getPhotoRequest(long shopId, int requestDate)
    {
        String query = "SELECT * FROM RequestPhoto WHERE PhotoPath IS NOT NULL AND PhotoPath <> '' AND  ShopId ='"+shopId
                +"' AND RequestDate="+requestDate  + " and (ifnull(isUploaded,0) <> 1)";
        return rawQuery(RequestPhotoInfo.class,query);
    }

    /*
    * Update Status Upload Of Photo
    */
    public void updateStatusRequest(String photoPath,boolean isUploaded)
    {
        // Matches every RequestPhoto row with this PhotoPath; true writes 1 and false writes 0.
        String query = "UPDATE RequestPhoto SET isUploaded="+ (isUploaded ? "1":"0")+" WHERE PhotoPath='"+escapeSql(photoPath)+"'";
        execSQL(query);
    }

    public void updateRequestPhotoStatusWithId(long id, boolean isUploaded)
    {
        // Changes only the RequestPhoto row with this _id.
        String query = "UPDATE RequestPhoto SET isUploaded="+ (isUploaded ? "1":"0")+" WHERE _id="+id;
        execSQL(query);
    }

    public void updateStatusRequest(String photoPath,boolean isUploaded, String link)
    {
        // Also writes the link into CloudPath; a null link is stored as the text null.
        String query = "UPDATE RequestPhoto SET isUploaded="+ (isUploaded ? "1":"0")+ ", CloudPath = '"+escapeSql(link) + "' WHERE PhotoPath='"+escapeSql(photoPath)+"'";
        execSQL(query);
    }

    public void updateRequestPhotoStatusWithId(long id,boolean isUploaded, String link)
    {
        // Updates the _id-matched row's flag and CloudPath together.
        String query = "UPDATE RequestPhoto SET isUploaded="+ (isUploaded ? "1":"0")+ ", CloudPath = '"+escapeSql(link) + "' WHERE _id="+id;
        execSQL(query);
    }

    public void updateStatusCommando(String photoPath,boolean isUpload)
    {
        // CommandoPhotos uses Photo as its path column and Upload as its flag.
        String query = "UPDATE CommandoPhotos SET Upload="+ (isUpload ? "1":"0")+" WHERE Photo='"+escapeSql(photoPath)+"'";
        execSQL(query);
    }

    /**
     * Selects s.ShopId and s.ShopName from StoreList, so a locked result row whose shop is missing
     * from StoreList comes back with both values null. Only AuditResult rows with isLocked 1 for
     * the date qualify.
     */
    public List<StoreListInfo> GetShopByDate(int auditDate){
        List<StoreListInfo> lst = null;
        String query="SELECT DISTINCT s.ShopId,s.ShopName, a.IsLocked, a.AuditDate " +
                " FROM AuditResult a " +
                " LEFT JOIN StoreList s on s.ShopId = a.ShopId" +
                " WHERE a.isLocked=1 AND a.AuditDate = "+auditDate;
        lst = rawQuery(StoreListInfo.class,query);
        return lst;
    }

    /**
     * Same shape for CommandoResults, with Save=1 in place of the lock.
     */
    public List<StoreListInfo> GetShopByDateCommando(int auditDate){
        List<StoreListInfo> lst = null;
        String query="SELECT DISTINCT s.ShopId,s.ShopName, a.AuditDate " +
                " FROM CommandoResults a " +
                " LEFT JOIN StoreList s on s.ShopId = a.ShopId" +
                " WHERE a.Save=1 AND a.AuditDate = "+auditDate;
        lst = rawQuery(StoreListInfo.class,query);
        return lst;
    }

    /**
     * Takes ShopName from CommandoResultInfo itself, so no StoreList row is needed.
     */
    public List<StoreListInfo> getShopCommandoResult(int auditDate){
        String query="SELECT DISTINCT r.ShopId,r.ShopName,r.AuditDate FROM CommandoResultInfo as r where r.AuditDate = "+auditDate;
        return rawQuery(StoreListInfo.class,query);
    }

    /**
     * Same as getShopCommandoResult, reading AuditResult with no lock or done filter.
     */
    public List<StoreListInfo> getShopMerResult(int auditDate){
        String query="SELECT DISTINCT r.ShopId,r.ShopName,r.AuditDate FROM AuditResult as r where r.AuditDate = "+auditDate;
        return rawQuery(StoreListInfo.class,query);
    }

	/**
	 * Excludes ImageType 1 rows, and also rows with a null ImageType, because the comparison is
	 * then null. Region becomes an empty string when StoreList has none or no StoreList row
	 * matches.
	 */
	public List<ExportPhotoInfo> GetPhotos(int auditDate){
		List<ExportPhotoInfo> lst = null;
		String query="SELECT ap.ShopId, ap.AuditDate, ap.ImageType, ap.ImagePath, ap.ImageTime, s.Address, " +
				"ifnull(s.Region,'') as Region, s.ShopName FROM AuditPhotos ap " +
				"LEFT JOIN StoreList s on s.ShopId = ap.ShopId where ap.ImageType <> 1 " +
				"and ap.AuditDate =  " +  auditDate + " order by ap.ShopId";

		lst = rawQuery(ExportPhotoInfo.class,query);
		return lst;
	}

    /**
     * The WHERE tests r.AuditDate, so a photo whose shop has no AuditResult row for the date is
     * dropped. 'Empty' therefore only fills a null Address, Region or ShopName on rows that did
     * match.
     */
    public List<ExportPhotoInfo> GetPhotosV2(int auditDate){
        List<ExportPhotoInfo> lst = null;
        String query="SELECT ap.ShopId, ap.AuditDate, ap.ImageType, ap.ImagePath, ap.ImageTime, " +
                "ifnull(r.Address,'Empty') as Address, " +
                "ifnull(r.Region,'Empty') as Region, ifnull(r.ShopName,'Empty') as ShopName FROM " +
                "AuditPhotos ap LEFT JOIN (select distinct r.ShopId,r.Address,r.Region,r.ShopName,r.AuditDate from AuditResult as r where r.AuditDate = " + auditDate + ")r on r.ShopId = ap.ShopId" +
                " where ap.ImageType <> 1 " +
                "and ap.AuditDate =  " +  auditDate + " and r.AuditDate = " + auditDate;

        // Request photos for the same date are appended with ImageType fixed at 5, and PhotoPath
        // and PhotoDate mapped to ImagePath and ImageTime, so both halves share the one column
        // list UNION ALL requires.
        query += " UNION ALL SELECT rp.ShopId,rp.RequestDate as AuditDate,5 as ImageType,rp.PhotoPath as ImagePath,rp.PhotoDate as ImageTime, " +
                "ifnull(r.Address,'Empty') as Address, ifnull(r.Region,'Empty') as Region, ifnull(r.ShopName,'Empty') as ShopName from RequestPhoto as rp " +
                "LEFT JOIN (select distinct r.ShopId,r.Address,r.Region,r.ShopName,r.AuditDate from AuditResult as r where r.AuditDate = " + auditDate + ")r on r.ShopId = rp.ShopId  " +
                "where rp.RequestDate = " + auditDate + " and r.AuditDate = " + auditDate;
        // Wrapping the union in an outer select lets the ORDER BY sort both halves together by
        // ShopId.
        query = "select  * from ("+query+") as r " + "order by r.ShopId";
        lst = rawQuery(ExportPhotoInfo.class,query);
        return lst;
    }

    /**
     * Same as GetPhotosV2, with both halves limited to one shop through r.ShopId.
     */
    public List<ExportPhotoInfo> GetPhotos(int auditDate, long shopId){
        List<ExportPhotoInfo> lst = null;
        String query="SELECT ap.ShopId, ap.AuditDate, ap.ImageType, ap.ImagePath, ap.ImageTime, " +
                "ifnull(r.Address,'Empty') as Address, " +
                "ifnull(r.Region,'Empty') as Region, ifnull(r.ShopName,'Empty') as ShopName FROM " +
                "AuditPhotos ap LEFT JOIN (select distinct r.ShopId,r.Address,r.Region,r.ShopName,r.AuditDate from AuditResult as r where r.AuditDate = " + auditDate + ")r on r.ShopId = ap.ShopId  " +
                "where ap.ImageType <> 1 " +
                "and ap.AuditDate =  " +  auditDate + " and r.AuditDate = " + auditDate + " and r.ShopId = " + shopId;

        query += " UNION ALL SELECT rp.ShopId,rp.RequestDate as AuditDate,5 as ImageType,rp.PhotoPath as ImagePath,rp.PhotoDate as ImageTime, " +
                "ifnull(r.Address,'Empty') as Address, ifnull(r.Region,'Empty') as Region, ifnull(r.ShopName,'Empty') as ShopName from RequestPhoto as rp " +
                "LEFT JOIN (select distinct r.ShopId,r.Address,r.Region,r.ShopName,r.AuditDate from AuditResult as r where r.AuditDate = " + auditDate + ")r on r.ShopId = rp.ShopId  " +
                "where rp.RequestDate = " + auditDate + " and r.AuditDate = " + auditDate + " and r.ShopId = " + shopId;
        query = "select  * from ("+query+") as r " + "order by r.ShopId";
        lst = rawQuery(ExportPhotoInfo.class,query);
        return lst;
    }

    /**
     * Joins MasterList rows with list code FRAMECOMAN on PhotoType to name the frame; FrameName is
     * null when no entry matches.
     */
    public List<ExportPhotoInfo> GetCommandoPhotos(int auditDate){
        List<ExportPhotoInfo> lst = null;

        String query = "SELECT ap.ShopId, ap.AuditDate, ap.PhotoType as ImageType, ap.Photo as ImagePath, ap.PhotoTime as ImageTime, s.Address," +
                " ifnull(s.Region,'') as Region, " +
                "s.ShopName, ap.PhotoNote, ml.Name as FrameName FROM CommandoPhotos ap" +
                " LEFT JOIN StoreList s on s.ShopId = ap.ShopId" +
                " left JOIN MasterList ml on ( ap.PhotoType = ml.Id and ml.ListCode='FRAMECOMAN')" +
                " where ap.AuditDate =  " +  auditDate + " order by ap.ShopId";

        lst = rawQuery(ExportPhotoInfo.class,query);
        return lst;

    }

    /**
     * FrameName joins the row _id and the task name, e.g. _id 12 and CTName Shelf give 12_Shelf.
     * With no matching task, CTName is null and the whole FrameName becomes null. The PhotoNote <>
     * 'CONFIRM' test also drops rows whose PhotoNote is null.
     */
    public List<ExportPhotoInfo> GetCommandoPhotosv2(int auditDate){
        List<ExportPhotoInfo> lst = null;

        String query="SELECT ap.ShopId, ap.AuditDate, ap.PhotoType as ImageType, ap.PhotoPath as ImagePath, ap.PhotoTime as ImageTime, ifnull(r.Address,'') as Address," +
                " ifnull(r.Region,'') as Region, " +
                "ifnull(r.ShopName,'')as ShopName, ap.PhotoNote, (cast(ap._id as text) || '_' || ml.CTName ) as FrameName FROM CommandoPhotoInfo ap" +
                " LEFT JOIN (select distinct r.ShopId,r.Address,r.Region,r.ShopName,r.AuditDate from CommandoResultInfo as r where r.AuditDate = " +  auditDate + " )r on r.ShopId = ap.ShopId" +
                " LEFT JOIN CommandoTaskList ml on ap.CTId = ml.CTId" +
                " where ap.AuditDate =  " +  auditDate + " and r.AuditDate = " +  auditDate
                + " and ap.PhotoNote <> 'CONFIRM' order by ap.ShopId";

        lst = rawQuery(ExportPhotoInfo.class,query);
        return lst;

    }

    /**
     * Same as GetCommandoPhotosv2, limited to one shop.
     */
    public List<ExportPhotoInfo> GetCommandoPhotos(int auditDate, long shopId){
        List<ExportPhotoInfo> lst = null;

        String query="SELECT ap.ShopId, ap.AuditDate, ap.PhotoType as ImageType, ap.PhotoPath as ImagePath, ap.PhotoTime as ImageTime, ifnull(r.Address,'') as Address," +
                " ifnull(r.Region,'') as Region, " +
                "ifnull(r.ShopName,'')as ShopName, ap.PhotoNote, (cast(ap._id as text) || '_' || ml.CTName ) as FrameName FROM CommandoPhotoInfo ap" +
                " LEFT JOIN (select distinct r.ShopId,r.Address,r.Region,r.ShopName,r.AuditDate from CommandoResultInfo as r where r.AuditDate = " +  auditDate + " )r on r.ShopId = ap.ShopId" +
                " LEFT JOIN CommandoTaskList ml on ap.CTId = ml.CTId" +
                " where ap.AuditDate =  " +  auditDate + " and r.AuditDate = " +  auditDate + " and r.ShopId = " + shopId
                + " and ap.PhotoNote <> 'CONFIRM' order by ap.ShopId";

        lst = rawQuery(ExportPhotoInfo.class,query);
        return lst;

    }

    /**
     * Sets the isUpload flag of every CommandoPhotoInfo row with this PhotoPath.
     */
    public void updateCommandoPhotoDone(String photoPath,boolean isUploaded )
    {
        String query = "UPDATE CommandoPhotoInfo SET isUpload="+ (isUploaded ? "1":"0")+" WHERE PhotoPath='"+escapeSql(photoPath)+"'";
        execSQL(query);
    }

    public void updateCommandoPhotoStatusWithId(long id,boolean isUploaded )
    {
        // Changes only the CommandoPhotoInfo row with this _id.
        String query = "UPDATE CommandoPhotoInfo SET isUpload="+ (isUploaded ? "1":"0")+" WHERE _id="+id;
        execSQL(query);
    }

    /**
     * Same update for CommandoPosmPhoto, by _id only.
     */
    public void updateCommandoPosmPhotoStatusWithId(long id,boolean isUploaded )
    {
        String query = "UPDATE CommandoPosmPhoto SET isUpload="+ (isUploaded ? "1":"0")+" WHERE _id="+id;
        execSQL(query);
    }

    public void updateCommandoPhotoDone(String photoPath,boolean isUploaded, String link )
    {
        // Also stores the link in CloudPath; a null link is written as the text null.
        String query = "UPDATE CommandoPhotoInfo SET isUpload="+ (isUploaded ? "1":"0") + ", CloudPath='"+escapeSql(link) +"' WHERE PhotoPath='"+escapeSql(photoPath)+"'";
        execSQL(query);
    }

    public void updateCommandoPhotoStatusWithId(long id,boolean isUploaded, String link )
    {
        // The _id-matched counterpart of the path-based update above.
        String query = "UPDATE CommandoPhotoInfo SET isUpload="+ (isUploaded ? "1":"0") + ", CloudPath='"+escapeSql(link) +"' WHERE _id="+id;
        execSQL(query);
    }

    public void updateCommandoPosmPhotoStatusWithId(long id,boolean isUploaded, String link )
    {
        // Writes flag and CloudPath on a single CommandoPosmPhoto row.
        String query = "UPDATE CommandoPosmPhoto SET isUpload="+ (isUploaded ? "1":"0") + ", CloudPath='"+escapeSql(link) +"' WHERE _id="+id;
        execSQL(query);
    }

    /**
     * Returns pending rows (flag null or not 1) with a non-empty PhotoPath.
     */
    public List<CommandoPhotoInfo> getCommandoPhotoUpload(long shopId,int auditDate)
    {
        String query = "SELECT * FROM CommandoPhotoInfo WHERE PhotoPath IS NOT NULL AND PhotoPath <> '' AND  ShopId ='"+shopId
                +"' AND AuditDate="+auditDate + " AND ifnull(isUpload,0) <> 1";
        return rawQuery(CommandoPhotoInfo.class,query);
    }

    /**
     * POSM photos keep their path in Photo; the pending test is the same as in
     * getCommandoPhotoUpload.
     */
    public List<ComandoPosmPhotoInfo> getCommandoPosmPhotoUpload(long shopId,int auditDate)
    {
        String query = "SELECT * FROM CommandoPosmPhoto WHERE Photo IS NOT NULL AND Photo <> '' AND  ShopId ='"+shopId
                +"' AND AuditDate="+auditDate + " AND ifnull(isUpload,0) <> 1";
        return rawQuery(ComandoPosmPhotoInfo.class,query);
    }

    /**
     * Returns one row per pending CommandoPhotoInfo photo, repeating shops and dates that hold
     * several.
     */
    public List<ItemResult2> getImageUploadCommandoInfo()
    {
        return rawQuery(ItemResult2.class,"Select ShopId,AuditDate from CommandoPhotoInfo where (isUpload IS NULL OR isUpload<>1)");
    }

    /**
     * Pending logs are those with IsUpload null or 0; any other value, such as 2, is excluded.
     */
    public List<LogInfo> getLogs(int date)
    {
        return rawQuery(LogInfo.class,"select * from LogInfo as l where l.Date="+date+" and (IsUpload is null or IsUpload = 0)");
    }

    /**
     * Sets IsUpload to 1 on every LogInfo row of the date, including rows already sent. The
     * statement goes through rawQuery, and its result is returned as a LogInfo list.
     */
    public List<LogInfo> updateLogs(int date)
    {
        return rawQuery(LogInfo.class,"update LogInfo set IsUpload = 1 where Date="+date);
    }

    /**
     * Returns uploaded rows for one shop and date without checking the path;
     * deleteAuditPhotoUploaded removes this same set.
     */
    public List<AuditPhotoInfo> getPhotoUploaded(long shopId,int auditDate)
    {
        String query = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+auditDate
                +" AND isUploaded = 1";
        return rawQuery(AuditPhotoInfo.class,query);
    }

    /**
     * Removes only the rows; files on disk remain. getPhotoUploaded returns the same set, whose
     * paths are needed before the rows disappear.
     */
    public void deleteAuditPhotoUploaded(long shopId,int auditDate)
    {
        String query = "DELETE FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+auditDate
                +" AND isUploaded = 1";
        execSQL(query);
    }

    /**
     * Returns uploaded request photos for one shop and date; deletePhotoRequestUploaded removes
     * this same set.
     */
    public List<RequestPhotoInfo> getPhotoRequestUploaded(long shopId,int requestDate){
        String query = "SELECT * FROM RequestPhoto WHERE ShopId ="+shopId+" AND RequestDate="+requestDate
                +" and isUploaded = 1";
        return rawQuery(RequestPhotoInfo.class,query);
    }

    /**
     * Deletes the rows only; PhotoPath files are left on disk.
     */
    public void deletePhotoRequestUploaded(long shopId,int requestDate){
        String query = "DELETE FROM RequestPhoto WHERE ShopId ="+shopId+" AND RequestDate="+requestDate
                +" and isUploaded = 1";
        execSQL(query);
    }

    /**
     * Uploaded commando photos for the shop and date, matched on isUpload 1.
     */
    public List<CommandoPhotoInfo> getCommandoPhotoUploaded(long shopId,int auditDate)
    {
        String query = "SELECT * FROM CommandoPhotoInfo WHERE ShopId ="+shopId+" AND AuditDate="+auditDate
                +" and isUpload = 1 ";
        return rawQuery(CommandoPhotoInfo.class,query);
    }


    public List<CommandoPhotoInfo> deleteCommandoPhotoUploaded(long shopId,int auditDate)
    {
        String query = "SELECT * FROM CommandoPhotoInfo WHERE ShopId ="+shopId+" AND AuditDate="+auditDate
                +" and isUpload = 1 ";
        return rawQuery(CommandoPhotoInfo.class,query);
    }

    /**
     * A null posmType leaves out the ProductId filter; otherwise posmType is compared with
     * ProductId.
     */
    public List<AuditPhotoInfo> getPhotoPosm(int auditDate,long shopId,int imgKPIType,Integer posmType)
    {
        String query;
        if (posmType == null) {
            query = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+auditDate+" AND ImageType = "+imgKPIType;
        }  else {
            query = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+auditDate+" AND ImageType = "+imgKPIType +" and ProductId = " + posmType;
        }

        return rawQuery(AuditPhotoInfo.class,query);
    }

    /**
     * SetCode is escaped and quoted; a null code becomes the text null.
     */
    public List<AuditPhotoInfo> getPhotoPosmBySetCode(int auditDate,long shopId,int imageType,String SetCode){
        String query = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+auditDate+" AND ImageType = "+imageType + " and SetCode = '"+escapeSql(SetCode)+"'";
        return rawQuery(AuditPhotoInfo.class,query);
    }

    public List<AuditPhotoInfo> getPhotoQRPosmBySetCode(int auditDate,long shopId,int imageType,String SetCode){
        String query = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+"  AND ImageType = "+imageType + " and SetCode = '"+escapeSql(SetCode)+"'";
        return rawQuery(AuditPhotoInfo.class,query);
    }

    /**
     * Fixed to ImageType 9 and one CategoryId for the shop and date.
     */
    public List<AuditPhotoInfo> getPhotoSOSByCat(int auditDate,long shopId,int CategoryId){
        String query = "SELECT * FROM AuditPhotos WHERE ShopId = "+shopId+" AND AuditDate="+auditDate+" AND ImageType=9 AND CategoryId="+ CategoryId;
        return rawQuery(AuditPhotoInfo.class,query);
    }


    /**
     * Returns every AuditPhotos row, with no filter or order.
     */
    public List<AuditPhotoInfo> getAllPhoto(){
        String query = "SELECT * FROM AuditPhotos ";
        return rawQuery(AuditPhotoInfo.class,query);
    }
}
