// Stand-in for the company's server: POST /EmployeeLocation.ashx (access_token, ShopId), the map's
// shop summary. Answers {channelQC: {Channel, QC, TotalBonus}, promotionGroup: [{PromotionName}],
// posmQRs: [{ShopId, QRCode, PosmCode, PosmName}]} for a shop that an employee the user may see
// works; else null.
package vn.com.quademex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.List;

public final class EmployeeLocationEndpoint extends PerformanceEndpoint {
    EmployeeLocationEndpoint(StandInServer server) {
        super(server);
    }

    @Override
    Reply answer(Request request, UserStore.User user, List<JsonObject> team) {
        for (JsonObject shop : shops) {
            if (num(shop, "ShopId") != param(request, "ShopId") || !ids(user, team).contains(num(shop, "EmployeeId"))) continue;
            JsonObject channel = new JsonObject(), answer = new JsonObject();
            for (String field : new String[]{"Channel", "QC", "TotalBonus"}) channel.add(field, shop.get(field));
            JsonArray promotions = new JsonArray(), posms = new JsonArray();
            for (JsonElement name : shop.getAsJsonArray("Promotions")) {
                JsonObject promotion = new JsonObject();
                promotion.add("PromotionName", name);
                promotions.add(promotion);
            }
            for (JsonElement p : shop.getAsJsonArray("Posms")) {
                JsonObject posm = p.getAsJsonObject().deepCopy();
                posm.add("ShopId", shop.get("ShopId"));
                posm.add("QRCode", shop.get("QRCode"));
                posms.add(posm);
            }
            answer.add("channelQC", channel);
            answer.add("promotionGroup", promotions);
            answer.add("posmQRs", posms);
            return Reply.json(answer);
        }
        return Reply.json(JsonNull.INSTANCE);
    }
}
