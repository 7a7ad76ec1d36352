/*
 * Unannotated row keyed by shop and audit date with a KPIList string; equality and hashing use
 * only the two key fields.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ItemResult1 extends BaseInfo {
	private static final long serialVersionUID = 8820939160396184872L;
	@Column
    public long ShopId;
    @Column
    public int AuditDate;
    @Column
    public String KPIList;

    public ItemResult1() {
        super();
    }

    public ItemResult1(long ShopId, int date) {
        this.ShopId = ShopId;
        this.AuditDate = date;
    }

    @Override
    public int hashCode() {
        // Multiplies the String hash of ShopId by 2000 and by AuditDate, wrapping on int overflow;
        // ShopId 5 gives 53, so AuditDate 2 gives 212000, and any AuditDate of 0 gives 0.
        return String.valueOf(this.ShopId).hashCode() * 2000 * this.AuditDate;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects equal here share ShopId and AuditDate and so the same hash, which HashMap and
        // HashSet rely on; KPIList is ignored.
        if (obj == null)
            return false;
        ItemResult1 item = (ItemResult1) obj;
        return this.ShopId == item.ShopId && this.AuditDate == item.AuditDate;
    }


}
