/*
 * Row type annotated for the SOSResult table, holding a work id, a long shop id, an int work date,
 * an upload flag and a status.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "SOSResult")
public class SOSResult extends BaseInfo {

    @Column
    public int WorkId;

    private static final long serialVersionUID = -6016384622689561112L;

    @Column
    public long ShopId;
    @Column
    public int WorkDate;
    @Column
    public int isUpload;
    @Column
    public int Status;
}
