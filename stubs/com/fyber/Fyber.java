/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber;

import android.app.Activity;
import android.content.Context;

public class Fyber {
    private static Fyber sStarted;

    private final String appId;
    private final Context application;

    private Fyber(String appId, Activity activity) {
        this.appId = appId;
        this.application = activity.getApplicationContext();
    }

    public static Fyber with(String appId, Activity activity) {
        if (appId == null || appId.isEmpty() || activity == null) {
            throw new IllegalArgumentException("Fyber needs an app id and an activity");
        }
        return new Fyber(appId, activity);
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public Fyber start() {
        sStarted = this;
        return this;
    }

    public Fyber notifyUserOnCompletion(boolean notify) {
        return this;
    }

    /** The instance that was started last, or null before any start. */
    public static Fyber getStarted() {
        return sStarted;
    }

    /** Whether Fyber was started in this app (a start holds for its app's process only). */
    public static boolean isStartedIn(Context context) {
        return sStarted != null && sStarted.application == context.getApplicationContext();
    }

    public String getAppId() {
        return appId;
    }
}
