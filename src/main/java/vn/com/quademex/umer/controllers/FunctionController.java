/*
 * Loads function definitions from the local Functions table and fills in their nested lists. Each
 * FunctionInfo gets its FunctionItems, and each item gets its FunctionItemDetails, with one query
 * per parent row. getFunc loads either all functions, or only one promotion's functions,
 * optionally narrowed to one FuncType.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;

import java.util.List;

import vn.com.quademex.umer.core.Functions;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.FunctionInfo;
import vn.com.quademex.umer.entities.FunctionItemDetailInfo;
import vn.com.quademex.umer.entities.FunctionItemInfo;

public class FunctionController extends AuditContext {

    public FunctionController(Context context) {
        super(context);
    }

    /**
     * Builds the whole tree with one query per function and per item, so N functions with M items
     * each cost 1 + N + N×M queries.
     */
    public List<FunctionInfo> getFunc() {
        List<FunctionInfo> lst = rawQuery(FunctionInfo.class, "SELECT * FROM Functions");
        if (lst != null && lst.size() > 0) {
            for (FunctionInfo item : lst) {
                item.Items = getFuncItems(item.FuncId);
                if (item.Items != null && item.Items.size() > 0) {
                    for (FunctionItemInfo item1 : item.Items) {
                        item1.Details = getFuncItemDetails(item1.FuncItemId);
                    }
                }
            }
        }
        return lst;
    }

    public List<FunctionInfo> getFunc(long promotionId, Functions.FuncType funcType) {
        String filter = "";
        // funcType is written through its string form as a quoted value; passing null drops the
        // filter and returns all of the promotion's functions.
        if (funcType != null) filter = " AND FuncType='" + funcType + "'";
        List<FunctionInfo> lst = rawQuery(FunctionInfo.class, "SELECT * FROM Functions WHERE PromotionId=" + promotionId + filter);
        if (lst != null && lst.size() > 0) {
            for (FunctionInfo item : lst) {
                item.Items = getFuncItems(item.FuncId);
                if (item.Items != null && item.Items.size() > 0) {
                    for (FunctionItemInfo item1 : item.Items) {
                        item1.Details = getFuncItemDetails(item1.FuncItemId);
                    }
                }
            }
        }
        return lst;
    }


    public List<FunctionItemInfo> getFuncItems(long funcId) {
        List<FunctionItemInfo> lst = rawQuery(FunctionItemInfo.class, "SELECT * FROM FunctionItems WHERE FuncId=" + funcId);
        return lst;
    }

    public List<FunctionItemDetailInfo> getFuncItemDetails(long funcItemId) {
        List<FunctionItemDetailInfo> lst = rawQuery(FunctionItemDetailInfo.class, "SELECT * FROM FunctionItemDetails WHERE FuncItemId=" + funcItemId);
        return lst;
    }

}
