/*
 * Row mapped to the PosmQR table for one QRCode linking a shop to a PosmId. It carries supplier,
 * warranty and note text. The production, expiry, install, confirm, update and scan times are
 * stored as strings, while UpdatedDate and AuditDate are integers.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PosmQR")
public class PosmQR extends BaseInfo{
	
	@Column
	public int ShopId;
	
	@Column
	public String ShopName;
	
	@Column
	public String ShopAddress;
	
	@Column
	public int PosmId;
	
	@Column
	public String PosmName;
	
	@Column
	public String PosmCode;
	
	@Column
	public String ExpDate;
	
	@Column
	public String ProdDate;
	
	@Column
	public String QRCode;
	
	@Column
	public String QRNote;
	
	@Column
	public String WarrantyNote;
	
	@Column
	public String SupplierName;
	
	@Column
	public String SupplierPhone;
	
	/**
	 * PosmStatus and AuditDate are nullable wrappers. The other numeric markers, such as IsLock,
	 * isUpload and Status, are primitive ints that default to 0.
	 */
	@Column
	public Integer PosmStatus;
	
	@Column
	public String InstallDate;
	
	@Column
	public String ConfirmTime;
	
	@Column
	public String LastUpdated;
	
	@Column
	public int UpdatedDate;
	
	@Column
	public String PosmQRCode;
	
	@Column
	public int PosmQRType;
	
	@Column
	public int PosmType;
	
	@Column
	public int HasPosmDetails;
	
	@Column
	public int IsLock;
	
	@Column
	public int isUpload;
	
	@Column
	public String ScanTime;
	
	/**
	 * The coordinates are primitive doubles, so a row without a location reads 0.0, 0.0 rather
	 * than null.
	 */
	@Column
	public double Latitude;
	
	@Column
	public double Longitude;
	
	@Column
	public String SetCode;
	
	@Column
	public int Status;
	
	@Column
	public Integer AuditDate;
}
