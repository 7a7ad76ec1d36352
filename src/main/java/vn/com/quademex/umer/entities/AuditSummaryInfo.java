/*
 * Unannotated row summing one audit for a promotion: OOS percentage and SKU count, display flag,
 * result text and quantity target.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class AuditSummaryInfo extends BaseInfo {
	private static final long serialVersionUID = 8472857479234244619L;
	@Column
 public long AuditId;
	@Column
	public String PromotionName;
	/**
	 * OOSPERCENT, OOSSKU and IsDisplay are boxed and can be null; PromotionId, NumOfPromotion and
	 * QuantityTarget are primitive ints.
	 */
	@Column
	public Double OOSPERCENT;
	@Column
	public Integer OOSSKU;
	@Column
	public Integer IsDisplay;
	@Column
	public String AuditResult;
	@Column
	public int PromotionId;
	@Column
	public int NumOfPromotion;
	@Column
	public int QuantityTarget;
}
