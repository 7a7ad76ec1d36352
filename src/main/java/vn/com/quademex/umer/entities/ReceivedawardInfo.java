/*
 * Row mapped to Receivedaward storing a Remark for a shop on an AuditDate, together with a Year
 * and Month. It also has an int uploaded marker that defaults to 0.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Receivedaward")
public class ReceivedawardInfo extends BaseInfo {

	private static final long serialVersionUID = 134567937303L;
	@Column
	public long ShopId;
	@Column
	public int AuditDate;
	
	@Column
	public String Remark;
	
	@Column
	public int Year;
	
	@Column
	public int Month;
	
	@Column
	public int uploaded;
}
