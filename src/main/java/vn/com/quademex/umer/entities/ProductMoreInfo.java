/*
 * Row mapped to the ProductMore table linking a long ProductId and its name to an int PromotionId.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "ProductMore")
public class ProductMoreInfo extends BaseInfo {
	private static final long serialVersionUID = 5897103018233484046L;
	@Column
	public String ProductName;

	@Column
	public int PromotionId;
	
	@Column
	public long ProductId;

}
