package vn.com.quademex.umer.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.URLs;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Sends the typed user name and password to the login handler. The reply, a JSONLogin object, is
 * kept in the "acacyumer" preferences under the key "acacyumer", where Helper.getUser reads it.
 * The receiver always gets result code 1000 with progress 100, and the message under "error" when
 * the login is refused or the server can't be reached.
 */
public class LoginService extends IntentService {

    public LoginService() {
        super("LoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String error = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", intent.getStringExtra("username"));
            params.put("password", intent.getStringExtra("password"));
            String resJson = HttpUtils.post(URLs.LOGIN, params);
            if (StringUtils.IsNullOrWhiteSpace(resJson)) {
                error = "Không kết nối được máy chủ, vui lòng thử lại.";
            } else if (!Utility.isJSONValid(resJson)) {
                error = resJson.trim();
            } else {
                JSONLogin user = new JSONLogin();
                user.bindFrom(new JSONObject(resJson));
                if (user.access_token == null || user.LoginName == null) {
                    error = "Đăng nhập không thành công.";
                } else {
                    getSharedPreferences("acacyumer", 0).edit().putString("acacyumer", resJson.trim()).commit();
                }
            }
        } catch (Exception ex) {
            error = "Error: Vui lòng kiểm tra kết nối và thử lại. [" + ex.getMessage() + "]";
        }
        Bundle bundle = new Bundle();
        bundle.putInt("progress", 100);
        bundle.putString("error", error);
        receiver.send(1000, bundle);
    }
}
