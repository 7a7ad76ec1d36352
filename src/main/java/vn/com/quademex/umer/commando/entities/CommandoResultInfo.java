/*
 * Entity for table CommandoResultInfo describing one shop audit, with shop details, note fields
 * and a comment. isLocked and isDone are nullable Boolean, while isDelete and isUpload are int
 * flags. Code that reads these must handle null for the first two and 0 or 1 for the others.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoResultInfo")
public class CommandoResultInfo extends BaseInfo {
    @Column
    public long ShopId;
    @Column
    public int AuditDate;
    @Column
    public long SaveDate;
    @Column
    public int EmployeeId;
    @Column
    public String ShopName;
    @Column
    public String Address;
    @Column
    public String Region;
    @Column
    public Boolean isLocked;
    @Column
    public Boolean isDone;
    @Column
    public int isDelete;
    @Column
    public int isUpload;
    @Column
    public String NoteShopName;
    @Column
    public String NoteShopCode;
    @Column
    public String NoteShopAddress;
    @Column
    public String Comment;

    /**
     * Constructor
     */
    public CommandoResultInfo(){

    }

}
