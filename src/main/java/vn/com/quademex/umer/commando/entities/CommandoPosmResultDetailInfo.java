/*
 * Entity for table "CommandoPosmResultDetail" (not the class name). It holds a Result per CRId and
 * SetCode. NotMakeInDay is a nullable Integer.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoPosmResultDetail")
public class CommandoPosmResultDetailInfo extends BaseInfo {
    @Column
    public long CRId;
    @Column
    public String SetCode;
    @Column
    public int Result;
    @Column
    public Integer NotMakeInDay;

    /**
     * Constructor
     */
    public CommandoPosmResultDetailInfo(){

    }

}
