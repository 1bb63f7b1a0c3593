/*
 * Exercises s3eFyber's rewarded video and interstitial flows on a Robolectric MainActivity, with
 * the engine's native callback replaced by EngineShadows so each report arrives as a "fyber N"
 * string. Ads are shown by starting an activity for result. The tests either run the ad screen or
 * hand back a built result, idle the main looper and compare the ordered reports. start() must run
 * first for anything but a failed fetch, and it drops the reports its own start-up produced.
 */
package com.lanvato.packages.fyber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fyber.ads.AdActivity;
import com.lanvato.puzzleheart.andr.EngineShadows;
import com.lanvato.puzzleheart.andr.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class s3eFyberTest {
    // s3eFyberCallback ordinals
    private static final String SHOW = "fyber 0", FAILED_TO_SHOW = "fyber 3", AVAILABLE = "fyber 4",
            FAILED_TO_FETCH = "fyber 5", COMPLETE = "fyber 8", INCOMPLETE = "fyber 9",
            INTERSTITIAL_AVAILABLE = "fyber 10", INTERSTITIAL_CLOSE = "fyber 13";

    private final s3eFyber fyber = new s3eFyber();
    private ShadowActivity activity;

    @Before
    public void startActivity() {
        activity = shadowOf(Robolectric.setupActivity(MainActivity.class));
        // Also restores the default merge, and clears reports left in the shared static list by
        // earlier tests.
        EngineShadows.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        fyber.s3eFyberStart("app-id", "token");
        idle();
        EngineShadows.reports.clear();
    }

    /** Shows the rewarded video and returns the started ad screen's intent. */
    private Intent showRewarded() {
        fyber.s3eFyberFetchRewarded();
        fyber.s3eFyberShowRewarded();
        idle();
        // Consumes the started intent, so each call to this helper checks the next ad screen in
        // order.
        ShadowActivity.IntentForResult ad = activity.getNextStartedActivityForResult();
        assertEquals(s3eFyber.REWARDED_VIDEO_REQUEST_CODE, ad.requestCode);
        return ad.intent;
    }

    @Test
    public void rewardedVideoIsFetchedShownAndItsEndReachesTheEngine() {
        fyber.s3eFyberFetchRewarded();
        idle();
        // Without a prior start, a fetch fails straight away with a single failed-to-fetch report.
        assertEquals(Arrays.asList(FAILED_TO_FETCH), EngineShadows.reports);

        start();
        Intent ad = showRewarded();
        // The placeholder ad screen runs and closes; its result comes back to the helper activity,
        // and the next fetch starts (on the UI thread, at once) before the end is reported.
        ShadowActivity adScreen = shadowOf(Robolectric.buildActivity(AdActivity.class, ad).setup().get());
        // Hands the ad screen's own result code and intent back, as if the system returned them.
        activity.receiveResult(ad, adScreen.getResultCode(), adScreen.getResultIntent());
        idle();

        assertEquals(Arrays.asList(AVAILABLE, SHOW, AVAILABLE, COMPLETE), EngineShadows.reports);
    }

    @Test
    public void engagementStatusAndResultCodeChooseTheReport() {
        start();
        // Each row pairs an ENGAGEMENT_STATUS extra with the report it must produce after the
        // refetch's AVAILABLE; for example, CLOSE_ABORTED gives AVAILABLE, then INCOMPLETE.
        String[][] cases = {{"CLOSE_ABORTED", INCOMPLETE}, {"ERROR", FAILED_TO_SHOW}};
        for (String[] c : cases) {
            Intent ad = showRewarded();
            EngineShadows.reports.clear();
            activity.receiveResult(ad, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", c[0]));
            idle();
            assertEquals(Arrays.asList(AVAILABLE, c[1]), EngineShadows.reports);
        }

        Intent ad = showRewarded();
        EngineShadows.reports.clear();
        activity.receiveResult(ad, Activity.RESULT_CANCELED, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        idle();
        // A cancelled result reports nothing, not even a new fetch, whatever the status extra
        // says.
        assertEquals(Arrays.asList(), EngineShadows.reports);
    }

    @Test
    public void interstitialIsRequestedShownAndItsCloseRequestsAgain() {
        start();
        fyber.s3eFyberRequestInterstitial();
        fyber.s3eFyberShowInterstitial();
        idle();
        ShadowActivity.IntentForResult ad = activity.getNextStartedActivityForResult();
        assertEquals(s3eFyber.INTERSTITIAL_REQUEST_CODE, ad.requestCode);

        ShadowActivity adScreen = shadowOf(Robolectric.buildActivity(AdActivity.class, ad.intent).setup().get());
        activity.receiveResult(ad.intent, adScreen.getResultCode(), adScreen.getResultIntent());
        idle();

        // The first INTERSTITIAL_AVAILABLE comes from the request and the second from the new
        // request on close, which is reported before the close itself.
        assertEquals(Arrays.asList(INTERSTITIAL_AVAILABLE, INTERSTITIAL_AVAILABLE, INTERSTITIAL_CLOSE), EngineShadows.reports);
    }
}
