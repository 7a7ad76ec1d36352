/*
 * Entity for table CommandoDetailsInfo holding a Result per CRId and CTId pair. Reason and
 * NotMakeInDay are Integer, so they can be null. The primitive fields read 0 when unset.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoDetailsInfo")
public class CommandoDetailsInfo extends BaseInfo {
    @Column
    public long CRId;
    @Column
    public int CTId;
    @Column
    public int Result;
    @Column
    public Integer Reason;
    @Column
    public Integer NotMakeInDay;
    /**
     * Constructor
     */
    public CommandoDetailsInfo(){

    }

}
