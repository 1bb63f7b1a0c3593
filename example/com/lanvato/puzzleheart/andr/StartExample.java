package com.lanvato.puzzleheart.andr;

import android.app.Application;

import com.lanvato.packages.helpers.AndroidHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric's phone, MainApplication then MainActivity, and prints that it is
 * up. The native engine's part is played by the shadows in EngineShadows. Run by the README's start
 * command; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Application application = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("App up: application " + application.getClass().getSimpleName()
                + ", activity " + AndroidHelperActivity.getActivity().getClass().getSimpleName()
                + ", layout " + activity.GetLayout().getClass().getSimpleName()
                + (activity.GetLayout().isAttachedToWindow() ? " on screen" : " not on screen"));
    }
}
