/*
 * Row mapped to the Posm table describing one PosmId per ShopId. The code, name, brand, category,
 * unit, material, photo, set code and CTA content are text. Target and BarLength are primitive
 * ints that read 0 when absent.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Posm")
public class PosmInfo extends BaseInfo {

	@Column
	public int ShopId;
	
	@Column
	public int PosmId;
	
	@Column
	public String PosmCode;
	
	@Column
	public String PosmName;
	
	@Column
	public int Target;
	
	@Column
	public int BarLength;
	
	@Column
	public String Brand;
	
	@Column
	public String ShopFormat;
	
	@Column
	public String SetCode;
	
	@Column
	public String Photo;
	
	@Column
	public String Cate;

	@Column
	public String Unit;
	
	@Column
	public String Material;
	
	@Column
	public String CTAContent;
}
