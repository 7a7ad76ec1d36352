/*
 * Row mapped to the FrameResultsV2 table with the FrameResults columns plus an IsChecked text
 * column.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "FrameResultsV2")
public class FrameResultsInfoV2 extends BaseInfo {
	private static final long serialVersionUID = 12344567851L;
	@Column
    public int FrameId;
	@Column
    public int AuditDate;
	@Column
    public String CreateDate;
	@Column
    public long ShopId;
	@Column
    public int QuestionId;
	@Column
	public String Comment = "";
	/**
	 * IsChecked has package access, unlike the public fields above it.
	 */
	@Column
	String IsChecked;
}
