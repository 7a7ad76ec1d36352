/*
 * Row mapped to the AuditDetailU table for one audit line of a shop, promotion and date. It holds
 * a code, name and value, summed target and actual figures, a result and a failure type, and
 * shares its fields and serialization version with AuditDetailV2 except NumOfPromotion.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "AuditDetailU")
public class AuditDetailV2Info extends BaseInfo {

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
    /**
     * AuditDate is an int here, not a long timestamp like Audio_date on AudioInfo.
     */
    @Column
    public int AuditDate;
    @Column
    public int Result;
    @Column
    public Integer isUploaded;
    @Column
    public String FailedType;
    @Column
    public int PromotionId;
}
