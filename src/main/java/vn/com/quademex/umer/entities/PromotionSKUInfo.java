/*
 * Row mapped to PromotionSKU placing one product in a promotion, frame and segment for a shop
 * format and area. It holds the product's position, group, unit, photo, formula code, category and
 * names.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PromotionSKU")
public class PromotionSKUInfo extends BaseInfo {

	private static final long serialVersionUID = -6587637417663756885L;
	@Column
	public long SKUId;
	@Column
	public int PromotionId;
	@Column
	public int FrameId;
	@Column
	public int SegmentId;
	@Column
	public long ProductId;
	@Column
	public String Area;
	@Column
	public int ShopFormatId;
	@Column
	public String ProductGroup;
	@Column
	public String Position;
	@Column
	public String Unit;
	/**
	 * Quantity, Price, Facing and QuantityOOS are primitive doubles, so an unset value reads 0.0
	 * and cannot be told apart from a real zero.
	 */
	@Column
	public double Quantity;
	@Column
	public double Price;
	@Column
	public String FormulaCode;
	@Column
	public String Photo;
	@Column
	public double Facing;
	@Column
	public double QuantityOOS;
	@Column
	public String ProductName;
	@Column
	public int CateID;
	@Column
	public String SegmentName;
}
