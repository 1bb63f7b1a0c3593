/*
 * GetToken fetches the current Firebase Instance ID token on each call; it can be null before a
 * token is generated.
 */
package com.lanvato.packages.helpers.notifications;

import android.app.Activity;

import com.google.firebase.iid.FirebaseInstanceId;

public class PushNotificationsHelper {
    private static final String TAG = "PushNotificationsHelper-GP";

    public static void onCreate(Activity activity) {
    }

    public static String GetToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

}
