/*
 * Row mapped to the AuditDetail table, one per market within an audit, pairing the actual OSA and
 * facing figures with their targets.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "AuditDetail")
public class AuditDetailInfo extends BaseInfo {

	private static final long serialVersionUID = 8472857234567024619L;
	@Column
    public long AuditId;
    @Column
    public Integer MarketId;    
    @Column
    public String MarketName;
    @Column
    public int OSA;    
    @Column
    public int OSATarget;
    /**
     * Facing and FacingTarget are boxed Doubles, so they can hold null, while the int OSA fields
     * cannot and start at 0.
     */
    @Column
    public Double Facing;
    @Column
    public Double FacingTarget;
}
