/*
 * Launcher activity that hands both the intent it was created with and any later intent delivered
 * to the running instance to NotificationHandler.ReadTransition.
 */
package com.lanvato.puzzleheart.andr;

import android.content.Intent;
import android.os.Bundle;

import com.lanvato.packages.helpers.AndroidHelperActivity;
import com.lanvato.packages.helpers.notifications.NotificationHandler;

/**
 * The launcher activity, which a tapped notification opens too.
 */
public class MainActivity extends AndroidHelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationHandler.ReadTransition(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent instead of the launch intent.
        setIntent(intent);
        NotificationHandler.ReadTransition(intent);
    }
}
