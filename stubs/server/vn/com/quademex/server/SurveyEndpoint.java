// Stand-in for the company's server: POST /CheckSurveyAnswer.ashx (FUNCTION=CHECKSURVEY,
// ShiftCode). Answers, as bare text, how many answers to that shift's survey the token's user has
// given, counted in stubs/data/surveys.json (the survey itself is a web page of the server); -1
// for an unknown token.
package vn.com.quademex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class SurveyEndpoint implements Endpoint {
    private final StandInServer server;

    SurveyEndpoint(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply answer(Request request) throws Exception {
        UserStore.User user = server.userFor(request);
        if (user == null) return Reply.text("-1");
        Path file = Path.of(System.getProperty("umer.server.data", "stubs/data"), "surveys.json");
        int count = 0;
        for (JsonElement e : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject answer = e.getAsJsonObject();
            if (answer.get("LoginName").getAsString().equalsIgnoreCase(user.LoginName)
                    && answer.get("ShiftCode").getAsString().equals(request.param("ShiftCode"))) count++;
        }
        return Reply.text(String.valueOf(count));
    }
}
