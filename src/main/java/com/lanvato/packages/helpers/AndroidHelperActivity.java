package com.lanvato.packages.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvato.packages.helpers.callbacks.CallbackManager;
import com.lanvato.packages.helpers.callbacks.SuspendResumeCallback;

import org.libsdl.app.SDLActivity;

/**
 * The activity every extension works through: it is the running instance for getActivity(), holds
 * the UI-thread handler and the layout that overlays are added to, and hands its activity results
 * and its pause, resume and destroy to the callbacks added to its CallbackManager.
 */
public class AndroidHelperActivity extends SDLActivity {
    private static AndroidHelperActivity sActivity;

    private Handler mHandler;
    private RelativeLayout mLayout;
    private final CallbackManager mCallbackManager = new CallbackManager();

    public static AndroidHelperActivity getActivity() {
        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        mHandler = new Handler(getMainLooper());
        mLayout = new RelativeLayout(this);
        setContentView(mLayout);
    }

    public Handler GetHandler() {
        return mHandler;
    }

    public ViewGroup GetLayout() {
        return mLayout;
    }

    public CallbackManager GetCallbackManager() {
        return mCallbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCallbackManager.onSuspendResume(SuspendResumeCallback.EventType.RESUME);
    }

    @Override
    protected void onPause() {
        mCallbackManager.onSuspendResume(SuspendResumeCallback.EventType.SUSPEND);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mCallbackManager.onSuspendResume(SuspendResumeCallback.EventType.DESTROY);
        super.onDestroy();
    }
}
