/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber.utils.testsuite;

import java.util.Collections;
import java.util.List;

/**
 * The stand-in starts no mediation networks, so both bundle lists are empty.
 */
public class IntegrationReport {
    private static final String VERSION = "stand-in";

    private final String appId;

    IntegrationReport(String appId) {
        this.appId = appId;
    }

    public String getTestSuiteVersion() {
        return VERSION;
    }

    public String getFyberSdkVersion() {
        return VERSION;
    }

    public String getAppID() {
        return appId;
    }

    public String getUserID() {
        return null;
    }

    public boolean isAnnotationsCorrectlyIntegrated() {
        return true;
    }

    public boolean isAnnotationsCompatible() {
        return true;
    }

    public List<MediationBundleInfo> getStartedBundles() {
        return Collections.emptyList();
    }

    public List<MediationBundleInfo> getUnstartedBundles() {
        return Collections.emptyList();
    }
}
