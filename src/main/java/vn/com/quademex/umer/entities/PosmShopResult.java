/*
 * Row mapped to PosmShopResult for one shop, survey and PosmDate. It records a status and an
 * upload marker, plus isCopy and CopyFromPosmDate, all nullable Integers.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PosmShopResult")
public class PosmShopResult extends BaseInfo {

	@Column
	public long ShopId;
	
	@Column
	public long SurveyId;
	
	@Column
	public int PosmDate;
	
	@Column
	public Integer Status;
	
	@Column
	public Integer isUploaded;
	
	@Column
	public Integer isCopy;
	
	@Column
	public Integer CopyFromPosmDate;
}
