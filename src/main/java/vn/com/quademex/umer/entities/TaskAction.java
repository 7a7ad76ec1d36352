package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

/**
 * Row type annotated for the TaskAction table, holding a shop's int audit date with int isDone,
 * isUpload and Status values.
 */
@Table(Name = "TaskAction")
public class TaskAction extends BaseInfo {
    @Column
    public int ShopId;

    @Column
    public int AuditDate;

    @Column
    public int isDone;

    @Column
    public int isUpload;

    @Column
    public int Status;

}
