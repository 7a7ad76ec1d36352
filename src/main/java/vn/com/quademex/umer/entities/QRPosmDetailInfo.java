/*
 * Row mapped to QRPosmDetail holding one answer for a QRCode, SurveyId, ShopId and PosmDate. The
 * answer is a nullable Integer Value or a ValueStr string, and Status and isUploaded are primitive
 * ints.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "QRPosmDetail")
public class QRPosmDetailInfo extends BaseInfo {
	
	@Column
	public String QRCode;
	
	@Column
	public int SurveyId;
	
	@Column
	public String ValueStr;
	
	@Column
	public Integer Value;
	
	@Column
	public int Status;
	
	@Column
	public int isUploaded;
	
	@Column
	public int PosmDate;
	
	@Column
	public int ShopId;
	
}
