/*
 * Returns a new empty mutable result list whatever audit type or products are passed, using the
 * same signature as HCForm's ResultAudit.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

public class HazelineFormular {
    public static List<ICalculatorResult> ResultAudit(int AuditType, List<ISKUItem> Products) {
        List<ICalculatorResult> re = new ArrayList<ICalculatorResult>();

        return re;
    }
}
