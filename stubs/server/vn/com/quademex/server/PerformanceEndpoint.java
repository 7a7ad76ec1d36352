// Stand-in for the company's server: what the performance screen's four endpoints share. They read
// stubs/data/performance (Employees: the tree, Shops, Visits: check-ins, Scores), answer only a
// logged-in user (else a plain-text refusal the app shows), and show that user only the employees
// under them in the tree (and the user), and those employees' shops.
package vn.com.quademex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class PerformanceEndpoint implements Endpoint {
    private final StandInServer server;
    final List<JsonObject> employees, shops, visits, scores;

    PerformanceEndpoint(StandInServer server) {
        this.server = server;
        Path folder = Path.of(System.getProperty("umer.server.data", "stubs/data"), "performance");
        employees = read(folder, "Employees");
        shops = read(folder, "Shops");
        visits = read(folder, "Visits");
        scores = read(folder, "Scores");
    }

    /** The answer for the user; team holds everyone under the user, level by level. */
    abstract Reply answer(Request request, UserStore.User user, List<JsonObject> team);

    @Override
    public Reply answer(Request request) {
        UserStore.User user = server.userFor(request);
        if (user == null) return Reply.text("Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại.");
        List<JsonObject> team = new ArrayList<>();
        addTeam(user.EmployeeId, team);
        return answer(request, user, team);
    }

    private void addTeam(int managerId, List<JsonObject> team) {
        for (JsonObject e : employees) {
            if (num(e, "ManagerId") == managerId) {
                team.add(e);
                addTeam(num(e, "EmployeeId"), team);
            }
        }
    }

    /** The ids the user may see: the team's and the user's own. */
    static Set<Integer> ids(UserStore.User user, List<JsonObject> team) {
        Set<Integer> ids = new HashSet<>(Set.of(user.EmployeeId));
        team.forEach(e -> ids.add(num(e, "EmployeeId")));
        return ids;
    }

    /** A shop as the map shows it: WorkStatus 1 when its employee checked in there on the day. */
    JsonObject shop(JsonObject row, int date) {
        JsonObject shop = row.deepCopy();
        shop.addProperty("WorkStatus", visitsOn(date, num(row, "EmployeeId"), num(row, "ShopId")).isEmpty() ? 0 : 1);
        shop.addProperty("EmployeeName", name(num(row, "EmployeeId")));
        return shop;
    }

    /** The check-ins on the day; employeeId or shopId 0 means any. */
    List<JsonObject> visitsOn(int date, int employeeId, int shopId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : visits) {
            if (num(v, "AuditDate") == date && (employeeId == 0 || num(v, "EmployeeId") == employeeId)
                    && (shopId == 0 || num(v, "ShopId") == shopId)) list.add(v);
        }
        return list;
    }

    String name(int employeeId) {
        for (JsonObject e : employees) if (num(e, "EmployeeId") == employeeId) return e.get("EmployeeName").getAsString();
        return "";
    }

    static int num(JsonObject row, String field) {
        return row.get(field).getAsInt();
    }

    static int param(Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<JsonObject> read(Path folder, String name) {
        try {
            JsonArray rows = JsonParser.parseString(Files.readString(folder.resolve(name + ".json"), StandardCharsets.UTF_8)).getAsJsonArray();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement row : rows) list.add(row.getAsJsonObject());
            return list;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
