/*
 * Row mapped to the FunctionItems table, a child of FunctionInfo through FuncId, giving a name and
 * value, a target, and area, province and supplier code.
 */
package vn.com.quademex.umer.entities;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "FunctionItems")
public class FunctionItemInfo extends BaseInfo {
	private static final long serialVersionUID = 2477039828362590405L;
	@Column
    public long FuncItemId;
    @Column
    public long FuncId;
    @Column
    public String FunctionName;
    @Column
    public String FunctionValue;
    @Column
    public String TargetType;
    @Column
    public double Target;
    @Column
    public String Area;
    @Column
    public String Province;
    @Column
    public String SupplierCode;
    /**
     * Details holds FunctionItemDetailInfo entries that point back through FuncItemId; it carries
     * no Column annotation.
     */
    public List<FunctionItemDetailInfo> Details;
}
