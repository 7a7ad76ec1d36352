/*
 * Row type annotated with Table naming RequestDetail, which links one item, by id and name, to a
 * request and describes it through a set of Integer flags.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "RequestDetail")
public class RequestDetailInfo extends BaseInfo {

    private static final long serialVersionUID = -6587631235682756885L;

    @Column
    public long RequestId;
    @Column
    public long ItemId;
    @Column
    public String ItemName;
    /**
     * IsSub, IsRSS and each Field value are boxed Integers, so any of them can be null rather than
     * 0.
     */
    @Column
    public Integer IsSub;
    @Column
    public Integer BooleanField;
    @Column
    public Integer ImageField;
    @Column
    public Integer SelectField;
    @Column
    public Integer TextField;
    @Column
    public Integer ValueField;
    @Column
    public Integer ValueMaxField;
    @Column
    public Integer IsRSS;
}
