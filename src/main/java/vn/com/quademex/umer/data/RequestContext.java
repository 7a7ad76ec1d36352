/*
 * Reads and writes request-audit rows in the database that AuditContext opens. Every statement is
 * built as a string: values are spliced in directly, text values pass through escapeSql, reads go
 * through rawQuery into entity lists, and writes go through execSQL. The detail readers join
 * request items with any results already saved for one shop and date. They then blank repeated KPI
 * ids and titles so that each group shows its header once. setInput saves one answer as an insert
 * or an update. GetUpload, setUploaded and deleteUploadUploaded then move those answers through
 * upload, in that order.
 */
package vn.com.quademex.umer.data;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.entities.RSSRequestResultDetailInfo;
import vn.com.quademex.umer.entities.RequestAnswer;
import vn.com.quademex.umer.entities.RequestDetailSetup;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.RequestResultsInfo;
import vn.com.welrinix.library.core.StringUtils;

public class RequestContext extends AuditContext {

	public RequestContext(Context context) {
		super(context);
	}
	
	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	//region WRITE LOG
	public void writeToFile(String data,Boolean clearfile){
		// Logs go to LogFileEclipse/logfile.txt on external storage, and the folder is created if
		// it is missing.
		File root = new File(Environment.getExternalStorageDirectory(), "LogFileEclipse");
	      if (!root.exists()) {
	          root.mkdirs();
	      }
	      if(clearfile!=null&&clearfile){
	    	  root.delete();
	      }
	      File logFile = new File(root, "logfile.txt");
	      try {
	    	  logFile.createNewFile();
	    	 
	    	  // The stream is opened without append, so each call replaces the file's contents
	    	  // with data.
	    	  FileOutputStream out = new FileOutputStream(logFile);
	    	  OutputStreamWriter myOutWriter =new OutputStreamWriter(out);
	    	  myOutWriter.append(data);
	    	  myOutWriter.close();
              out.flush();
              out.close();
	      } catch (IOException e) {
	          Log.e("Exception", "File write failed: " + e.toString());
	      }
	}
	//endregion WRITE LOG
	
	//region RequestDetail
	public List<RequestResultDetailInfo> GetRequestDetailByShopByKPI(long shopId, String area,int requestDate){
		// If the query throws, the caller gets this empty list and the error message goes to the
		// log file.
		List<RequestResultDetailInfo> items=new ArrayList<RequestResultDetailInfo>();
		try {
			// Every RequestDetail item in the area is returned, left-joined to this shop and
			// date's results, so an item with no saved answer still appears with null result
			// fields. The order by KPIId and then RequestId is what the grouping loop below relies
			// on.
			items = rawQuery(RequestResultDetailInfo.class, " select r.KPIId,r.KPIName,rd.ItemName, rd.ItemId,rd.RequestId,rd.BooleanField BooleanFieldIN,rd.TextField TextFieldIN,rd.ValueField ValueFieldIN,rd.ImageField ImageFieldIN,rd.BooleanField,r.RequestTitle,rr.FieldBoolean,rr.FieldText,rr.FieldNumber,rr.FieldImage  from RequestDetail rd"
					+ " join Request r on (r.RequestId=rd.RequestId and r.Area ='"+escapeSql(area)+"')"
					+ " left join RequestResults rr on (rr.ShopId="+shopId+" and rr.RequestDate="+requestDate+" and rr.ItemId=rd.ItemId)"

					+" order by r.KPIId,rd.RequestId");
			if(items!=null&&items.size()>0){
				long PId=0;
				long CId=0;
				
				// only the first row of each KPI / request group keeps its KPI id and title
				for(int j=0;j<items.size();j++){
					if(j==0){
						PId=items.get(j).KPIId;
						CId=items.get(j).RequestId;
					}
					try{
						// Example: KPIIds 5,5,7 become 5,0,7. PId is left at 5 when a row is
						// zeroed, so later rows are still compared with the real id, not with 0.
						if(items.get(j).KPIId==PId && j>0){
							items.get(j).KPIId=0;
						}else{
							PId=items.get(j).KPIId;
						}
					}catch (Exception ex)
					{ 
					
					}
					try{
						// Example: RequestIds 3,3,4 keep RequestTitle on the first 3 and on 4, and
						// the second 3 gets null.
						if(items.get(j).RequestId==CId && j>0){
							items.get(j).RequestTitle=null;
						}else{
							CId=items.get(j).RequestId;
						}
					}catch (Exception ex)
					{ 
					
					}
				}
			}
			
		} catch (Exception e) {
			writeToFile(e.getMessage(),false);
		}
		return items;
	}
	
	public List<RequestResultDetailInfo> GetRequestDetailByShopByKPI(long shopId, String area,int requestDate,String query){
		List<RequestResultDetailInfo> items=new ArrayList<RequestResultDetailInfo>();
		try {
			// The caller's query must use the @ShopId, @Area and @AuditDate placeholders, and it
			// must sort by KPIId and then RequestId for the grouping to work. Only the area value
			// is escaped.
			items = rawQuery(RequestResultDetailInfo.class, query.replace("@ShopId", String.valueOf(shopId)).replace("@Area", escapeSql(area)).replace("@AuditDate", String.valueOf(requestDate)));
			
			if(items!=null&&items.size()>0){
				long PId=0;
				long CId=0;
				
				// only the first row of each KPI / request group keeps its KPI id and title
				for(int j=0;j<items.size();j++){
					if(j==0){
						PId=items.get(j).KPIId;
						CId=items.get(j).RequestId;
					}
					try{
						if(items.get(j).KPIId==PId && j>0){
							items.get(j).KPIId=0;
						}else{
							PId=items.get(j).KPIId;
						}
					}catch (Exception ex)
					{ 
					
					}
					try{
						if(items.get(j).RequestId==CId && j>0){
							items.get(j).RequestTitle=null;
						}else{
							CId=items.get(j).RequestId;
						}
					}catch (Exception ex)
					{ 
					
					}
				}
			}
			
		} catch (Exception e) {
			writeToFile(e.getMessage(),false);
		}
		return items;
	}
	
	public List<RSSRequestResultDetailInfo> GetRSSRequestDetailByShopByKPI(long shopId, String area,int requestDate,String query){
		List<RSSRequestResultDetailInfo> items=new ArrayList<RSSRequestResultDetailInfo>();
		try {
			// This is the same substitution and grouping as the overload above, mapped to
			// RSSRequestResultDetailInfo rows.
			items = rawQuery(RSSRequestResultDetailInfo.class, query.replace("@ShopId", String.valueOf(shopId)).replace("@Area", escapeSql(area)).replace("@AuditDate", String.valueOf(requestDate)));
			
			if(items!=null&&items.size()>0){
				long PId=0;
				long CId=0;
				
				// only the first row of each KPI / request group keeps its KPI id and title
				for(int j=0;j<items.size();j++){
					if(j==0){
						PId=items.get(j).KPIId;
						CId=items.get(j).RequestId;
					}
					try{
						if(items.get(j).KPIId==PId && j>0){
							items.get(j).KPIId=0;
						}else{
							PId=items.get(j).KPIId;
						}
					}catch (Exception ex){ 
					
					}
					try{
						if(items.get(j).RequestId==CId && j>0){
							items.get(j).RequestTitle=null;
						}else{
							CId=items.get(j).RequestId;
						}
					}catch (Exception ex){ }
				}
			}
			
		} catch (Exception e) {
			writeToFile(e.getMessage(),false);
		}
		return items;
	}
	
	public List<RequestPhotoInfo> GetPhotoByShopByRequest(long shopId, long requestId,int requestDate){
		List<RequestPhotoInfo> items= rawQuery(RequestPhotoInfo.class," select * from RequestPhoto rp where rp.ShopId="+shopId+" and rp.RequestId="+requestId+" and rp.RequestDate="+requestDate);
		return items;
	}	
	public List<RequestPhotoInfo> GetPhotoByRequest(long shopId,int requestDate){
		List<RequestPhotoInfo> items= rawQuery(RequestPhotoInfo.class," select * from RequestPhoto rp where rp.ShopId="+shopId+" and rp.RequestDate="+requestDate);
		return items;
	}	
	public List<RequestPhotoInfo> GetAllPhotoByShopByRequest(long shopId,int requestDate){
		// This runs the same SQL as GetPhotoByRequest.
		List<RequestPhotoInfo> items= rawQuery(RequestPhotoInfo.class," select * from RequestPhoto rp where rp.ShopId="+shopId+" and rp.RequestDate="+requestDate);
		return items;
	}	
	
	public void setInput(RequestResultDetailInfo info,long shopId,int requestDate){
		// Whether a saved row already exists for this shop, item and date decides between the
		// INSERT and the UPDATE below.
		List<RequestResultDetailInfo> items= rawQuery(RequestResultDetailInfo.class,"SELECT * FROM RequestResults WHERE ShopId="+shopId + " AND ItemId="+info.ItemId+" and RequestDate="+requestDate);
		String query="INSERT INTO RequestResults(ShopId,RequestDate,ItemId,RequestId,FieldBoolean,FieldNumber,FieldText,FieldImage,FieldSelect) VALUES(@ShopId,@RequestDate,@ItemId,@RequestId,@FieldBoolean,@FieldNumber,@FieldText,@FieldImage,@FieldSelect)";
		if(items != null && items.size() > 0){
			// The update matches on ShopId, ItemId and RequestDate and leaves the stored RequestId
			// unchanged.
			query= "UPDATE RequestResults SET FieldBoolean=@FieldBoolean,FieldNumber=@FieldNumber,FieldText=@FieldText,FieldImage=@FieldImage,FieldSelect=@FieldSelect  WHERE ShopId=@ShopId AND ItemId=@ItemId and RequestDate="+requestDate;
		}
		// Values become literal SQL text. A null FieldText becomes the bare word null, which SQL
		// reads as NULL, while non-blank text is escaped and wrapped in single quotes.
		query= query.replace("@ShopId", "" +shopId)
					.replace("@RequestDate", "" +requestDate)
					.replace("@ItemId", "" +info.ItemId)
					.replace("@RequestId", "" +info.RequestId)
					.replace("@FieldBoolean", "" +info.FieldBoolean)
					.replace("@FieldNumber", "" +info.FieldNumber)
					.replace("@FieldText", "" +((StringUtils.IsNullOrWhiteSpace(info.FieldText))?info.FieldText+"":"'"+escapeSql(info.FieldText)+"'"))
					.replace("@FieldImage", "" +info.FieldImage)
					.replace("@FieldSelect", "" +info.FieldSelect);
		execSQL(query);
	}
	
	public List<RequestResultsInfo> GetUpload(long shopId,int requestDate){
		// Only rows not yet flagged by setUploaded are returned, so a NULL isUploaded counts as
		// not uploaded.
		List<RequestResultsInfo> items= rawQuery(RequestResultsInfo.class," select * from RequestResults rp where rp.ShopId="+shopId+" and rp.RequestDate="+requestDate+" and (rp.isUploaded=0 or rp.isUploaded is null)");
		return items;
	}
	
	public void setUploaded(long shopId,int requestDate){
		// This flags every row for the shop and date, including any saved after GetUpload read
		// them.
		execSQL("update RequestResults set isUploaded=1 where ShopId="+shopId+" and RequestDate="+requestDate+" ");
	}
	public void deleteUploadUploaded(long shopId,int requestDate){
		// Only rows flagged by setUploaded are deleted, so calling this before setUploaded removes
		// nothing new.
		String sql = " delete from RequestResults where ShopId="+shopId+" and RequestDate="+requestDate+" and isUploaded = 1";
		execSQL(sql);
	}
	//endregion RequestDetail
	
	public List<RequestDetailSetup> RequestDetailSetup (String area){
		// The area is escaped before it is placed inside the quoted literal.
		return rawQuery(RequestDetailSetup.class,"select * from RequestDetailSetup where Area = '"+escapeSql(area)+"'");
	}
	
	public List<RequestAnswer> GetRequestAnswer(){
		// This returns every RequestAnswer row without any filter.
		return rawQuery(RequestAnswer.class, "select * from RequestAnswer");
	}
}
