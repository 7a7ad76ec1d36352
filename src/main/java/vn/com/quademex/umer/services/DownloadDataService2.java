/*
 * onHandleIntent runs on the IntentService worker thread. It posts the stored user's access token
 * with FUNCTION CHECKVERSION and broadcasts once per intent, sending 0 when anything fails.
 */
package vn.com.quademex.umer.services;

import android.app.IntentService;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.welrinix.library.core.HttpUtils;

/**
 * Asks the server for the data version and broadcasts it on
 * "action.quademex.download_data_versioncode".
 */
public class DownloadDataService2 extends IntentService {
    public DownloadDataService2() {
        super("DownloadDataService");
    }

    public void send(Integer version)
    {
        Intent in = new Intent("action.quademex.download_data_versioncode");
        // DOWNLOAD is always 100. VERSION is added whenever a value is passed.
        in.putExtra("DOWNLOAD", 100);
        if(version != null)
            in.putExtra("VERSION", version);
        sendBroadcast(in);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Integer value = 0;
        try {
            JSONLogin user = Helper.getUser(this);
            Map<String, String> data = new HashMap<>();
            data.put("access_token", user.access_token);
            data.put("FUNCTION", "CHECKVERSION");
            String result = HttpUtils.post("https://api.example/DownloadData2018.ashx", data);
            // The first nine characters of the reply are parsed as the version, so a reply
            // starting "123456789" gives 123456789. Any exception, including a shorter reply or
            // non-digits, gives 0.
            String version = result.substring(0,9);
            value = Integer.parseInt(version);
        } catch (Exception e) {
            value = 0;
        }
        send(value);
    }
}
