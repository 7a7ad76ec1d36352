/*
 * Row mapped to the PosmSetCode table pairing a numeric Id with a SetCode string.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PosmSetCode")
public class PosmSetCodeObj extends BaseInfo{

	@Column
	public int Id;
	@Column
	public String SetCode;
}
