package com.lanvato.packages.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class AndroidHelper {
    private static final String PREFS_NAME = "AndroidHelper";
    private static final String DEVICE_UID_KEY = "DeviceUID";

    /**
     * The device's Settings.Secure.ANDROID_ID, or null where the system has none.
     */
    public static String AndroidGetAndroidIDImpl(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random UUID made on the first call and kept in the app's preferences, so every later call
     * returns the same value until the app's data is cleared.
     */
    public static String AndroidGetDeviceUIDImpl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(DEVICE_UID_KEY, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_UID_KEY, uid).apply();
        }
        return uid;
    }
}
