/*
 * Entity for table CommandoTaskList naming each CTId under a SetCode. ParentId is a nullable
 * Integer, so a task can have no parent.
 */
package vn.com.quademex.umer.commando.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "CommandoTaskList")
public class CommandoTaskList extends BaseInfo{
    @Column
    public String SetCode;
    @Column
    public int CTId;
    @Column
    public String CTName;
    @Column
    public String CTType;
    @Column
    public Integer ParentId;
}
