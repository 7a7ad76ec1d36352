package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

/**
 * Row type annotated for the TaskActionDetails table, holding per shop, promotion and audit date
 * the int PositionTask, CleanTask and PosmTask values, an extra form string, a TAID and a status.
 */
@Table(Name = "TaskActionDetails")
public class TaskActionDetails extends BaseInfo {
    @Column
    public int ShopId;

    @Column
    public int PromotionId;

    @Column
    public int AuditDate;

    @Column
    public int PositionTask;

    @Column
    public int CleanTask;

    @Column
    public int PosmTask;

    @Column
    public String ExtraValueForm;

    @Column
    public int TAID;

    @Column
    public int TaskActionStatus;

}
