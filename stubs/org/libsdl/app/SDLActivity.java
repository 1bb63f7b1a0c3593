/*
 * Stand-in for SDL's SDLActivity, the native engine's host activity (the engine itself is not in
 * this repository). Only what this project calls: it is an Activity, and getContext() gives the
 * running instance.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class SDLActivity extends Activity {
    protected static SDLActivity mSingleton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
    }

    public static Context getContext() {
        return mSingleton;
    }
}
