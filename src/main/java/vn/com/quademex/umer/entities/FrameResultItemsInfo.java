/*
 * Unannotated row holding one comment on a question within a frame, keyed by shop and audit date,
 * with the question's name and a creation time.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class FrameResultItemsInfo extends BaseInfo {
	private static final long serialVersionUID = 12344444451L;
	@Column
    public String Comment;
    @Column
    public String QuestionName;
    @Column
    public int QuestionId;
    @Column
    public int FrameId;
    /**
     * AuditDate is an int while CreateDate is a long.
     */
    @Column
    public int AuditDate;
    @Column
    public long ShopId;
    @Column
    public long CreateDate;
}
