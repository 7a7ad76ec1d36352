/*
 * Row mapped to the CommandoPhotos table for one photo: its Photo string, GPS position, time,
 * note, owning result id, shop, audit date, type and upload marker.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoPhotos")
public class CommandoPhoto extends BaseInfo {
	private static final long serialVersionUID = -7500584175853342086L;
	@Column
    public String Photo;
    @Column
    public int AuditDate;
    @Column
    public double Latitude;
    @Column
    public double Longitude;
    @Column
    public long PhotoTime;
    @Column
    public String PhotoNote;
    @Column
    public long ResultId;
    /**
     * Upload is an int marker, not a Boolean like isUploaded on AuditPhotoInfo.
     */
    @Column
    public int Upload;
    @Column
    public int PhotoType;
    @Column
    public long ShopId;
}
