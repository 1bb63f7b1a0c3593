/*
 * Checks what starting the app sets up. The Robolectric application is MainApplication, the
 * AppsFlyer properties hold the device UID, currency and dev key it was given, and a set-up
 * MainActivity is the activity that AndroidHelperActivity hands out.
 */
package com.lanvato.puzzleheart.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appsflyer.AppsFlyerProperties;
import com.lanvato.packages.helpers.AndroidHelper;
import com.lanvato.packages.helpers.AndroidHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsTrackingAndMainActivityIsTheHelperActivity() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MainApplication);

        // MainApplication handed AppsFlyer the device UID (stable across calls), USD and the dev key.
        AppsFlyerProperties appsFlyer = AppsFlyerProperties.getInstance();
        // Computing the UID again must give the value stored at start-up, so
        // AndroidGetDeviceUIDImpl returns the same value on each call.
        assertEquals(AndroidHelper.AndroidGetDeviceUIDImpl(application), appsFlyer.getString(AppsFlyerProperties.APP_USER_ID));
        assertEquals("USD", appsFlyer.getString(AppsFlyerProperties.CURRENCY_CODE));
        assertEquals("YOUR_APPSFLYER_DEV_KEY", appsFlyer.getString(AppsFlyerProperties.AF_KEY));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertSame(activity, AndroidHelperActivity.getActivity());
    }
}
