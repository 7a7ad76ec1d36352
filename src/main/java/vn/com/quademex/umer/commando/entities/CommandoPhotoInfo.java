/*
 * Entity for table CommandoPhotoInfo. It matches the POSM photo entity in its location, time,
 * cloud path and isUpload fields. It is keyed by CRId and CTId instead of SetCode, and it stores
 * PhotoPath and PhotoNote instead of Photo.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoPhotoInfo")
public class CommandoPhotoInfo extends BaseInfo {
    @Column
    public long CRId;
    @Column
    public int CTId;
    @Column
    public long ShopId;
    @Column
    public int PhotoType;
    @Column
    public long PhotoTime;
    @Column
    public int AuditDate;
    @Column
    public double Longitude;
    @Column
    public double Latitude;
    @Column
    public String PhotoNote;
    @Column
    public String PhotoPath;
    @Column
    public String CloudPath;
    @Column
    public int isUpload;

    /**
     * Constructor
     */
    public CommandoPhotoInfo(){

    }

}
