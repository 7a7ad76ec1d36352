/*
 * Log row mapped to the LogInfo table. Date, CreateTime and StatusCloud are nullable wrappers,
 * while IsUpload is a primitive that defaults to false.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "LogInfo")
public class LogInfo extends BaseInfo{
	@Column
	public Integer Date;
	@Column
	public Long CreateTime;
	@Column
	public String Tag;
	@Column
	public String Message;
	@Column
	public String Content;
	@Column
	public Integer StatusCloud;
	@Column
	public boolean IsUpload;
}
