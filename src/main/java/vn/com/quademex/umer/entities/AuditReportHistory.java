/*
 * Unannotated row for one shop's audit on a date and promotion, with a summary, QC result, shop
 * and promotion names, and done, uploaded and locked flags.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class AuditReportHistory extends BaseInfo {
    @Column
    public long ShopId;
    @Column
    public int AuditDate;
    @Column
    public int PromotionId;
    /**
     * The flags are boxed Booleans, so each can be null as well as true or false.
     */
    @Column
    public Boolean isDone;
    @Column
    public String Summary;
    @Column
    public String QcResult;
    @Column
    public String ShopName;
    @Column
    public String PromotionName;
    @Column
    public Boolean isUploaded;
    @Column
    public Boolean isLocked;
}
