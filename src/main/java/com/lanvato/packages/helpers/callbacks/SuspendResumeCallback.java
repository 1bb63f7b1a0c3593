package com.lanvato.packages.helpers.callbacks;

/**
 * Receives the pause, resume and destroy of AndroidHelperActivity once added to its
 * CallbackManager.
 */
public interface SuspendResumeCallback {
    enum EventType {
        RESUME,
        SUSPEND,
        DESTROY
    }

    void onSuspendResume(EventType type);
}
