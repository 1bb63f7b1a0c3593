/*
 * Stand-in for the Fyber ad SDK (an ad service, not reachable here): only the members this project
 * calls. Started with Fyber.with(...).start(), requests answer with an Intent for a placeholder ad
 * screen (AdActivity); before that, with a request error.
 */
package com.fyber.utils;

public class FyberLogger {
    /** The stand-in logs nothing of its own. */
    public static void enableLogging(boolean enabled) {
    }
}
