/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

abstract class Requester {
    private final RequestCallback callback;
    private final AdFormat format;

    Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    public void request(Context context) {
        if (!Fyber.isStartedIn(context)) {
            callback.onRequestError(RequestError.SDK_NOT_STARTED);
        } else {
            callback.onAdAvailable(AdActivity.intent(context, format));
        }
    }
}
