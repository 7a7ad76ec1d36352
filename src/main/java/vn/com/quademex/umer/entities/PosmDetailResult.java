/*
 * Column-mapped survey item with no @Table annotation, keyed by shop, PosmId and PosmDate. Its
 * answer is held both as a nullable Integer Value and as a ValueStr string, and its goal is in
 * Target rather than TargetValue.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class PosmDetailResult extends BaseInfo {
	@Column
	public int SurveyId;
	@Column
	public String Name;
	@Column
	public String InputType;
	@Column
	public Integer IsDecimal;
	@Column
	public Integer Ratio;
	@Column
	public Integer Orderx;
	@Column
	public Integer Target;
	@Column
	public String ValueStr;
	@Column
	public Integer Value;
	@Column
	public int ShopId;
	@Column
	public int PosmId;
	@Column
	public Integer PosmDate;
}
