/*
 * Row mapped to PosmDetailsHistory holding a Value string and its InputType for one PosmId and
 * SurveyId pair. The long PResultId ties it to its result.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "PosmDetailsHistory")
public class PosmDetailsHistoryInfo extends BaseInfo {

	@Column
	public String Value;
	
	@Column
	public int PosmId;
	
	@Column
	public int SurveyId;
	
	@Column
	public String InputType;
	
	@Column
	public long PResultId;
}
