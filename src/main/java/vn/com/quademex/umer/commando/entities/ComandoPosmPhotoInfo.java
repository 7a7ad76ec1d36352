/*
 * Entity mapped to the table "CommandoPosmPhoto", which is spelled differently from the class
 * name, so raw SQL must use the table name. It stores one photo's shop, set code, location, time,
 * cloud path and an int isUpload flag.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoPosmPhoto")
public class ComandoPosmPhotoInfo extends BaseInfo {
    @Column
    public long ShopId;
    @Column
    public int AuditDate;
    @Column
    public String SetCode;
    @Column
    public String Photo;
    @Column
    public int PhotoType;
    @Column
    public double Longitude;
    @Column
    public double Latitude;
    @Column
    public long PhotoTime;
    @Column
    public long CRId;
    @Column
    public String CloudPath;
    @Column
    public int isUpload;

    /**
     * Constructor
     */
    public ComandoPosmPhotoInfo(){

    }

}
