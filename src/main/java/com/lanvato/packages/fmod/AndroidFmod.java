/*
 * Ties the native FMOD audio engine to Android audio focus and the activity lifecycle. Loading the
 * class loads the fmod library and builds one shared focus listener, which reports focus loss or
 * gain to native code through nativeAudioLost. AndroidFmodStart initialises FMOD with the helper
 * activity and registers this object for suspend/resume events. From then on, each RESUME requests
 * music-stream focus with that listener, and each SUSPEND or DESTROY abandons focus and tells
 * native code that audio is no longer lost. AndroidFmodStop closes FMOD.
 */
package com.lanvato.packages.fmod;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.lanvato.packages.helpers.AndroidHelperActivity;
import com.lanvato.packages.helpers.callbacks.SuspendResumeCallback;

import org.fmod.FMOD;

class AndroidFmod implements SuspendResumeCallback
{
    static final String TAG = "AndroidFmod";
    boolean bStarted;
    /**
     * One static listener is kept so that the object given to requestAudioFocus is the same one
     * later given to abandonAudioFocus, which matches requests by listener.
     */
    private static AudioManager.OnAudioFocusChangeListener sAfChangeListener;

    static
    {
        System.loadLibrary("fmod");

        sAfChangeListener = new AudioManager.OnAudioFocusChangeListener()
        {
            public void onAudioFocusChange(int focusChange)
            {
                Log.d(TAG, "onAudioFocusChange: " + focusChange + ", thread: " + Thread.currentThread().getName());
                // Every kind of loss, the duck case included, reports lost=true; only
                // AUDIOFOCUS_GAIN reports false, and any other code is ignored.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
                {
                    Log.d(TAG, "Pause music by AUDIOFOCUS_LOSS");
                    nativeAudioLost(true);
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                {
                    Log.d(TAG, "Pause music by AUDIOFOCUS_LOSS_TRANSILENT");
                    nativeAudioLost(true);
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
                {
                    Log.d(TAG, "Lower the volume, keep playing by AUDIOFOCUS_LOSS_TRANSILENT_CAN_DUCK");
                    nativeAudioLost(true);
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
                {
                    Log.d(TAG, "Resume music by AUDIOFOCUS_GAIN");
                    nativeAudioLost(false);
                }
            }
        };
    }

    public void AndroidFmodStart()
    {
        FMOD.init(AndroidHelperActivity.getActivity());
        // Focus is not requested here; onSuspendResume requests it when a RESUME event arrives.
        AndroidHelperActivity.getActivity().GetCallbackManager().addSuspendResumeCallback(this);
    }

    public void AndroidFmodStop()
    {
        FMOD.close();
    }

    public void onSuspendResume(EventType type)
    {
        switch (type)
        {
            case RESUME:
                registerAudioFocusListener(AndroidHelperActivity.getActivity());
                break;
            case SUSPEND:
            case DESTROY:
                unregisterAudioFocusListener(AndroidHelperActivity.getActivity());
                break;
            default:
                break;
        }
    }

    static boolean registerAudioFocusListener(Context c)
    {
        boolean focusResult = true;
        AudioManager audioManager = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(sAfChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            Log.d(TAG, "requestAudioFocus succeed");
        } else
        {
            Log.e(TAG, "requestAudioFocus failed!");
            // Failure is only logged and returned, and onSuspendResume ignores the returned value.
            focusResult = false;
        }

        return focusResult;
    }

    static void unregisterAudioFocusListener(Context c)
    {
        AudioManager audioManager = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.abandonAudioFocus(sAfChangeListener);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            Log.d(TAG, "abandonAudioFocus succeed!");
        } else
        {
            Log.e(TAG, "abandonAudioFocus failed!");
        }
        // Runs whether or not abandoning succeeded, which clears any lost state that an earlier
        // focus-loss callback set.
        nativeAudioLost(false);
    }

    private static native void nativeAudioLost(boolean isLost);
}
