/*
 * Row mapped to PosmResult holding one answer per shop, PosmId, SurveyId and integer PosmDate. The
 * answer is a nullable Integer Value or a ValueStr string, and Status and isUploaded are also
 * nullable.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PosmResult")
public class PosmResultInfo extends BaseInfo {
	
	@Column
	public long ShopId;
	
	@Column
	public int PosmId;
	
	@Column
	public int PosmDate;
	
	@Column
	public int SurveyId;
	
	@Column
	public Integer Value;
	
	@Column
	public String ValueStr;
	
	@Column
	public Integer Status;
	
	@Column
	public Integer isUploaded;
	
}
