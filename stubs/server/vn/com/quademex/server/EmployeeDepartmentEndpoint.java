// Stand-in for the company's server: POST /EmployeeDepartment.ashx (access_token). Answers the
// employees under the user in the tree, each {EmployeeId, EmployeeName, EmployeeType, ManagerId}.
package vn.com.quademex.server;

import com.google.gson.JsonObject;
import java.util.List;

public final class EmployeeDepartmentEndpoint extends PerformanceEndpoint {
    EmployeeDepartmentEndpoint(StandInServer server) {
        super(server);
    }

    @Override
    Reply answer(Request request, UserStore.User user, List<JsonObject> team) {
        return Reply.json(team);
    }
}
