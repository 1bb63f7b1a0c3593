/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber.utils.testsuite;

import com.fyber.Fyber;

/**
 * Reports what the last start was given; fails when nothing was started.
 */
public class IntegrationAnalyzer {
    public enum FailReason {
        SDK_NOT_STARTED("The Fyber SDK has not been started");

        private final String message;

        FailReason(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static void analyze(IntegrationAnalysisListener listener) {
        Fyber started = Fyber.getStarted();
        if (started == null) {
            listener.onAnalysisFailed(FailReason.SDK_NOT_STARTED);
        } else {
            listener.onAnalysisSucceeded(new IntegrationReport(started.getAppId()));
        }
    }
}
