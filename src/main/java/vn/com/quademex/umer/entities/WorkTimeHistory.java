/*
 * Holds a shop's id and name with long check-in and check-out times for one int audit date.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class WorkTimeHistory extends BaseInfo {

	@Column
	public int AuditDate;

	@Column
	public long ShopId;

	@Column
	public String ShopName;

	@Column
	public long CheckInTime;

	@Column
	public long CheckOutTime;
}
