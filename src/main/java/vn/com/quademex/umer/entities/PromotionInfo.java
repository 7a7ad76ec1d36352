/*
 * Row mapped to the Promotion table with primitive int StartDate and EndDate and a free-text
 * PromotionType. Benefit is a nullable Double and ProductByStore a nullable Integer.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Promotion")
public class PromotionInfo extends BaseInfo {
	private static final long serialVersionUID = 5897103018463484046L;
	@Column
	public int PromotionId;

	@Column
	public String PromotionName;

	@Column
	public int StartDate;

	@Column
	public int EndDate;

	@Column
	public String PromotionType;

	@Column
	public Double Benefit;

	@Column
	public Integer ProductByStore;

}
