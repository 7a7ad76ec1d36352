/*
 * Groups a list of ItemUpload entries under one shop and audit date; Data carries no Column
 * annotation, unlike the two key fields.
 */
package vn.com.quademex.umer.entities;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class DeliveryItem extends BaseInfo {
    @Column
    public int AuditDate;
    @Column
    public long ShopId;
    public List<ItemUpload> Data;
}
