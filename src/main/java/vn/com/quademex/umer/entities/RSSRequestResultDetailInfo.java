/*
 * Column-mapped detail of one request item under a KPI, with no @Table annotation. It has text,
 * number, boolean and image result fields and matching FieldIN markers, all nullable.
 */
package vn.com.quademex.umer.entities;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class RSSRequestResultDetailInfo extends BaseInfo {

	private static final long serialVersionUID = -6587999235682756885L;
	@Column
	public long RequestId;
	@Column
	public String RequestTitle;
	@Column
	public int KPIId;
	@Column
	public long ItemId;
	@Column
	public String ItemName;
	@Column 
	public String FieldText;
	@Column 
	public Double FieldNumber;
	@Column 
	public Integer FieldBoolean;
	@Column 
	public Integer FieldImage;
	@Column
	public String KPIName;
	@Column
	public Integer IsSub;
	
	@Column
	public Integer TextFieldIN;
	
	@Column
	public Integer ValueFieldIN;
	
	@Column
	public Integer BooleanFieldIN;
	
	@Column
	public Integer ImageFieldIN;
	/**
	 * Nests further detail rows of this same type. The list starts null, so readers must check it
	 * before iterating.
	 */
	@Column
	public List<RSSRequestResultDetailInfo> lstSub;
}
