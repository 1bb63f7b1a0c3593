/*
 * Checks that s3eAppsFlyer's setters land in the AppsFlyerProperties singleton, that starting a
 * session stores the dev key, and that event strings are split into key-value maps. TrackedEvents
 * shadows AppsFlyerLib.trackEvent and keeps the map each event is given, keyed by event name.
 * Because that map is static, startActivity clears it before each test.
 */
package com.lanvato.packages.apsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.lanvato.puzzleheart.andr.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eAppsFlyerTest.TrackedEvents.class)
public class s3eAppsFlyerTest {
    /** Records the event values AppsFlyer is given, then lets the SDK track them. */
    @Implements(AppsFlyerLib.class)
    public static class TrackedEvents {
        static final Map<String, Map<String, Object>> events = new HashMap<>();

        @Implementation
        protected void trackEvent(Context context, String eventName, Map<String, Object> values) {
            // A later event with the same name overwrites the map stored for the earlier one.
            events.put(eventName, values);
        }
    }

    private final s3eAppsFlyer appsFlyer = new s3eAppsFlyer();

    @Before
    public void startActivity() {
        // Started first so AndroidHelperActivity.getActivity() has a running instance during each
        // test.
        Robolectric.setupActivity(MainActivity.class);
        TrackedEvents.events.clear();
    }

    @Test
    public void settersReachAppsFlyerAndTheUidIsGiven() {
        AppsFlyerProperties properties = AppsFlyerProperties.getInstance();
        appsFlyer.s3eAppsFlyerSetCurrencyCode("EUR");
        // The empty code comes after EUR, yet the assertion below still expects EUR, so an empty
        // code must leave the stored one in place.
        appsFlyer.s3eAppsFlyerSetCurrencyCode("");
        appsFlyer.s3eAppsFlyerSetCustomerUserID("player-7");
        appsFlyer.s3eAppsFlyerSetCollectAndroidID(false);
        appsFlyer.s3eAppsFlyerSetIsDebug(true);
        appsFlyer.s3eAppsFlyerReportTrackSession();

        assertEquals("EUR", properties.getString(AppsFlyerProperties.CURRENCY_CODE));
        assertEquals("player-7", properties.getString(AppsFlyerProperties.APP_USER_ID));
        // The default passed is true, so reading false shows the setter stored false rather than
        // the key being absent.
        assertFalse(properties.getBoolean(AppsFlyerProperties.COLLECT_ANDROID_ID, true));
        assertTrue(properties.isEnableLog());
        assertFalse(appsFlyer.getAppsFlyerUID().isEmpty());
    }

    @Test
    public void startSessionTracksWithTheGivenKey() {
        // The call returns 0, and of its string arguments only the third is checked, as the stored
        // dev key.
        assertEquals(0, s3eAppsFlyer.s3eAppsFlyerStartSessionImpl(RuntimeEnvironment.getApplication(), "", "dev-key-2", "", ""));
        assertEquals("dev-key-2", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
    }

    @Test
    public void trackEventTakesKeyValuePairs() {
        // Pairing rules shown by the assertions: level|5|score gives {level=5} and drops the
        // unpaired score; a||b gives {a=b}, skipping the empty piece between the pipes; a null
        // string still tracks the event, with an empty map.
        appsFlyer.s3eAppsFlyerTrackEvent("level_up", "level|5|score");
        appsFlyer.s3eAppsFlyerTrackEvent("gap", "a||b");
        appsFlyer.s3eAppsFlyerTrackEvent("plain", null);

        Map<String, Object> levelUp = new HashMap<>();
        levelUp.put("level", "5");
        assertEquals(levelUp, TrackedEvents.events.get("level_up"));
        Map<String, Object> gap = new HashMap<>();
        gap.put("a", "b");
        assertEquals(gap, TrackedEvents.events.get("gap"));
        assertTrue(TrackedEvents.events.get("plain").isEmpty());
    }
}
