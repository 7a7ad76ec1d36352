/*
 * Reads and updates the local audit tables (StoreList, MasterList, AuditResult, AuditPhotos,
 * Notify, ProductMore, StoreComments) through the rawQuery and execSQL methods inherited from
 * AuditContext. Each SQL string is built by concatenation or by replacing @-placeholders. Audit
 * days are yyyyMMdd integers, and millisecond timestamps are converted with the device's default
 * time zone. byDate first runs MoveStoreListToDay, so stores carried over from earlier days appear
 * in the requested day's list. checkStore and storeMissing combine photo rows and audit results to
 * find a day's first store that has photos but no finished audit.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.NotifyInfo;
import vn.com.quademex.umer.entities.ProductMoreInfo;
import vn.com.quademex.umer.entities.StoreCommentInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreListResult;
import vn.com.welrinix.library.core.StringUtils;

public class StoreListController extends AuditContext {

	public StoreListController(Context context) {
		super(context);
	}

	/**
	 * Returns the first MasterList row whose ListCode is DATAPL, or null when rawQuery returns
	 * null.
	 */
	public MasterListInfo getDataPL(){
		List<MasterListInfo> list = rawQuery(MasterListInfo.class, "SELECT *"
				+"	FROM MasterList " +
				"WHERE ListCode = 'DATAPL' ");
		if (list!=null) return list.get(0);
		return null;
	}

	/**
	 * The date must already be a yyyyMMdd integer, because it is matched directly against
	 * AuditDate.
	 */
	public List<StoreListInfo> All(int date){
		String sql = "SELECT *"
				+"	FROM StoreList AS sl " +
				" WHERE sl.[AuditDate] = @AuditDate ";
		sql = sql.replace("@AuditDate", date+"");
		return rawQuery(StoreListInfo.class, sql);
	}
	public List<MasterListInfo> ListMaster(String Code, int Id){

		// Quotes are doubled so the code cannot break out of the SQL literal
		String sql = "select * from MasterList where ListCode ='" + (Code == null ? null : Code.replace("'", "''")) + "' and Id = "+Id;


		return rawQuery(MasterListInfo.class,sql);
	}
	/**
	 * Returns the Ref_Id of the first FRAMETARGET row with this Id. Any exception, including one
	 * from an empty or null result, yields null instead.
	 */
	public Integer getTargetFrame(int Id){

		String sql = "select * from MasterList where ListCode ='FRAMETARGET' and Id = "+Id;
		try {
			return  rawQuery(MasterListInfo.class,sql).get(0).Ref_Id;
		}
		catch (Exception ex){
			return  null;
		}
	}
	/**
	 * UpdateDB has an empty body here, so the real work before the query is MoveStoreListToDay,
	 * which moves qualifying earlier stores onto this day. Promotion is a constant 1 in every row.
	 */
	public List<StoreListResult> byDate(long date) {
		UpdateDB(this);
		MoveStoreListToDay(date);

		String sql = "SELECT Distinct sl.SupplierId,sl.ShopFormatId, sl.ShopId," +
				"sl.[Status], sl.ShopName, sl.[Address]," +
				"sl.Province,sl.District,sl.Area, " +
				"sl.Phone,sl.Position, sl.Longitude, sl.Latitude," +
				"sl.ImageUrl,sl.TimeCOMin," +
				" 1 'Promotion' " +
				"," +
				"sl.Region,sl.CheckLocation,sl.Radius, sl.AuditDate " +
				"FROM StoreList AS sl  WHERE sl.[AuditDate] = @AuditDate";
		// The millisecond timestamp becomes a yyyyMMdd integer in the device's default time zone
		// so it can match AuditDate.
		sql = sql.replace("@AuditDate", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(date)))+"");
		return rawQuery(StoreListResult.class, sql);
	}
	public List<StoreListResult> byDateDownload3Days(long date) {
		UpdateDB(this);


		String sql = "SELECT Distinct sl.SupplierId,sl.ShopFormatId, sl.ShopId," +
				"sl.[Status], sl.ShopName, sl.[Address]," +
				"sl.Province,sl.District,sl.Area, " +
				"sl.Phone,sl.Position, sl.Longitude, sl.Latitude," +
				"sl.ImageUrl,sl.TimeCOMin," +
				" 1 'Promotion' " +
				"," +
				"sl.Region,sl.CheckLocation,sl.Radius, sl.AuditDate " +
				"FROM StoreList AS sl  WHERE sl.[AuditDate] >= @AuditDate AND sl.[AuditDate] <= @EndDate ";
		sql = sql.replace("@AuditDate", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(date)))+"");
		// Adding two days through Calendar rolls correctly across month and year ends. The
		// inclusive range therefore covers the start day and the two days after it.
		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(date);
		endDate.add(Calendar.DAY_OF_MONTH, 2);
		sql = sql.replace("@EndDate", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(endDate.getTime()))+"");
		return rawQuery(StoreListResult.class, sql);
	}
	/**
	 * Finds earlier StoreList rows for shops that meet three conditions: an earlier AuditResult
	 * with KTC, isDone = 1 and AuditFaild = 1; no row yet on the target day; and Status other than
	 * -1. Those shops are then moved to the target day. Exceptions are logged and swallowed, so
	 * callers such as byDate still run their query.
	 */
	public void MoveStoreListToDay(long date){
		try {
			int curDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(date)));
			String sql =" select * FROM StoreList Where ShopId in (\n" +
					"\tselect Distinct ShopId" +
					" from AuditResult Where [AuditResult] = 'KTC' AND isDone = 1 and AuditFaild = 1" +
					" and AuditDate < "+ curDate +"\n ) "+
					"AND AuditDate <  "+curDate +"  "+
					"AND ShopId not in ("+
					"\n select ShopId FROM StoreList "+
					"WHERE  AuditDate = " +curDate+" ) "+
					"AND Status != -1 ";
			List<StoreListInfo> lstShop = rawQuery(StoreListInfo.class, sql);
			// The "@" prefix lets every id be appended with a leading comma, and the prefix is
			// then stripped. For example, shops 5 and 9 give "@,5,9", which becomes "5,9".
			String listShopId = "@";
			if(lstShop != null && lstShop.size() > 0) {
				for(int i=0; i< lstShop.size(); i++) {
					listShopId += "," + lstShop.get(i).ShopId;
				}
				listShopId = listShopId.replace("@,", "");

				Log.d("CHECK_UPDATE_STORELIST", listShopId);
				// Only each shop's rows from its latest earlier day are moved to the target day; the
				// status update below then matches the rows left with an earlier date.
				sql =  "Update StoreList Set  AuditDate = " +  curDate +
						" WHERE ShopId in (" + listShopId + ") " +
						"AND AuditDate < " + curDate +
						" AND AuditDate = (SELECT MAX(s2.AuditDate) FROM StoreList AS s2 " +
						"WHERE s2.ShopId = StoreList.ShopId AND s2.AuditDate < " + curDate + ") " +
						"";
				Log.d("CHECK_UPDATE_STORELIST", sql);
				execSQL(sql);
				// Marking the remaining earlier rows with -1 also keeps them out of this method's
				// select on later runs, because of its Status != -1 filter.
				sql =  "Update StoreList Set  Status = -1 " +
						"WHERE ShopId in (" + listShopId + ") " +
						"AND Status != -1 " +
						"AND AuditDate < " + curDate +
						"";
				Log.d("CHECK_UPDATE_STORELIST", sql);
				execSQL(sql);
			}
		}catch(Exception e) {
			Log.d("CHECK_UPDATE_STORELIST", e.toString());
		}
	}

	/**
	 * Joins today's locked ShopIds with ';' and leaves a trailing separator, for example "12;34;".
	 * Returns an empty string when there are none.
	 */
	public String GetAuditDone(){
		String result = "";
		List<StoreListInfo> storeList = rawQuery(StoreListInfo.class,
				"Select Distinct ShopId From AuditResult where AuditDate="+ Utility.TODAY() +" AND isLocked=1");
		if(storeList != null && storeList.size() > 0){
			for(StoreListInfo x : storeList){
				result+= x.ShopId+";";
			}
		}

		return result;
	}

	/**
	 * Returns the first StoreList row for the shop, or null when there is none.
	 */
	public StoreListInfo byShopCode(long shopId) {
		String queryString = "SELECT * FROM StoreList "
				+ "WHERE ShopId = '" + shopId + "'";
		List<StoreListInfo> items = rawQuery(StoreListInfo.class, queryString);

		if (items == null || items.size() == 0) {
			return null;
		}
		return items.get(0);
	}
	public ProductMoreInfo GetPMore(int PromId, long ProductId) {
		String queryString = "SELECT * FROM ProductMore " +
				"WHERE PromotionId = " + PromId + " and ProductId=" + ProductId;


		List<ProductMoreInfo> items = new ArrayList<>();


		items = rawQuery(ProductMoreInfo.class, queryString);

		if (items == null || items.size() == 0) {
			return null;
		}
		return items.get(0);
	}
	public void UpdateCameraPhoto(String camera){
		// The table is emptied and given one blank row, which the update then fills.
		execSQL("delete from  StoreComments");
		insert(new StoreCommentInfo());
		// Quotes are doubled so the value cannot break out of the SQL literal
		execSQL("update StoreComments set Perfectstore='"+(camera == null ? null : camera.replace("'", "''"))+"' ");
	}

	/**
	 * Reads Perfectstore from the single row that UpdateCameraPhoto keeps, or returns "" when the
	 * table is empty.
	 */
	public String GetCameraPhoto(){
		String queryString = "select * from StoreComments";

		List<StoreCommentInfo> items = rawQuery(StoreCommentInfo.class, queryString);

		if (items == null || items.size() == 0) {
			return "";
		}
		return items.get(0).Perfectstore;
	}

	public NotifyInfo GetNotify(int NotifyId) {
		String queryString = "SELECT * FROM Notify " +
				"WHERE NotifyId = " + NotifyId;
		List<NotifyInfo> items = rawQuery(NotifyInfo.class, queryString);

		if (items == null || items.size() == 0) {
			return null;
		}
		return items.get(0);
	}
	/**
	 * Returns the newest FromDate first, and null rather than an empty list when there are no
	 * rows.
	 */
	public List<NotifyInfo> GetListNotify() {
		String queryString = "SELECT * FROM Notify order by FromDate desc";
		List<NotifyInfo> items = rawQuery(NotifyInfo.class, queryString);

		if (items == null || items.size() == 0) {
			return null;
		}
		return items;
	}
	public void UpdateNotifyView(int NotifyId) {

		execSQL("update Notify set IsView=1 where NotifyId="+NotifyId);
	}

	/**
	 * lstNotifyId is a comma-separated id list inserted as is. The listed notifications are kept
	 * and all others are deleted. A null or blank list deletes every row.
	 */
	public void RemoveNotify(String lstNotifyId) {

		String sql="delete from Notify";
		if(!StringUtils.IsNullOrWhiteSpace(lstNotifyId))
		{
			sql+=" where  NotifyId not in ("+lstNotifyId+")";
		}
		execSQL(sql);
	}

	/**
	 * Returns the first store of the day for which checkStore is false, meaning it has photos of
	 * this type but no finished audit. Returns null when every store passes or there are no
	 * stores.
	 */
	public StoreListInfo storeMissing(int date, int imageTyp) {
		List<StoreListInfo> lstStore = this.All(date);
		if (lstStore != null && lstStore.size() > 0) {
			for (StoreListInfo x : lstStore) {
				if (checkStore(x.ShopId, date, imageTyp)==false){
					return x;
				}
			}
		}else {
			return null;
		}
		return null;
	}

	/**
	 * Returns true when at least one photo row matches the shop, day and image type.
	 */
	public boolean hasOverview(long shopId, int date, int imgType){
		String sql = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+date+" AND ImageType="+imgType+" order by ImageTime DESC";
		List<AuditPhotoInfo> PT = rawQuery(AuditPhotoInfo.class,sql);
		if (PT != null && rawQuery(AuditPhotoInfo.class, sql).size()!=0)return true;
		return false;
	}
	/**
	 * A store with no matching photos counts as checked. With photos, it counts only when its
	 * first AuditResult row has isDone set to true, and a missing audit row gives false.
	 */
	public boolean checkStore(long shopId, int date, int imgType){
		boolean result = true;
		String sql = "SELECT * FROM AuditPhotos WHERE ShopId ="+shopId+" AND AuditDate="+date+" AND ImageType="+imgType+" order by ImageTime DESC";
		List<AuditPhotoInfo> PT = rawQuery(AuditPhotoInfo.class,sql);

		// With photos present, the store only counts as checked when its audit is done
		if (PT != null && rawQuery(AuditPhotoInfo.class, sql).size()>0){
			String sqlAudit = "select * from AuditResult WHERE ShopId=@ShopId AND AuditDate=@AuditDate";
			sqlAudit = sqlAudit.replace("@ShopId", shopId+"");
			sqlAudit = sqlAudit.replace("@AuditDate", date+"");
			List<AuditResultInfo> AR = rawQuery(AuditResultInfo.class, sqlAudit);
			if (AR != null && rawQuery(AuditResultInfo.class,sqlAudit).size()>0){
				AuditResultInfo first = rawQuery(AuditResultInfo.class,sqlAudit).get(0);
				if (first.isDone != null && first.isDone){
					return result;
				}
			}
			result = false;
		}

		return result;
	}

	/**
	 * Returns the first AuditResult row for the shop and day, or null.
	 */
	public AuditResultInfo getAudit(long shopId, int date){
		String sqlAudit = "select * from AuditResult WHERE ShopId=@ShopId AND AuditDate=@AuditDate";
		sqlAudit = sqlAudit.replace("@ShopId", shopId+"");
		sqlAudit = sqlAudit.replace("@AuditDate", date+"");
		List<AuditResultInfo> lstAudit = rawQuery(AuditResultInfo.class,sqlAudit);
		if (lstAudit != null && rawQuery(AuditResultInfo.class, sqlAudit).size()>0){
			return rawQuery(AuditResultInfo.class, sqlAudit).get(0);

		}
		return null;
	}

	/**
	 * Has an empty body, so the calls made from byDate and byDateDownload3Days do nothing here.
	 */
	public void UpdateDB(AuditContext data){
	}
}
