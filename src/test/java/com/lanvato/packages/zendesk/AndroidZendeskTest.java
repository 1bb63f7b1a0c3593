/*
 * Tests AndroidZendesk against the Zendesk SDK on a Robolectric MainActivity. Each test first
 * initializes the SDK and sets the info strings (tags, a custom field value, the request subject,
 * a user name and an id). It then opens a support screen and checks the started activity's intent
 * and its RequestUiConfig. GetNumNewAnswers is checked to return the count from the previous
 * fetch, not from the one it starts.
 */
package com.lanvato.packages.zendesk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvato.puzzleheart.andr.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import zendesk.core.AnonymousIdentity;
import zendesk.core.UiConfig;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.request.RequestUiConfig;
import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidZendeskTest {
    private final AndroidZendesk zendesk = new AndroidZendesk();
    private MainActivity activity;

    @Before
    public void startAndInitialize() {
        activity = Robolectric.setupActivity(MainActivity.class);
        zendesk.InitializeZendesk();
        // The empty name leaves the identity with its default name, and the last argument is used
        // to build the identity's email.
        zendesk.SetInfoStrings(new String[]{"android", "v1"}, "level 12", "Help", "", "1234");
    }

    private RequestUiConfig startedScreen(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Consumes the next started activity, checks its screen class and reads the first UiConfig
        // in the configs extra as the request config.
        return (RequestUiConfig) ((UiConfig[]) intent.getSerializableExtra(UiConfig.EXTRA_CONFIGS))[0];
    }

    private String file(String name, boolean exists) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        if (exists) {
            try (FileWriter writer = new FileWriter(file)) {
                // Only files written here exist on disk; when exists is false, the returned path
                // points to nothing.
                writer.write("log");
            }
        }
        return file.getPath();
    }

    @Test
    public void helpCenterOpensWithTheIdentityAndRequestConfig() {
        zendesk.LaunchHelpCenter(new String[0]);

        AnonymousIdentity identity = (AnonymousIdentity) Zendesk.INSTANCE.getIdentity();
        assertEquals("Puzzle Heart", identity.getName());
        assertEquals("1234@example.com", identity.getEmail());
        // Peeked rather than taken, so that startedScreen can still consume the same intent below.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertArrayEquals(new long[]{360000036714L}, intent.getLongArrayExtra(HelpCenterActivity.EXTRA_CATEGORY_IDS));
        RequestUiConfig config = startedScreen(HelpCenterActivity.class);
        assertEquals(Arrays.asList("android", "v1"), config.tags);
        assertEquals("Help", config.requestSubject);
        // The custom field carries the second SetInfoStrings argument.
        assertEquals(Long.valueOf(360004604154L), config.customFields.get(0).getId());
        assertEquals("level 12", config.customFields.get(0).getValue());
    }

    @Test
    public void newRequestAttachesTheFilesThatUpload() throws IOException {
        // A non-empty name replaces the default identity name.
        zendesk.SetInfoStrings(new String[0], "", "Help", "Ann", "1234");
        assertEquals("Ann", ((AnonymousIdentity) Zendesk.INSTANCE.getIdentity()).getName());

        String log = file("log.txt", true);
        zendesk.CreateRequest(new String[]{log, file("missing.txt", false)}, 0);
        // With 0 as the second argument, no file is attached, not even the one that exists.
        assertEquals(Collections.emptyList(), startedScreen(RequestActivity.class).files);

        zendesk.CreateRequest(new String[]{log, file("missing.txt", false)}, 2);
        // With 2, the existing log is attached and the missing file is left out.
        assertEquals(Arrays.asList(new File(log)), startedScreen(RequestActivity.class).files);
    }

    @Test
    public void openRequestsShowTheRequestList() {
        zendesk.ShowOpenRequests(new String[0]);
        assertEquals("Help", startedScreen(RequestListActivity.class).requestSubject);
    }

    @Test
    public void newAnswersAreCountedOneFetchBehind() {
        // Two requests with 2 and 1 unread updates, so a finished fetch counts 2 + 1 = 3.
        Support.INSTANCE.provider().requestProvider().setRequestUpdate("r1", 2);
        Support.INSTANCE.provider().requestProvider().setRequestUpdate("r2", 1);

        assertEquals(0, zendesk.GetNumNewAnswers());
        assertEquals(0, zendesk.GetNumNewAnswers()); // the first fetch is still under way
        // Idling delivers the first fetch's result, which the next call returns.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, zendesk.GetNumNewAnswers());
    }
}
