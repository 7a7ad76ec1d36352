/*
 * Holds a query string paired with a nullable Integer index.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class SupportInfo extends BaseInfo {

	private static final long serialVersionUID = -6294825762005379111L;

	@Column
	public String QueryString;

	@Column
	public Integer QueryIndex;

}
