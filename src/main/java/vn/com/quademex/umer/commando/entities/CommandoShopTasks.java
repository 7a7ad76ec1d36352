/*
 * Entity for table CommandoShopTasks linking a CTId to a ShopId. It relies on the implicit
 * no-argument constructor.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoShopTasks")
public class CommandoShopTasks extends BaseInfo {
    @Column
    public int CTId;

    @Column
    public long ShopId;
}
