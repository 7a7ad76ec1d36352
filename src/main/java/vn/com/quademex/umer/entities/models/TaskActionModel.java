/*
 * Column-mapped task row for a shop and an audit date. It carries three task fields, a promotion
 * id and name, a status and an extra form string. The photo list and the last before and after
 * image strings are not mapped as columns.
 */
package vn.com.quademex.umer.entities.models;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class TaskActionModel extends BaseInfo {
    @Column
    public int CleanTask;
    @Column
    public int PosmTask;
    @Column
    public int PositionTask;
    @Column
    public String ExtraValueForm;
    @Column
    public int AuditDate;
    @Column
    public int PromotionId;
    @Column
    public String PromotionName;
    @Column
    public int TaskActionStatus;
    @Column
    public int ShopId;
    public List<AuditPhotoInfo> lstPhoto = new ArrayList<AuditPhotoInfo>();
    public String last_img_before;
    public String last_img_after;

    /**
     * Adds the three task fields together; for example, 1, 0 and 1 give 2.
     */
    public int isCheckList(){ return CleanTask + PosmTask + PositionTask; }
}
