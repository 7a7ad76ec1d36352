/*
 * Unannotated row of a shop id with int Locked and Unlocked columns.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ItemResult3 extends BaseInfo {
	private static final long serialVersionUID = 8820939160396184872L;
	@Column
    public long ShopId;
    /**
     * Locked and Unlocked are primitive ints and start at 0 until set.
     */
    @Column
    public int Locked;
    @Column
    public int Unlocked;

    public ItemResult3() {
        super();
    }

}
