/*
 * Row mapped to the StockOut table linking a supplier and a long ProductId to a shop format. Only
 * ShopFormatId is nullable.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "StockOut")
public class OutOfStockInfo extends BaseInfo {

	private static final long serialVersionUID = 114567771L;
	@Column
	public Integer ShopFormatId;
	@Column
	public int SupplierId;
	@Column
	public long ProductId;
}
