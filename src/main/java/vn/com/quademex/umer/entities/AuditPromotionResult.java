/*
 * AuditResultInfo row plus ShopName and PromotionName fields, which hide the parent's same-named
 * fields.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;

public class AuditPromotionResult extends AuditResultInfo {
	private static final long serialVersionUID = 698333090613521388L;
	@Column
    public String ShopName;
    @Column
    public String PromotionName;
}
