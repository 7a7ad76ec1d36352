/*
 * Same columns as FrameResultItemsInfo plus Ref_Code and IsChecked.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class FrameResultItemsInfoV2 extends BaseInfo {
	private static final long serialVersionUID = 12344444451L;
	@Column
    public String Comment;
    @Column
    public String QuestionName;
    @Column
    public int QuestionId;
    @Column
    public int FrameId;
    @Column
    public int AuditDate;
    @Column
    public long ShopId;
    @Column
    public long CreateDate;
    @Column
    public String Ref_Code;
    /**
     * IsChecked is a String, not a Boolean, so its values are text.
     */
    @Column
    public String IsChecked;
}
