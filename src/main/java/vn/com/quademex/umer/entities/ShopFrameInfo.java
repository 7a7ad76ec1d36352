/*
 * Links a frame to a promotion for one shop and audit, carrying both names, an int NumOfPromotion
 * and a nullable IsRegister.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ShopFrameInfo extends BaseInfo {

	private static final long serialVersionUID = -6587633456763756885L;

	@Column
	public int FrameId;

	@Column
	public int PromotionId;

	@Column
	public String PromotionName;

	@Column
	public String FrameName;

	@Column
	public long ShopId;

	@Column
	public long AuditId;

	@Column
	public int NumOfPromotion;

	@Column
	public Integer IsRegister;

}
