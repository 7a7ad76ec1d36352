/*
 * Row mapped to RequestAnswer giving one answer option, an id and a name, for a request item.
 * NotCheck is a nullable marker.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "RequestAnswer")
public class RequestAnswer extends BaseInfo {
	@Column
	public int RequestItemId;
	@Column
	public Integer AnswerId;
	@Column
	public String AnswerName;
	@Column
	public Integer NotCheck;
}
