/*
 * Stand-in for the FMOD audio engine's Java side (org.fmod.FMOD), which only holds the context the
 * native audio engine plays through. Only what this project calls: init(Context) and close().
 * The native library that AndroidFmod loads with System.loadLibrary("fmod") is the engine's; under
 * Robolectric, AndroidFmod is instrumented by its shadow of nativeAudioLost, which makes that load a
 * no-op.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context gContext;

    public static void init(Context context) {
        gContext = context.getApplicationContext();
    }

    public static void close() {
        gContext = null;
    }
}
