/*
 * Row with the same columns as AuditDetailV2Info plus NumOfPromotion, for one audit line of a
 * shop, promotion and date. It carries no Table annotation, so no table name is bound to it here.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class AuditDetailV2 extends BaseInfo {
	private static final long serialVersionUID = 8472812304567024619L;
	@Column
    public long AuditId;
    @Column
    public long ShopId;
    @Column
    public String Code;
    @Column
    public String Name;    
    @Column
    public String Value;
    @Column
    public Double sumTarget;    
    @Column
    public Double sumActual;
    @Column
    public int AuditDate;
    @Column
    public int Result;
    /**
     * isUploaded is a boxed Integer and can be null, while Result and AuditDate are primitive ints
     * that start at 0.
     */
    @Column
    public Integer isUploaded;
    @Column
    public String FailedType;
    @Column
    public int PromotionId;
    @Column
    public int NumOfPromotion;
}
