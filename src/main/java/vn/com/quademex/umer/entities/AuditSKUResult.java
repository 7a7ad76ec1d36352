/*
 * AuditSKUInfo row widened with Market_vi, brand, division, formula code, unit and price columns.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;

public class AuditSKUResult extends AuditSKUInfo {
	private static final long serialVersionUID = 6135966078055292994L;
	@Column
    public String Market_vi;
    @Column
    public String Brand;
    @Column
    public String DivisionName;
    @Column
    public String DivisionId;
    @Column
    public String FormulaCode;
    @Column
    public String ProductUnit;
    @Column
    public Double Price;
    /**
     * ProductIdOOS is a boxed Integer, while the inherited ProductId is a primitive long.
     */
    @Column
    public Integer ProductIdOOS;
}
