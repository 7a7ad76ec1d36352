/*
 * Row mapped to the Messenger table with a long ID, title and body text. Its created, start and
 * end dates are kept as strings, not numbers.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Messenger")
public class MessengerInfo extends BaseInfo {
	private static final long serialVersionUID = 8246676314002770408L;
	@Column
	public long ID;
	@Column
	public String Title;
	@Column
	public String Body;
	@Column
	public String CreatedDate;
	@Column
	public String StartDate;
	@Column
	public String EndDate;
}
