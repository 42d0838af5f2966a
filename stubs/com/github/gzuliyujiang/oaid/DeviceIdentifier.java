// Stand-in for the OAID library's DeviceIdentifier (com.github.gzuliyujiang.oaid), which is not
// served here: the client id is the device's ANDROID_ID, or where that is missing a random UUID
// kept in the app's preferences, so each call gives the same id.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentifier {
    private static Application application;

    public static void register(Application app) {
        application = app;
    }

    public static String getClientId() {
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = application.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
            id = preferences.getString("client_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("client_id", id).apply();
            }
        }
        return id;
    }
}
