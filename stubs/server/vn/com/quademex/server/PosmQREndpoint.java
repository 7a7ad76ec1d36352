// Stand-in for the company's server: POST /PosmQRInfo.ashx, the POSM QR service, by FUNCTION:
//   GET_POSM_QR (qrcode): the code's row of stubs/data/posmqr.json as Content
//     {"posmQR":{...},"posmShopResult":{"ShopId","PosmDate":today},"viewPosmResultDetails":[]};
//   CONFIRM_POSM_QR (file part: JSON array of one PosmQR): the code now belongs to the posted ShopId;
//   UPDATE_SHOP_QR (shopId, qrCode): the user's shop gets the code (403 for another's shop);
//   UPDATE_LOC (shopId, Lat, Lng, Acc): the visit's position.
// The last three are kept in server.uploads(). Answers are the envelope {StatusCode, Content}
// (HTTP 200); an unknown code is 404, an unknown token 401.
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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PosmQREndpoint implements Endpoint {
    private final StandInServer server;
    private final Map<String, JsonObject> codes = new ConcurrentHashMap<>();

    PosmQREndpoint(StandInServer server) {
        this.server = server;
        Path file = Path.of(System.getProperty("umer.server.data", "stubs/data"), "posmqr.json");
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray()) {
                codes.put(e.getAsJsonObject().get("QRCode").getAsString(), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Reply answer(Request request) {
        UserStore.User user = server.userFor(request);
        if (user == null) return envelope(401, "Phiên đăng nhập không hợp lệ");
        String function = String.valueOf(request.param("FUNCTION"));
        switch (function) {
            case "GET_POSM_QR": {
                JsonObject qr = codes.get(String.valueOf(request.param("qrcode")));
                if (qr == null) return envelope(404, "Không tìm thấy QR Code");
                JsonObject shopResult = new JsonObject();
                shopResult.addProperty("ShopId", qr.get("ShopId").getAsLong());
                shopResult.addProperty("PosmDate", Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
                JsonObject content = new JsonObject();
                content.add("posmQR", qr.deepCopy());
                content.add("posmShopResult", shopResult);
                content.add("viewPosmResultDetails", new JsonArray());
                return envelope(200, content);
            }
            case "CONFIRM_POSM_QR": {
                if (request.files().isEmpty()) return envelope(400, "Thiếu thông tin QR POSM");
                JsonObject posted = JsonParser.parseString(new String(request.files().get(0).bytes(), StandardCharsets.UTF_8))
                        .getAsJsonArray().get(0).getAsJsonObject();
                JsonObject qr = codes.get(posted.get("QRCode").getAsString());
                if (qr == null) return envelope(404, "Không tìm thấy QR Code");
                qr.add("ShopId", posted.get("ShopId"));
                break;
            }
            case "UPDATE_SHOP_QR":
                if (user.Shops.stream().noneMatch(id -> String.valueOf(id).equals(request.param("shopId")))) {
                    return envelope(403, "Cửa hàng không thuộc nhân viên");
                }
                break;
            case "UPDATE_LOC":
                break;
            default:
                return envelope(400, "FUNCTION không hợp lệ: " + function);
        }
        server.uploads().add(request, user);
        return envelope(200, "OK");
    }

    private static Reply envelope(int status, Object content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("StatusCode", status);
        if (content instanceof JsonElement) reply.add("Content", (JsonElement) content);
        else reply.addProperty("Content", (String) content);
        return Reply.json(reply);
    }
}
