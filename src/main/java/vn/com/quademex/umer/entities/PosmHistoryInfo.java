/*
 * Row mapped to PosmHistory recording a PosmStatus for a shop, employee and integer WorkDate. The
 * long PResultId is the same key that PosmDetailsHistoryInfo rows carry.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PosmHistory")
public class PosmHistoryInfo extends BaseInfo {

	@Column
	public int WorkDate;

	@Column
	public long ShopId;
	
	@Column
	public long PResultId;
	
	@Column
	public int PosmStatus;
	
	@Column
	public int EmployeeId;
}
