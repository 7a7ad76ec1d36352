/*
 * Entity for table CommandoInstallPosm recording one installation at a shop: code, name, date,
 * install time as a long, and also TimeInstall as a String. Value and Target are nullable Integer.
 * CRId is int here but long in the sibling entities, so copying it into them widens without loss.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoInstallPosm")
public class CommandoInstallPosm extends BaseInfo {
    @Column
    public long ShopId;
    @Column
    public String PosmName;
    @Column
    public String PosmCode;
    @Column
    public int PosmId;
    @Column
    public int PosmDate;
    @Column
    public long PosmInstallTime;
    @Column
    public int SurveyId;
    @Column
    public String CTAContent;
    @Column
    public String SetCode;
    @Column
    public Integer Value;
    @Column
    public Integer Target;
    @Column
    public int CTId;
    @Column
    public int CRId;
    @Column
    public int isUpload;
    @Column
    public String TimeInstall;

    /**
     * Constructor
     */
    public CommandoInstallPosm(){

    }

}
