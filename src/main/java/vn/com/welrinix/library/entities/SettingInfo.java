/*
 * Settings entity stored in table SystemSettings; SettingName and SettingType are both marked
 * primary key and map to "TEXT NOT NULL", SettingValue to "TEXT NULL".
 */
package vn.com.welrinix.library.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;

@Table(Name = "SystemSettings")
public class SettingInfo extends BaseInfo {
	
	private static final long serialVersionUID = 5908423767108074475L;
	@Column(IsPrimaryKey = true)
    public String SettingName;
	@Column(IsPrimaryKey = true)
    public String SettingType;
	@Column
    public String SettingValue;
    
}
