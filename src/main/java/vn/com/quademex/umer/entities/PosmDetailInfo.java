/*
 * Row mapped to the PosmDetail table describing one survey item per ShopId and PSId. It holds the
 * item's name, input type, optional decimal flag, ratio, ordering, target and a HistoryValue kept
 * as text.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PosmDetail")
public class PosmDetailInfo extends BaseInfo{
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
	public Integer TargetValue;
	@Column
	public String HistoryValue;
	@Column
	public int ShopId;
	@Column
	public int PSId;
}
