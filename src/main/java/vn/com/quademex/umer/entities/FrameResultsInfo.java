/*
 * Row mapped to the FrameResults table, one comment per shop, audit date, frame and question.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "FrameResults")
public class FrameResultsInfo extends BaseInfo {
	private static final long serialVersionUID = 12344567851L;
	@Column
    public int FrameId;
	@Column
    public int AuditDate;
	/**
	 * CreateDate is a String here, unlike the long CreateDate on FrameResult.
	 */
	@Column
    public String CreateDate;
	@Column
    public long ShopId;
	@Column
    public int QuestionId;
	/**
	 * Comment starts as the empty string, so a new row is non-null before it is set.
	 */
	@Column
	public String Comment = "";
}
