/*
 * Row type annotated for the SOSResultDetail table, one category row under a PResultId, with
 * nullable Double measures, a note and a nullable Integer Layer.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "SOSResultDetail")
public class SOSResultDetailInfo extends BaseInfo {

    private static final long serialVersionUID = -6016384622689561113L;

    @Column
    public int PResultId;
    @Column
    public int CategoryId;
    @Column
    public String CategoryName;
    @Column
    public Double Mam;
    @Column
    public Double Compe;
    @Column
    public Double ValueU;
    /**
     * Total is its own column; nothing here derives it from the other measures.
     */
    @Column
    public Double Total;
    @Column
    public String Note;
    @Column
    public Integer Layer;
}
