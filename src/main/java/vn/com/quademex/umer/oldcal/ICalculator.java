/*
 * Declares an audit calculation over SKU items and a string-returning method that takes a query
 * and product IDs.
 */
package vn.com.quademex.umer.oldcal;

import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

public interface ICalculator {
    List<ICalculatorResult> calculator(int AuditType, List<ISKUItem> Products);
    String dynamic_query(String query, String productIDs);
}
