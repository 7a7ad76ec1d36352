/*
 * Entity for table "CommandoPosmResult" holding one shop visit's audit result. VisitDate is an int
 * and SaveDate a long. isUpload and isDone are int flags rather than booleans.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoPosmResult")
public class CommandoPosmResultInfo extends BaseInfo {
    @Column
    public long ShopId;
    @Column
    public int VisitDate;
    @Column
    public long SaveDate;
    @Column
    public int AuditResult;
    @Column
    public int isUpload;
    @Column
    public String Comment;
    @Column
    public int isDone;

    /**
     * Constructor
     */
    public CommandoPosmResultInfo(){

    }

}
