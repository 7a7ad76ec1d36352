/*
 * Row mapped to the Helper table pairing a photo string and a description with a promotion id.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Helper")
public class HelperInfo extends BaseInfo {
	private static final long serialVersionUID = 3267771L;
	@Column
    public String Photo;
	@Column
    public String Description;
	@Column
    public int PromotionId;
}
