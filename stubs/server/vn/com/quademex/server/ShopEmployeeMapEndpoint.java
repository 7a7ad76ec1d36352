// Stand-in for the company's server: POST /ShopEmployeeMap.ashx (access_token, ShopIds
// comma-separated, AuditDate yyyyMMdd). Answers {shops, employees}: those of the shops that
// employees the user may see work, with their WorkStatus that day, and the day's check-ins at them
// {EmployeeId, EmployeeName, ShopId, ShopName, Lat, Lng (where the employee stood), SupplierName,
// ShopAddress}.
package vn.com.quademex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class ShopEmployeeMapEndpoint extends PerformanceEndpoint {
    ShopEmployeeMapEndpoint(StandInServer server) {
        super(server);
    }

    @Override
    Reply answer(Request request, UserStore.User user, List<JsonObject> team) {
        int date = param(request, "AuditDate");
        List<String> shopIds = Arrays.asList(String.valueOf(request.param("ShopIds")).split(","));
        Set<Integer> ids = ids(user, team);
        JsonArray shopList = new JsonArray(), employeeList = new JsonArray();
        for (JsonObject shop : shops) {
            if (!shopIds.contains(shop.get("ShopId").getAsString()) || !ids.contains(num(shop, "EmployeeId"))) continue;
            shopList.add(shop(shop, date));
            for (JsonObject visit : visitsOn(date, 0, num(shop, "ShopId"))) {
                JsonObject employee = visit.deepCopy();
                employee.addProperty("EmployeeName", name(num(visit, "EmployeeId")));
                for (String field : new String[]{"ShopName", "SupplierName", "ShopAddress"}) employee.add(field, shop.get(field));
                employeeList.add(employee);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("shops", shopList);
        answer.add("employees", employeeList);
        return Reply.json(answer);
    }
}
