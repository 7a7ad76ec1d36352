/*
 * Row mapped to QRPosmDetailsHistory recording, for one QRCode, its shop, posm item, set code,
 * supplier, note, install date and photo URL as text. IsRequired and PosmType are primitive ints.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "QRPosmDetailsHistory")
public class QRPosmDetailsHistoryInfo extends BaseInfo {
	@Column
	public String QRCode;
	
	@Column
	public int ShopId;
	
	@Column
	public int PosmId;
	
	@Column
	public String ShopAddress;
	
	@Column
	public String ShopName;
	
	@Column
	public String PosmCode;
	
	@Column
	public String PosmName;
	
	@Column
	public String SetCode;
	
	@Column
	public String QRNote;
	
	@Column
	public String InstallDate;
	
	@Column
	public int IsRequired;
	
	@Column
	public String PhotoURL;
	
	/**
	 * PosmQRType is a String here but an int in PosmQR, so copying a value between the two types
	 * needs a conversion.
	 */
	@Column
	public String PosmQRType;
	
	@Column
	public String SupplierName;
	
	@Column
	public String SupplierPhone;
	
	@Column
	public int PosmType;
}
