/*
 * Row type annotated for the StoreList table describing a shop and its employee: names, addresses,
 * coordinates with radius and accuracy, contact fields and status. Beside these it keeps Process
 * and Done as private values with getters and setters.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "StoreList")
public class StoreListInfo extends BaseInfo {

    private static final long serialVersionUID = -6016384622689565243L;


    @Column
    public long ShopId;

    @Column
    public int EmployeeId;
    @Column
    public String FirstName;
    @Column
    public String LastName;
    @Column
    public String Position;
    @Column
    public Integer SupplierId;

    @Column
    public String Area;

    @Column
    public String Region;

    @Column
    public String ShopName;

    /**
     * Fields suffixed _vi_VN hold a second form of the name, address, city or district beside the
     * plain fields.
     */
    @Column
    public String ShopName_vi_VN;

    @Column
    public String Address;

    @Column
    public String Address_vi_VN;

    @Column
    public int ShopFormatId;

    @Column
    public String Phone;

    @Column
    public String QRCode;

    @Column
    public String ImageUrl;

    @Column
    public String City_vi_VN;

    @Column
    public String District;

    @Column
    public String Province;

    @Column
    public Integer Status;

    /**
     * Latitude and Longitude are boxed and can be null, unlike the int Radius.
     */
    @Column
    public Double Latitude;

    @Column
    public Double Longitude;

    @Column
    public int Radius;

    @Column
    public int AuditDate;

    @Column
    public Double Accuracy;

    @Column
    public int TimeCOMin;

    @Column
    public String District_vi_VN;

    @Column
    public String CameraPhoto;

    @Column
    public int CheckLocation;

    /**
     * Process and Done carry no Column annotation, unlike the fields above; StoreListResult
     * declares its own fields with the same names.
     */
    private Integer Process;

    private boolean Done;

    public Integer getProcess() {
        return Process;
    }

    public void setProcess(Integer Process) {
        this.Process = Process;
    }

    public boolean isDone() {
        return Done;
    }

    public void setDone(boolean Done) {
        this.Done = Done;
    }
}
