/*
 * Drives MainActivity through its lifecycle with an AndroidFmod started and calls the app's
 * audio-focus listener with a loss, a gain and a duckable loss, then stops everything. It checks
 * three things: focus is requested for full gain, the same listener is handed back when focus is
 * abandoned, and the engine receives exactly six nativeAudioLost reports in a fixed order.
 */
package com.lanvato.packages.fmod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.lanvato.puzzleheart.andr.EngineShadows;
import com.lanvato.puzzleheart.andr.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidFmodTest {
    @Test
    public void audioFocusFollowsTheActivityAndFocusChangesReachTheEngine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAudioManager audio = shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE));
        // Cleared after setup, so the reports checked at the end come only from the start of
        // AndroidFmod onward.
        EngineShadows.reset();
        AndroidFmod fmod = new AndroidFmod();
        fmod.AndroidFmodStart();

        controller.pause();
        controller.resume();
        // The listener of the most recent focus request; the test calls it directly, as the system
        // would.
        AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        controller.pause().stop().destroy();
        fmod.AndroidFmodStop();

        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
        assertEquals(listener, audio.getLastAbandonedAudioFocusListener());
        assertEquals(Arrays.asList("nativeAudioLost false", "nativeAudioLost true", "nativeAudioLost false",
                "nativeAudioLost true", "nativeAudioLost false", "nativeAudioLost false"), EngineShadows.reports);
    }
}
