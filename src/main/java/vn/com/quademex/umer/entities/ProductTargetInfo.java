/*
 * Column-mapped target for one promotion and product code, with no @Table annotation. Target is a
 * nullable Double and Type is free text.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ProductTargetInfo extends BaseInfo {
	private static final long serialVersionUID = -6406130841168679235L;
	@Column
	public long PromotionId;
	@Column
	public String ProductCode;
	@Column
	public Double Target;
	@Column
	public String Type;
}
