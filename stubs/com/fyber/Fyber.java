/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber;

import android.app.Activity;

public class Fyber {
    private static Fyber sStarted;

    private final String appId;
    private String securityToken;
    private boolean notifyUserOnCompletion = true;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        if (appId == null || appId.isEmpty() || activity == null) {
            throw new IllegalArgumentException("Fyber needs an app id and an activity");
        }
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Fyber start() {
        sStarted = this;
        return this;
    }

    public Fyber notifyUserOnCompletion(boolean notify) {
        notifyUserOnCompletion = notify;
        return this;
    }

    /** The instance that was started last, or null before any start. */
    public static Fyber getStarted() {
        return sStarted;
    }

    public String getAppId() {
        return appId;
    }
}
