/*
 * Holds one employee's attendance at a shop as a map point with names, supplier and address.
 */
package vn.com.quademex.umer.performance.model;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class EmployeeAttendantMapModel extends BaseInfo {
    @Column
    public int EmployeeId;
    @Column
    public String EmployeeName;
    @Column
    public int ShopId;
    @Column
    public String ShopName;
    @Column
    public double Lat;
    @Column
    public double Lng;
    @Column
    public String SupplierName;
    @Column
    public String ShopAddress;
    /**
     * If either coordinate is exactly zero, the position counts as missing.
     */
    public boolean isPositionValid(){
        return Lat != 0 && Lng != 0;
    }
}
