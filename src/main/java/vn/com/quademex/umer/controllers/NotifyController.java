/*
 * Reports Firebase Cloud Messaging events to a remote messaging endpoint: registering the device's
 * token and recording a tap on a notification. Each call builds a URL with the current user's
 * access token from Helper and posts a FUNCTION field. Any exception is only logged, so callers
 * get no failure signal.
 */
package vn.com.quademex.umer.controllers;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.data.AuditContext;
import vn.com.welrinix.library.core.HttpUtils;

public class NotifyController extends AuditContext {

    public NotifyController(Context context) {
        super(context);
    }

    public void RegisterFCMDevice(String fcmToken){
        try {
            // The FCM token and FUNCTION travel in the query string, and FUNCTION is sent again in
            // the posted parameters.
            String url = "https://notify.example/Messenger.ashx?access_token="+Helper.getUser(getContext()).access_token+"&FUNCTION=CHECKFCM&FcmToken="+fcmToken;
            Map<String, String> params = new HashMap<String, String>();
            params.put("FUNCTION","CHECKFCM");
            HttpUtils.post(url, params);

            Log.d("CHECK_MESS","DONE FCM!");

        }
        catch (Exception ex){
            Log.d("CHECK_MESS",ex.toString());
        }

    }

    public void ReceiveNotifyTap(String notiGuidId){
        try {
            // The tapped notification is identified by its NotiGuidId in the query string.
            String url = "https://notify.example/Messenger.ashx?access_token="+Helper.getUser(getContext()).access_token+"&FUNCTION=FCMTAP&NotiGuidId="+notiGuidId;
            Map<String, String> params = new HashMap<String, String>();
            params.put("FUNCTION","FCMTAP");
            HttpUtils.post(url, params);

            Log.d("CHECK_MESS","DONE VIEW FCM!");

        }
        catch (Exception ex){
            Log.d("CHECK_MESS",ex.toString());
        }

    }
}
