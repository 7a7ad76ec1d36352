/*
 * Row type annotated for the RequestPhoto table, tying a photo to a shop and a request through a
 * cloud path and a photo path.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "RequestPhoto")
public class RequestPhotoInfo extends BaseInfo {

    private static final long serialVersionUID = -6587631123509871285L;

    @Column
    public long ShopId;
    @Column
    public long RequestId;
    @Column
    public String CloudPath;
    @Column
    public String PhotoPath;
    /**
     * PhotoDate is a long while RequestDate and the isUploaded flag are ints, so the two dates are
     * not interchangeable.
     */
    @Column
    public long PhotoDate;
    @Column
    public int RequestDate;
    @Column
    public int isUploaded;
}
