// Stand-in for the company's server: POST /EmployeePerformance.ashx (access_token, EmployeeId,
// AuditDate yyyyMMdd). Answers {performScore, shops} for an employee the user may see: the day's
// score row with StoreVisit (the day's check-ins), Beatplan (the employee's shops) and each
// xPassPercent = xPass * 100 / StoreVisit; the shops with their WorkStatus that day. No score row
// that day: null. Someone outside the user's team: a plain-text refusal.
package vn.com.quademex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.List;

public final class EmployeePerformanceEndpoint extends PerformanceEndpoint {
    EmployeePerformanceEndpoint(StandInServer server) {
        super(server);
    }

    @Override
    Reply answer(Request request, UserStore.User user, List<JsonObject> team) {
        int employeeId = param(request, "EmployeeId"), date = param(request, "AuditDate");
        if (!ids(user, team).contains(employeeId)) return Reply.text("Nhân viên không thuộc quyền quản lý của bạn");
        JsonObject score = null;
        for (JsonObject s : scores) {
            if (num(s, "EmployeeId") == employeeId && num(s, "AuditDate") == date) score = s.deepCopy();
        }
        if (score == null) return Reply.json(JsonNull.INSTANCE);

        JsonArray shopList = new JsonArray();
        for (JsonObject shop : shops) if (num(shop, "EmployeeId") == employeeId) shopList.add(shop(shop, date));
        int visited = visitsOn(date, employeeId, 0).size();
        score.addProperty("StoreVisit", visited);
        score.addProperty("Beatplan", shopList.size());
        for (String kpi : new String[]{"PS", "Massive", "OCD"}) {
            score.addProperty(kpi + "PassPercent", visited == 0 ? 0 : Math.round(score.get(kpi + "Pass").getAsDouble() * 1000 / visited) / 10.0);
        }
        JsonObject answer = new JsonObject();
        answer.add("performScore", score);
        answer.add("shops", shopList);
        return Reply.json(answer);
    }
}
