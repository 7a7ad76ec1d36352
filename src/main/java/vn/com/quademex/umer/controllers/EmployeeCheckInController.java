/*
 * Reads and writes EmployeePhotoCI rows for daily check-in photos through AuditContext's rawQuery,
 * execSQL and insert. UpdateUpload sets Status to 1 for a date, and only rows with Status 1 are
 * found by the lookup.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;

import java.util.List;

import vn.com.quademex.umer.data.AuditContext;
import vn.com.quademex.umer.entities.EmployeePhotoCIInfo;

public class EmployeeCheckInController extends AuditContext {
    public EmployeeCheckInController(Context context) {
        super(context);
    }


    /**
     * Returns the first row with Status 1 for the date, or null when there is none. The query is
     * run again and row 0 of that second result is returned.
     */
    public EmployeePhotoCIInfo getEmployeeCheckInDailyYet(int dateCheckInDaily) {
        EmployeePhotoCIInfo result = null;
        String sql = "SELECT * FROM EmployeePhotoCI Where AuditDate = " + dateCheckInDaily + "  AND Status = 1";
        List<EmployeePhotoCIInfo> lst = rawQuery(EmployeePhotoCIInfo.class, sql);
        if (lst!=null && lst.size() > 0) {
            result = rawQuery(EmployeePhotoCIInfo.class, sql).get(0);
        }
        return result;
    }
    public void UpdateUpload(int auditdate){
        // Sets Status to 1 on every row for that date, not just one.
        execSQL("UPDATE EmployeePhotoCI Set Status = 1 WHERE AuditDate = " + auditdate);
    }

    public void AddNewDailyCheckIn(EmployeePhotoCIInfo employeePhotoCIInfo) {
        insert(employeePhotoCIInfo);
    }
}
