/*
 * Row mapped to the FrameResult table, tying a frame to an audit with a creation time and comment;
 * unlike its neighbours it extends no base class.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;

@Table(Name = "FrameResult")
public class FrameResult  {
	private static final long serialVersionUID = 12344444451L;
	@Column
    public int FrameId;
	@Column
    public int AuditId;
	@Column
    public long CreateDate;
	/**
	 * Comment starts as the empty string, not null.
	 */
	@Column
	public String Comment = "";
}
