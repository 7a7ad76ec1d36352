/*
 * Row mapped to the AuditSKUs table, one per product checked in an audit: its SKU, market,
 * category, frame and promotion, the measured quantity and facing, and their targets.
 * AuditSKUResult extends it with product and division details.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "AuditSKUs")
public class AuditSKUInfo extends BaseInfo {
	private static final long serialVersionUID = -6587637417663756885L;
	@Column
    public long AuditId;
    @Column
    public long SKUId;
    @Column
    public int MarketId;
    @Column
    public  int CateID;
    @Column
    public String MarketName;
    @Column
    public long ProductId;
    @Column
    public String ProductName;
    /**
     * Quantity, Facing and their targets are boxed Doubles that can be null, while OSATarget is a
     * primitive int.
     */
    @Column
    public Double Quantity;
    @Column
    public Double QuantityOOSTarget;
    @Column
    public Double QuantityTarget;
    @Column
    public int OSATarget;
    @Column
    public Double Facing;
    @Column
    public Double FacingTarget;
    @Column
    public int PromotionId;
    @Column
    public int FrameId;
}
