/*
 * Describes one shop as a map point with location, QR code, address, work status and assigned
 * employee. It also has helpers that check whether the position is usable and pick the marker
 * icon.
 */
package vn.com.quademex.umer.performance.model;

import vn.com.quademex.umer.R;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ShopMapModel extends BaseInfo {
    @Column
    public int ShopId;
    @Column
    public String ShopName;
    @Column
    public String QRCode;
    @Column
    public String SupplierName;
    @Column
    public double Lat;
    @Column
    public double Lng;
    @Column
    public String ShopAddress;
    @Column
    public int WorkStatus;
    @Column
    public int EmployeeId;
    @Column
    public String EmployeeName;

    /**
     * If either coordinate is exactly zero, the position counts as missing.
     */
    public boolean isPositionValid(){
        return Lat != 0 && Lng != 0;
    }

    /**
     * A WorkStatus of exactly 1 picks the download marker, and any other value, including 0, picks
     * the plain marker.
     */
    public int getIconWithStatus(){
        if(WorkStatus == 1) return R.drawable.ic_shop_marker_download;
        else return R.drawable.ic_shop_marker;
    }
}
