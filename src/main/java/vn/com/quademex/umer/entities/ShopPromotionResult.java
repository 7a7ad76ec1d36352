/*
 * Extends PromotionInfo with a shop's audit state for one promotion; isEnable decides whether the
 * row is enabled from its lock, NumOfPromotion and its primary sibling.
 */
package vn.com.quademex.umer.entities;

import java.util.Iterator;
import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;

public class ShopPromotionResult extends PromotionInfo {

	private static final long serialVersionUID = -2272521110184016032L;

	@Column
	public String ParentCode;

	@Column
	public int IsPrimary;

	@Column
	public Long AuditID;

	@Column
	public String AuditResult;

	@Column
	public long ShopId;

	@Column
	public boolean IsLocked;

	@Column
	public Integer IsDisplay;

	@Column
	public Integer AuditDate;

	@Column
	public int NumOfPromotion;

	@Column
	public String OptionsAudit;

	@Column
	public String Project;

	@Column
	public Integer IsRegister;

	// A non-primary promotion is enabled only when the primary promotion with the same parent is displayed.
	public boolean isEnable(List<ShopPromotionResult> items) {
		// Becomes 1 on finding a primary sibling with null IsDisplay, or 2 on one with IsDisplay
		// 1.
		int isShow = 0;
		if (IsPrimary == 1) {
			return !IsLocked && NumOfPromotion == 1;
		} else if (items == null || items.size() <= 0) {
			return false;
		} else {
			for (ShopPromotionResult item : items) {
				// Every item's ParentCode must be non-null; the first null-IsDisplay match rejects
				// the row before any IsDisplay 1 is looked for.
				if (item.ParentCode.equalsIgnoreCase(ParentCode) && item.IsPrimary == 1 && item.IsDisplay == null) {
					isShow = 1;
					break;
				}
			}
			if (isShow == 1) {
				return false;
			}
			for (ShopPromotionResult item : items) {
				if (item.ParentCode.equalsIgnoreCase(ParentCode) && item.IsPrimary == 1 && item.IsDisplay != null
						&& item.IsDisplay == 1) {
					isShow = 2;
					break;
				}
			}
			if (isShow != 2) {
				return false;
			}
			// Example: with a sibling showing IsDisplay 1, an unlocked row with NumOfPromotion 1
			// gives true.
			return !IsLocked && NumOfPromotion == 1;
		}
	}
}
