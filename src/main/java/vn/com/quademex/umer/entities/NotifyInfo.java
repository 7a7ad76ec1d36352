/*
 * Row mapped to the Notify table. FromDate and ToDate are nullable integers, while IsView is a
 * primitive int that reads 0 when unset.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Notify")
public class NotifyInfo extends BaseInfo {
	private static final long serialVersionUID = 8472857471288024619L;
	@Column
	public int NotifyId;
	
	@Column
	public String Title;

	@Column
	public String Conent;

	@Column
	public Integer FromDate;

	@Column
	public Integer ToDate;

	@Column
	public int IsView;
}
