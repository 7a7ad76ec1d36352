/*
 * Pairs a list of shops, starting empty, with one employee's score object, which starts null.
 */
package vn.com.quademex.umer.performance.model;

import java.util.ArrayList;
import java.util.List;

public class EmployeePerformanceResultModel{
    public List<ShopMapModel> shops = new ArrayList<>();
    public EmployeePerformScore performScore;
}
