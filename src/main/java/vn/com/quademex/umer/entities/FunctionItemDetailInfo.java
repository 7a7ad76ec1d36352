/*
 * Row mapped to the FunctionItemDetails table: one item code attached to a function item through
 * FuncItemId.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "FunctionItemDetails")
public class FunctionItemDetailInfo extends BaseInfo {
	private static final long serialVersionUID = 5360945807771135482L;
	@Column
    public long DetailID;
    @Column
    public long FuncItemId;    
    @Column
    public String ItemCode;
    /**
     * Reference is a boxed Boolean, so it can be null as well as true or false.
     */
    @Column
    public Boolean Reference;
}
