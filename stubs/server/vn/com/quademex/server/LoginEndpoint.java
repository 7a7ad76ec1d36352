// Stand-in for the company's server: POST /Login.ashx with form fields username and password.
// Answers the JSONLogin object (fresh access_token, server_time now, client_time as posted), or,
// for a wrong user or password, a plain-text message that the app shows.
package vn.com.quademex.server;

import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class LoginEndpoint implements Endpoint {
    private final StandInServer server;

    LoginEndpoint(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply answer(Request request) {
        UserStore.User user = server.users().check(request.param("username"), request.param("password"));
        if (user == null) return Reply.text("Sai tên đăng nhập hoặc mật khẩu");
        JsonObject login = new JsonObject();
        login.addProperty("EmployeeId", user.EmployeeId);
        login.addProperty("EmployeeName", user.EmployeeName);
        login.addProperty("LoginName", user.LoginName);
        login.addProperty("EmployeeCode", user.EmployeeCode);
        login.addProperty("client_time", request.param("client_time"));
        login.addProperty("server_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")));
        login.addProperty("SCITimeFlag", user.SCITimeFlag);
        login.addProperty("SCOTimeFlag", user.SCOTimeFlag);
        login.addProperty("AllowCamera", user.AllowCamera);
        login.addProperty("access_token", server.issueToken(user));
        login.addProperty("PositionId", user.PositionId);
        login.addProperty("TypeId", user.TypeId);
        return Reply.json(login);
    }
}
