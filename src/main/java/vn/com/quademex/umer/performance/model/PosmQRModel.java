/*
 * Links one POSM item, by code and name, to a shop and a QR code. The dialog lists these items by
 * PosmName.
 */
package vn.com.quademex.umer.performance.model;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class PosmQRModel extends BaseInfo {
    @Column
    public int ShopId;
    @Column
    public String QRCode;
    @Column
    public String PosmCode;
    @Column
    public String PosmName;
}
