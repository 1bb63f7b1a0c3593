package com.lanvato.packages.helpers.notifications;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @Test
    public void tokenRefreshStoresFirebasesToken() {
        // Android creates the manifest's providers before the app starts; Robolectric's tests don't.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        AwemFirebaseInstanceIDService.m_Token = "test_token";

        Robolectric.buildService(AwemFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        // Offline, Firebase has issued no token yet: null is stored and handed on as it is.
        assertNull(AwemFirebaseInstanceIDService.m_Token);
        assertNull(PushNotificationsHelper.GetToken());
    }
}
