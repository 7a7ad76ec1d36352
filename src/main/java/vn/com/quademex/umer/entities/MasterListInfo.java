/*
 * Row mapped to the MasterList table with a ListCode, its own Id, Code and Name, and a Ref_Code
 * and Ref_Id. Both numeric columns are nullable Integer wrappers.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "MasterList")
public class MasterListInfo extends BaseInfo {

	private static final long serialVersionUID = 12344444451L;
	@Column
	public String ListCode;
	@Column
	public String Ref_Code;
	@Column
	public Integer Ref_Id;
	@Column
	public String Name;
	@Column
	public Integer Id;
	@Column
	public String Code;
}
