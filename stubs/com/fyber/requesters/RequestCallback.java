/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat adFormat);

    void onRequestError(RequestError requestError);
}
