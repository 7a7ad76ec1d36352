/*
 * Row mapped to the ComandoDetail table, linking a result id and a request id to one String value.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "ComandoDetail")
public class ComandoDetail extends BaseInfo {

	private static final long serialVersionUID = -7500584175853342696L;
	/**
	 * ResultId is a long, matching the ResultId on CommandoPhoto.
	 */
	@Column
    public long ResultId;
    @Column
    public long RequestId;
    @Column
    public String Value;
}
