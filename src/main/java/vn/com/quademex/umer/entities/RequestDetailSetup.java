/*
 * Row type annotated for the RequestDetailSetup table, pairing an area and an int item id with a
 * sub-items string and an int value.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "RequestDetailSetup")
public class RequestDetailSetup extends BaseInfo {

    @Column
    public String Area;

    @Column
    public int ItemId;

    @Column
    public String SubItems;

    @Column
    public int Value;
}
