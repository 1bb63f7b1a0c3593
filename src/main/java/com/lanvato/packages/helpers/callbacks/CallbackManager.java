/*
 * Keeps one list of activity-result listeners and one of lifecycle listeners, and passes each
 * event to every listener in its list in the order added. The lists are plain ArrayLists with no
 * duplicate check, so a listener added twice receives each event twice.
 */
package com.lanvato.packages.helpers.callbacks;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's results and lifecycle events on to the extensions that added themselves,
 * in the order they were added.
 */
public class CallbackManager {
    private final List<ActivityResultCallback> activityResultCallbacks = new ArrayList<>();
    private final List<SuspendResumeCallback> suspendResumeCallbacks = new ArrayList<>();

    public void addActivityResultCallback(ActivityResultCallback callback) {
        activityResultCallbacks.add(callback);
    }

    public void addSuspendResumeCallback(SuspendResumeCallback callback) {
        suspendResumeCallbacks.add(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so a callback that adds a callback during dispatch causes no
        // ConcurrentModificationException; the new one first hears the next event.
        for (ActivityResultCallback callback : new ArrayList<>(activityResultCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSuspendResume(SuspendResumeCallback.EventType type) {
        // Same copy as above, for lifecycle events.
        for (SuspendResumeCallback callback : new ArrayList<>(suspendResumeCallbacks)) {
            callback.onSuspendResume(type);
        }
    }
}
