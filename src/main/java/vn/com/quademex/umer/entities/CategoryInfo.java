/*
 * Row mapped to the Categories table, linking two category ids to a sector, market, brand, frame
 * and division, with Market and Category names each paired with a _vi variant.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Categories")
public class CategoryInfo extends BaseInfo {
	private static final long serialVersionUID = 8577325513006532570L;
	@Column
    public int CateID;
    @Column
    public int CategoryId;
    /**
     * Sector_id is a String while CateID, CategoryId and MarketId are ints.
     */
    @Column
    public String Sector_id;
    @Column
    public int MarketId;
    @Column
    public String Market;
    @Column
    public String Market_vi;
    @Column
    public String Brand;
    @Column
    public String Category;
    @Column
    public String Category_vi;
    @Column
    public String Frame;
    @Column
    public String Division;
}
