/*
 * Groups a work record's ids, date, upload flag and status with its SOSResultDetailInfo rows and
 * AuditPhotoInfo photos.
 */
package vn.com.quademex.umer.entities;

import java.util.ArrayList;
import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class SOSModel extends BaseInfo {
    @Column
    public int WorkId;
    @Column
    public int ShopId;
    @Column
    public int WorkDate;
    @Column
    public int isUpload;
    @Column
    public int Status;
    /**
     * Both lists start empty rather than null.
     */
    public List<SOSResultDetailInfo> lstSOSDetails = new ArrayList<>();
    public List<AuditPhotoInfo> lstPhoto = new ArrayList<>();
}
