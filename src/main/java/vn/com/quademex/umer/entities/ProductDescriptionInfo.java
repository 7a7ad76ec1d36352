/*
 * Row mapped to the ProductDescription table pairing a ProductCode with its ProductName, both held
 * as strings.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "ProductDescription")
public class ProductDescriptionInfo extends BaseInfo {
	private static final long serialVersionUID = 23444771L;
	@Column
	public String ProductCode;
	@Column
	public String ProductName;
}
