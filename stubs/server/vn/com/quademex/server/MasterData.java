// Stand-in for the company's server: the day's master data, read from stubs/data/download/<Key>.json
// (one JSON array per key of the download answer, rows keyed by the app entities' field names),
// and stubs/data/switches.json.
//
// A user's answer holds every key, with the rows that belong to the user:
//   ShopId in the user's Shops; Area and SupplierId among those of the user's StoreList rows;
//   PromotionId among the user's PromotionStore rows; PResultId among the user's PosmHistory rows;
//   RequestId among the user's Request rows; CTId among the user's CommandoShopTask rows and their
//   parents in CommandoTaskList. A row without such a field is everyone's.
// Then the rows of the user's Switches are added, and every StoreList row gets today's AuditDate.
package vn.com.quademex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public final class MasterData {
    /** Tables read first, and the row fields each of them allows in the tables after it. */
    private static final Map<String, List<String>> DEFINES = new LinkedHashMap<>();
    static {
        DEFINES.put("StoreList", List.of("Area", "SupplierId"));
        DEFINES.put("PromotionStore", List.of("PromotionId"));
        DEFINES.put("PosmHistory", List.of("PResultId"));
        DEFINES.put("Request", List.of("RequestId"));
        DEFINES.put("CommandoShopTask", List.of("CTId"));
    }

    private final Map<String, JsonArray> tables = new LinkedHashMap<>();
    private final JsonObject switches;

    MasterData(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder.resolve("download"))) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                String name = f.getFileName().toString();
                if (name.endsWith(".json")) tables.put(name.substring(0, name.length() - 5), read(f).getAsJsonArray());
            }
        }
        switches = read(folder.resolve("switches.json")).getAsJsonObject();
    }

    private static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
    }


    /** The download answer for the user on the given day. */
    public JsonObject answer(UserStore.User user, LocalDate day) {
        Map<String, Set<String>> allowed = new HashMap<>();
        Set<String> shops = new HashSet<>();
        user.Shops.forEach(id -> shops.add(String.valueOf(id)));
        allowed.put("ShopId", shops);

        List<String> order = new ArrayList<>(DEFINES.keySet());
        tables.keySet().stream().filter(k -> !DEFINES.containsKey(k)).forEach(order::add);
        JsonObject out = new JsonObject();
        for (String key : order) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : tables.getOrDefault(key, new JsonArray())) {
                if (belongs(e.getAsJsonObject(), allowed)) rows.add(e.deepCopy());
            }
            for (String field : DEFINES.getOrDefault(key, List.of())) allowed.put(field, values(rows, field));
            if (key.equals("CommandoShopTask")) addParents(allowed.get("CTId"));
            out.add(key, rows);
        }

        for (String name : user.Switches) {
            JsonObject extra = switches.getAsJsonObject(name);
            if (extra == null) continue;
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                if (!out.has(e.getKey())) out.add(e.getKey(), new JsonArray());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    out.getAsJsonArray(e.getKey()).add(forEmployee(row.getAsJsonObject(), user.EmployeeId));
                }
            }
        }

        int auditDate = Integer.parseInt(day.format(DateTimeFormatter.BASIC_ISO_DATE));
        for (JsonElement row : out.getAsJsonArray("StoreList")) row.getAsJsonObject().addProperty("AuditDate", auditDate);
        return out;
    }

    private static boolean belongs(JsonObject row, Map<String, Set<String>> allowed) {
        for (Map.Entry<String, Set<String>> a : allowed.entrySet()) {
            JsonElement v = row.get(a.getKey());
            if (v != null && !v.isJsonNull() && !a.getValue().contains(v.getAsString())) return false;
        }
        return true;
    }

    private static Set<String> values(JsonArray rows, String field) {
        Set<String> set = new HashSet<>();
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull()) set.add(v.getAsString());
        }
        return set;
    }

    /** Adds the CommandoTaskList ancestors (ParentId chain) of the given CTIds. */
    private void addParents(Set<String> ctIds) {
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonElement e : tables.getOrDefault("CommandoTaskList", new JsonArray())) {
                JsonObject row = e.getAsJsonObject();
                JsonElement parent = row.get("ParentId");
                if (ctIds.contains(row.get("CTId").getAsString()) && parent != null && !parent.isJsonNull()) {
                    grew |= ctIds.add(parent.getAsString());
                }
            }
        }
    }

    /** The row with "{EmployeeId}" in its texts replaced by the user's id (org.json reads "1001" as an int too). */
    private static JsonObject forEmployee(JsonObject row, int employeeId) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                v = new JsonPrimitive(v.getAsString().replace("{EmployeeId}", String.valueOf(employeeId)));
            }
            copy.add(e.getKey(), v);
        }
        return copy;
    }
}
