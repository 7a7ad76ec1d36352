/*
 * Unannotated row joining a photo's path, type, time and note with its shop's name, region and
 * address and a frame name, for one audit date.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ExportPhotoInfo extends BaseInfo {
	private static final long serialVersionUID = 882093916039618222L;
	@Column
    public int AuditDate;
    /**
     * ShopId is an int here, while the other rows store it as a long.
     */
    @Column
    public int ShopId;
    @Column
    public String ShopName;
    @Column
    public String Region;
    @Column
    public String FrameName;
    @Column
    public String ImagePath;
    @Column
    public int ImageType;
    @Column
    public long ImageTime;
    @Column
    public String Address;
    @Column
    public String PhotoNote;
}
