/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fyber.ads.interstitials.InterstitialAdCloseReason;

/**
 * The placeholder ad screen: it shows the word "Ad" and, when the user leaves it, returns
 * RESULT_OK with a finished engagement (rewarded video) or a user close (interstitial).
 */
public class AdActivity extends Activity {
    private static final String EXTRA_FORMAT = "AD_FORMAT";

    public static Intent intent(Context context, AdFormat format) {
        return new Intent(context, AdActivity.class).putExtra(EXTRA_FORMAT, format);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Ad");
        setContentView(text);

        Intent result = new Intent();
        if (getIntent().getSerializableExtra(EXTRA_FORMAT) == AdFormat.INTERSTITIAL) {
            result.putExtra("AD_STATUS", InterstitialAdCloseReason.ReasonUserClosedAd);
        } else {
            result.putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED");
        }
        setResult(RESULT_OK, result);
    }
}
