/*
 * Row mapped to the EmployeePhotoCI table for one employee photo: URL, time, employee id, audit
 * date, status and position.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "EmployeePhotoCI")
public class EmployeePhotoCIInfo extends BaseInfo {
    @Column
    public String PhotoUrl;
    @Column
    public long PhotoTime;
    @Column
    public int EmployeeId;
    @Column
    public int AuditDate;
    @Column
    public int Status;
    /**
     * Lat, Lng and Accurate are boxed Doubles, so each can hold null.
     */
    @Column
    public Double Lat;
    @Column
    public Double Lng;
    @Column
    public Double Accurate;
}
