/*
 * Row mapped to the ItemResult2 table holding a shop's result for an audit date with area, shop
 * name, upload flag and KPI list.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "ItemResult2")
public class ItemResult2 extends BaseInfo {
	private static final long serialVersionUID = 3599055935568509406L;
	@Column
    public long ShopId;
    @Column
    public int AuditDate;
    @Column
    public String AuditResult;
    @Column
    public String Area;
    @Column
    public Boolean isUploaded;
    @Column
    public String ShopName;
    @Column
    public String KPIList;

    public ItemResult2() {
        super();
    }

    /**
     * Sets only ShopId, AuditDate and KPIList, leaving AuditResult, Area, ShopName and isUploaded
     * null.
     */
    public ItemResult2(long ShopId, int date, String kpiList) {
        this.ShopId = ShopId;
        this.AuditDate = date;
        this.KPIList = kpiList;
    }


}
