/*
 * Tests s3eSaveSyncManager, the engine's bridge to Amazon Cognito Sync datasets, on a Robolectric
 * MainActivity with no network. Init must succeed before dataset calls do anything; after it,
 * values and whole files (as Base64) are stored in named datasets and logins keep a provider
 * token. Synchronizing starts in the background and is polled through IsLastSyncFinished and
 * IsLastSyncSuccess. The sync callback is also called by hand to check conflict resolution and
 * which success ends a pending sync, with the engine's reports and merge supplied by
 * EngineShadows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.regions.Regions;
import com.lanvato.puzzleheart.andr.EngineShadows;
import com.lanvato.puzzleheart.andr.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class s3eSaveSyncManagerTest {
    private static final String POOL = "us-east-1:00000000-0000-0000-0000-000000000000";

    private final s3eSaveSyncManager sync = new s3eSaveSyncManager();
    private MainActivity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Clears the reports and restores the local-wins merge that an earlier test may have
        // changed.
        EngineShadows.reset();
    }

    private File file(String name) {
        return new File(activity.getFilesDir(), name);
    }

    private Record record(String key, String value) {
        return new Record.Builder(key).value(value).build();
    }

    private void waitForSyncEnd() throws InterruptedException {
        // Polls up to 600 times at 50 ms, about 30 seconds, and idles the main looper each round
        // so callbacks posted there run; on timeout it returns quietly and the assertions that
        // follow fail.
        for (int i = 0; i < 600 && sync.s3eSSM_IsLastSyncFinished() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void valuesAreStoredInADatasetOnceInitialized() {
        // Before Init, a set is refused with 0 and a get answers an empty string.
        assertEquals(0, sync.s3eSSM_SetValueToDataset("save", "level", "12"));
        assertEquals("", sync.s3eSSM_GetValueFromDataset("save", "level"));

        assertEquals(1, sync.s3eSSM_Init(POOL));
        sync.s3eSSM_SetValueToDataset("save", "level", "12");
        sync.s3eSSM_SetValueToDataset("save", "coins", "300");

        assertEquals("12", sync.s3eSSM_GetValueFromDataset("save", "level"));
        assertEquals(2, sync.s3eSSM_GetDatasetRecordsCount("save"));
        // Keys come back joined by | in no fixed order, so they are sorted before comparing.
        assertEquals(Arrays.asList("coins", "level"), Arrays.asList(sync.s3eSSM_GetKeysFromDataset("save").split("\\|")).stream().sorted().toList());
        assertEquals("", sync.s3eSSM_GetSyncUserId()); // offline: no identity
    }

    @Test
    public void filesGoIntoADatasetAndBackOut() throws Exception {
        sync.s3eSSM_Init(POOL);
        byte[] bytes = "a save file, a save file, a save file".getBytes();
        Files.write(file("save.dat").toPath(), bytes);

        assertEquals(1, sync.s3eSSM_LoadFileDataToDataset("files", "save", file("save.dat").getPath()));
        // The value is Base64: the 37-byte file makes 13 groups of three bytes, giving 52
        // characters, a multiple of 4.
        assertEquals(0, sync.s3eSSM_GetValueFromDataset("files", "save").length() % 4);
        assertEquals(1, sync.s3eSSM_SaveFileDataFromDataset("files", "save", file("copy.dat").getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(file("copy.dat").toPath()));

        // Encoding and then decoding returns the same bytes without going through a dataset.
        String encoded = sync.s3eSSM_encodeBase64StringFromFile(file("save.dat").getPath());
        assertEquals(1, sync.s3eSSM_decodeBase64StringToFile(encoded, file("decoded.dat").getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(file("decoded.dat").toPath()));
    }

    @Test
    public void missingFilesFailAndAnEmptyValueDeletesTheTarget() throws Exception {
        Files.write(file("old.dat").toPath(), new byte[]{1, 2, 3});
        assertEquals(0, sync.s3eSSM_SaveFileDataFromDataset("files", "save", file("old.dat").getPath()));
        assertTrue(file("old.dat").exists()); // no client yet: the local save stays

        sync.s3eSSM_Init(POOL);
        assertEquals(0, sync.s3eSSM_LoadFileDataToDataset("files", "save", ""));
        assertEquals(0, sync.s3eSSM_LoadFileDataToDataset("files", "save", file("missing.dat").getPath()));
        // A file that cannot be read is reported as the string "0", not as an empty string.
        assertEquals("0", sync.s3eSSM_encodeBase64StringFromFile(file("missing.dat").getPath()));

        sync.s3eSSM_SetValueToDataset("files", "empty", "");
        // An empty stored value counts as success and deletes the target file instead of writing
        // an empty one.
        assertEquals(1, sync.s3eSSM_SaveFileDataFromDataset("files", "empty", file("old.dat").getPath()));
        assertFalse(file("old.dat").exists());
    }

    @Test
    public void loginKeepsOnlyTheFacebookTokenAndLogoutEndsTheSession() {
        sync.s3eSSM_Init(POOL);
        sync.s3eSSM_SetLogin("graph.facebook.com", "fb-token");
        assertEquals("fb-token", sync.s3eSSM_GetProviderToken());
        sync.s3eSSM_SetLogin("accounts.google.com", "g-token");
        // Any provider other than the one kept clears the stored token rather than storing the new
        // one.
        assertEquals("", sync.s3eSSM_GetProviderToken());

        sync.s3eSSM_Logout();
        assertEquals("", sync.s3eSSM_GetProviderToken());
        // After Logout, dataset writes are refused just as before Init.
        assertEquals(0, sync.s3eSSM_SetValueToDataset("save", "level", "1"));
    }

    @Test
    public void synchronizeEndsInTheSdksFailureOffline() throws InterruptedException {
        sync.s3eSSM_Init(POOL);
        // A return of 1 only means the sync was started; its outcome is read after waitForSyncEnd.
        assertEquals(1, sync.s3eSSM_SynchronizeDataset("save", true));
        waitForSyncEnd();

        assertEquals(1, sync.s3eSSM_IsLastSyncFinished());
        assertEquals(0, sync.s3eSSM_IsLastSyncSuccess());
        // Exactly one report: the failure, with no success.
        assertEquals(Collections.singletonList("nativeOnSyncFailure"), EngineShadows.reports);
    }

    @Test
    public void syncCallbackRules() throws InterruptedException {
        sync.s3eSSM_Init(POOL);
        // A separate CognitoSyncManager on the same pool opens the dataset that is handed to the
        // callbacks below.
        Dataset dataset = new CognitoSyncManager(activity, Regions.US_EAST_1,
                new CognitoCachingCredentialsProvider(activity, POOL, Regions.US_EAST_1)).openOrCreateDataset("save");

        // Server preferred: the remote record wins.
        sync.s3eSSM_SynchronizeDataset("save", true);
        waitForSyncEnd();
        // SyncConflict takes the remote record first, so here remote is "9" and local is "12";
        // with the server preferred, 9 is kept.
        sync.syncCallback.onConflict(dataset, Collections.singletonList(new SyncConflict(record("level", "9"), record("level", "12"))));
        assertEquals("9", dataset.get("level"));

        // Otherwise the engine merges local and remote.
        sync.s3eSSM_SynchronizeDataset("save", false);
        waitForSyncEnd();
        EngineShadows.merge = (local, remote) -> local + "+" + remote;
        sync.syncCallback.onConflict(dataset, Collections.singletonList(new SyncConflict(record("level", "9"), record("level", "12"))));
        // The engine merge gets local, then remote, so "12" and "9" become "12+9", which is
        // stored.
        assertEquals("12+9", dataset.get("level"));

        // A success for another dataset leaves the started sync pending; its own ends it. (The
        // sync started here fails in the background too, but only after its network lookup.)
        EngineShadows.reports.clear();
        Dataset other = new CognitoSyncManager(activity, Regions.US_EAST_1,
                new CognitoCachingCredentialsProvider(activity, POOL, Regions.US_EAST_1)).openOrCreateDataset("other");
        sync.s3eSSM_SynchronizeDataset("save", true);
        sync.syncCallback.onSuccess(other, Collections.emptyList());
        // Read before the matching success, since that call ends the pending sync.
        int finishedAfterOther = sync.s3eSSM_IsLastSyncFinished();
        sync.syncCallback.onSuccess(dataset, Collections.emptyList());
        assertEquals(0, finishedAfterOther);
        assertEquals(1, sync.s3eSSM_IsLastSyncFinished());
        assertEquals(1, sync.s3eSSM_IsLastSyncSuccess());
        // Both onSuccess calls reach the engine, even the other dataset's, although only the
        // matching one ends the sync; counting by frequency lets the background sync's later
        // failure report through.
        assertEquals(2, Collections.frequency(EngineShadows.reports, "nativeOnSyncSuccess"));
    }
}
