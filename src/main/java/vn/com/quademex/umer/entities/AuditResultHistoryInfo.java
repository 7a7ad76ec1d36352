/*
 * Row mapped to the AuditResultHistory table, keeping a shop's audit outcome for a date as text:
 * result, summary, title, QC result and promotion, plus a promotion count.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "AuditResultHistory")
public class AuditResultHistoryInfo extends BaseInfo {
    @Column
    public long ShopId;
    @Column
    public int AuditDate;
    @Column
    public String AuditResult;
    @Column
    public String Summary;
    @Column
    public String Title;
    @Column
    public String QcResult;
    /**
     * Promotion is a String here, not the int PromotionId used by the other audit rows.
     */
    @Column
    public String Promotion;
    @Column
    public int NumOfPromotion;
}
