/*
 * Row mapped to the CommandoResults table for one shop visit: shop, visit time, comment, audit
 * date and result, failure id, and Save and Upload markers.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoResults")
public class CommandoResult extends BaseInfo {
	private static final long serialVersionUID = -7500584175853342886L;
	@Column
    public String ShopName;
    @Column
    public long ShopId;
    @Column
    public long VisitDate;
    /**
     * Save and Upload are primitive ints, so a new instance starts with both at 0.
     */
    @Column
    public int Save;
    @Column
    public String Comment;
    @Column
    public int Upload;
    @Column
    public int AuditDate;
    @Column
    public String AuditResult;
    @Column
    public int AuditFailId;
}
