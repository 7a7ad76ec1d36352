/*
 * ResultAudit returns a new, empty, mutable list for any calculator id and item list, without
 * reading the items.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

public class ClearFormular{
    public static List<ICalculatorResult> ResultAudit(long calculatorId, List<ISKUItem> itemsData){
        List<ICalculatorResult> result= new ArrayList<>();
        Double Facing=0.0;
        Double FacingTarget=0.0;
        Double Quantity=0.0;
        Double QuantityTarget=0.0;

        return result;
    }
}
