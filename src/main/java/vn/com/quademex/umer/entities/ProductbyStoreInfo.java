/*
 * Row mapped to ProductByStore linking a ShopCode to a ProductCode over a FromDate to ToDate
 * range. Both dates are nullable integers.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "ProductByStore")
public class ProductbyStoreInfo extends BaseInfo {

	private static final long serialVersionUID = 1122333331L;
	@Column
	public String ShopCode;

	@Column
	public String ProductCode;
	
	@Column
	public Integer FromDate;
	@Column
	public Integer ToDate;

}
