/*
 * Receives Firebase Instance ID token refreshes, logs each new token, stores it in m_Token and
 * hands it to AppsFlyer as the uninstall-tracking token.
 */
package com.lanvato.packages.helpers.notifications;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class AwemFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "AwemFirebaseInstanceIDService";

    /**
     * Written from onTokenRefresh and shared process-wide; it reads "test_token" until the first
     * refresh arrives.
     */
    public static String m_Token = "test_token";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        m_Token = token;
    }
}
