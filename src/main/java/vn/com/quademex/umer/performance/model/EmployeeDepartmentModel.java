/*
 * Holds an employee's id, name, manager id and numeric type, with checks for specific type codes.
 */
package vn.com.quademex.umer.performance.model;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class EmployeeDepartmentModel extends BaseInfo {
    @Column
    public int EmployeeId;
    @Column
    public String EmployeeName;
    @Column
    public int EmployeeType;
    @Column
    public int ManagerId;

    /**
     * Only types 4, 5 and 8 match isGSTB, isNVTB and isAMM respectively, and any other type makes
     * all three false.
     */
    public boolean isGSTB(){
        return EmployeeType == 4;
    }

    public boolean isNVTB(){
        return EmployeeType == 5;
    }

    public boolean isAMM(){return EmployeeType == 8;}
}
