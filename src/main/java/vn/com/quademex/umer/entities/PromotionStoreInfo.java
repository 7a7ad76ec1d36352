/*
 * Row mapped to PromotionStore assigning a PromotionId to a shop. It carries the promotion's name,
 * project, NumOfPromotion count, IsPrimary value, ParentCode and OptionsAudit text.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PromotionStore")
public class PromotionStoreInfo extends BaseInfo {
	private static final long serialVersionUID = 5471891533681798954L;
	@Column
	public long ShopId;

	@Column
	public int PromotionId;
	
	@Column
	public String PromotionName;
	
	@Column
	public String Project;
	
	@Column
	public int NumOfPromotion;
	
	@Column
	public int IsPrimary;
	@Column
	public String ParentCode;
	@Column
	public String OptionsAudit;
	/**
	 * A primitive int, so it reads 0 when the column is unset.
	 */
	@Column
	public int show_target;

}
