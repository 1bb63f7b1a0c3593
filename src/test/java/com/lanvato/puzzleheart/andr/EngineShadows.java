/*
 * Robolectric uses each nested class in place of the native methods of the class named in its
 * @Implements. Calls into the engine therefore append a readable line to the shared reports list,
 * and nativeSyncRecords answers through the replaceable merge function.
 */
package com.lanvato.puzzleheart.andr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BinaryOperator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native engine's part: shadows of the extensions' native methods (named in
 * robolectric.properties) that record, in order, what the Java side reports to the engine.
 */
public class EngineShadows {
    /**
     * Static and shared by every shadow and test in the run, so tests call reset or clear it
     * before acting.
     */
    public static final List<String> reports = new ArrayList<>();
    /** What the engine's nativeSyncRecords answers for (local, remote). */
    public static BinaryOperator<String> merge = (local, remote) -> local;

    public static void reset() {
        reports.clear();
        // Restores the default that keeps the local value, since a test may have replaced it.
        merge = (local, remote) -> local;
    }

    @Implements(className = "com.lanvato.packages.fmod.AndroidFmod")
    public static class Fmod {
        @Implementation
        protected static void nativeAudioLost(boolean isLost) {
            reports.add("nativeAudioLost " + isLost);
        }
    }

    @Implements(className = "com.lanvato.packages.fyber.s3eFyber")
    public static class Fyber {
        @Implementation
        protected void nativeCallback(int type) {
            // The type is the callback ordinal, giving strings such as "fyber 4" that the Fyber
            // test compares against.
            reports.add("fyber " + type);
        }
    }

    @Implements(className = "com.lanvato.packages.facebook.AndroidFacebook")
    public static class Facebook {
        @Implementation
        protected void LoginCallback(Object session, boolean success) {
            // Only the success flag is recorded; the first argument is ignored.
            reports.add("LoginCallback " + success);
        }

        @Implementation
        protected void DialogCallback(Object dialog, boolean success) {
            reports.add("DialogCallback " + success);
        }

        @Implementation
        protected void RequestCallback(Object request, boolean success) {
            reports.add("RequestCallback " + success);
        }
    }

    /**
     * Named without a package, so it matches a class in the default package.
     */
    @Implements(className = "s3eSaveSyncManager")
    public static class SaveSync {
        @Implementation
        protected void nativeOnSyncFailure() {
            reports.add("nativeOnSyncFailure");
        }

        @Implementation
        protected void nativeOnSyncSuccess() {
            reports.add("nativeOnSyncSuccess");
        }

        @Implementation
        protected String nativeSyncRecords(String local, String remote) {
            reports.add("nativeSyncRecords " + local + " " + remote);
            // Records both inputs, then returns merge's answer; with the default, local "12" and
            // remote "9" give "12".
            return merge.apply(local, remote);
        }
    }
}
