package vn.com.quademex.umer.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

import vn.com.quademex.umer.controllers.NotifyController;

/**
 * Registers this device with the company's notification service after a login. The push
 * service's own registration token can't be had here: a token made once per install and kept in
 * the "acacyumer" preferences stands for it.
 */
public class MessageServices {

    public static void sendRegistrationToServer(final Context context) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("acacyumer", 0);
        String token = prefs.getString("FCM_TOKEN", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("FCM_TOKEN", token).commit();
        }
        final String fcmToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                new NotifyController(context).RegisterFCMDevice(fcmToken);
            }
        }).start();
    }
}
