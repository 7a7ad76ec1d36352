/*
 * Holds a shop's channel, QC value and total bonus, with getters that format the numbers for
 * display and turn nulls into empty strings.
 */
package vn.com.quademex.umer.performance.model;

import vn.com.quademex.umer.core.Utility;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ChannelQCModel extends BaseInfo {
    @Column
    public String Channel;
    @Column
    public Double QC;
    @Column
    public Double TotalBonus;

    public String getBonus(){
        return TotalBonus != null ? Utility.convertToString(TotalBonus) : "";
    }

    public String getQC(){
        // Double.toString keeps the fraction, so a QC of 12 gives "12.0%" and 12.5 gives "12.5%".
        return QC!= null ? QC.toString() + "%" : "";
    }
}
