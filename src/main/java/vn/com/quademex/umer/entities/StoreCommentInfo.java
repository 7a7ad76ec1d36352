/*
 * Row type annotated for the StoreComments table, holding a shop's comment and Perfectstore string
 * for one int audit date, with a boxed Boolean upload flag that can be null.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "StoreComments")
public class StoreCommentInfo extends BaseInfo {
    private static final long serialVersionUID = -3812786566070457352L;

    @Column
    public long ShopId;

    @Column
    public int AuditDate;

    @Column
    public String Perfectstore;

    @Column
    public String Comment;

    @Column
    public Boolean IsUploaded;


}
