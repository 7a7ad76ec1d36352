/*
 * Groups shops and employee attendance points together, with both lists starting empty.
 */
package vn.com.quademex.umer.performance.model;

import java.util.ArrayList;
import java.util.List;

public class ShopEmployeeModel{
    public List<ShopMapModel> shops = new ArrayList<>();
    public List<EmployeeAttendantMapModel> employees = new ArrayList<>();
}
