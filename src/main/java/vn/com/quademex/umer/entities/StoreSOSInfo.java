/*
 * Row type annotated for the StoreSOS table, listing one category, by id and name, for a shop
 * within an int cycle id.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "StoreSOS")
public class StoreSOSInfo extends BaseInfo {

    private static final long serialVersionUID = -6016384622689561111L;


    @Column
    public long ShopId;

    @Column
    public int CycleId;

    @Column
    public int CategoryId;

    @Column
    public String CategoryName;
}
