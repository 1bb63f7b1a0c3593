/*
 * On process start, begins an AppsFlyer session keyed by the device's Android id and device UID
 * with USD as the currency, then initializes OneSignal.
 */
package com.lanvato.puzzleheart.andr;

import android.support.multidex.MultiDexApplication;

import com.lanvato.packages.apsflyer.s3eAppsFlyer;
import com.lanvato.packages.helpers.AndroidHelper;
import com.lanvato.packages.one_signal.AndroidOneSignal;

public class MainApplication extends MultiDexApplication {

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        String androidId = AndroidHelper.AndroidGetAndroidIDImpl(getApplicationContext());
        String currency = "USD";
        String userId = AndroidHelper.AndroidGetDeviceUIDImpl(getApplicationContext());
        // Runs in Application.onCreate, so both SDKs start before any activity is created.
        s3eAppsFlyer.s3eAppsFlyerStartSessionImpl(this, androidId, AF_DEV_KEY, currency, userId);

        AndroidOneSignal.InitializeOneSignal(this);

    }
}
