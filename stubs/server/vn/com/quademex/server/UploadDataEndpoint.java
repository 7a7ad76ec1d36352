// Stand-in for the company's server: POST /UploadData2021.ashx and the pipeline's
// /UploadData?FUNCTION=<F> (UploadDataService2021; UploadImageCloudService2021's CLOUDLOG). The
// form carries access_token and FUNCTION (the pipeline also has them in the query and the
// Authorization header) and one file part holding a JSON array of rows. Each upload is kept with
// its user (server.uploads()). The answer is a ResponseModel: 200 with the number of rows received,
// 400 when a part is not a JSON array, 401 for an unknown token.
package vn.com.quademex.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UploadDataEndpoint implements Endpoint {
    static final String BAD_TOKEN = "Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại.";
    private final StandInServer server;

    UploadDataEndpoint(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply answer(Request request) {
        UserStore.User user = server.userFor(request);
        if (user == null) return model(401, BAD_TOKEN);
        String function = request.param("FUNCTION");
        int rows = 0;
        for (Request.FilePart part : request.files()) {
            JsonElement json;
            try {
                json = JsonParser.parseString(new String(part.bytes(), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                json = null;
            }
            if (json == null || !json.isJsonArray()) return model(400, "Dữ liệu " + function + " không hợp lệ");
            rows += json.getAsJsonArray().size();
        }
        server.uploads().add(request, user);
        return model(200, "Đã nhận " + rows + " dòng " + function);
    }

    /** {"StatusCode":..,"Content":..,"Data":null}, sent with HTTP 200. */
    static Reply model(int status, String content) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("StatusCode", status);
        model.put("Content", content);
        model.put("Data", null);
        return new Reply(200, "application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().create().toJson(model).getBytes(StandardCharsets.UTF_8));
    }
}
