/*
 * Row mapped to the AuditResult table, one per shop, audit date and promotion. It holds check-in
 * and check-out times, notes, result text, OSA and OOS figures with targets, shop details, and
 * done, locked and uploaded flags; AuditPromotionResult extends it.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "AuditResult")
public class AuditResultInfo extends BaseInfo {
    private static final long serialVersionUID = 8472857479788024619L;
    /**
     * CheckInTime and CheckOutTime are longs while CreateDate is a String, so the three times are
     * stored in different forms.
     */
    @Column
    public long CheckInTime;
    @Column
    public long CheckOutTime;
    @Column
    public String CreateDate;
    @Column
    public String AuditNote;
    @Column
    public String AuditResult;
    @Column
    public long ShopId;
    @Column
    public int AuditDate;
    @Column
    public int PromotionId;
    @Column
    public Boolean isDone;
    @Column
    public String QRCode;
    @Column
    public Boolean isLocked;
    /**
     * OSA and OSATarget are Integers and OOS and OOSTarget are Doubles, all boxed so each can be
     * null.
     */
    @Column
    public Integer OSATarget;
    @Column
    public Integer OSA;
    @Column
    public Double OOSTarget;
    @Column
    public Double OOS;
    @Column
    public Integer IsDisplay;
    /**
     * AuditFaild is a primitive int and starts at 0.
     */
    @Column
    public int AuditFaild;
    @Column
    public String PromotionName;
    @Column
    public String ShopName;
    @Column
    public String Address;
    @Column
    public Boolean isUploaded;
    @Column
    public int NumOfPromotion;
    @Column
    public Integer IsRegister;
    @Column
    public String Region;
}
