/*
 * Row mapped to the Functions table describing one function of a promotion with a type, target
 * type and numeric target.
 */
package vn.com.quademex.umer.entities;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Functions")
public class FunctionInfo extends BaseInfo {
	private static final long serialVersionUID = 9190708402566991101L;
	@Column
    public long FuncId;
    @Column
    public long PromotionId;
    @Column
    public String FuncType;
    @Column
    public String TargetType;
    @Column
    public double Target;
    /**
     * Items holds the FunctionItemInfo children, which point back through FuncId; it has no Column
     * annotation.
     */
    public List<FunctionItemInfo> Items;
}
