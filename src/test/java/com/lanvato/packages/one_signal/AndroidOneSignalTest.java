/*
 * Sends a JSON tag object through AndroidOneSignal without failing and checks that, with no user,
 * the player id is an empty string rather than null.
 */
package com.lanvato.packages.one_signal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidOneSignalTest {
    @Test
    public void tagsAreSentAndThePlayerIdIsEmptyWithoutAUser() {
        AndroidOneSignal oneSignal = new AndroidOneSignal();
        oneSignal.SendTags("{\"level\":\"5\"}");
        assertEquals("", oneSignal.GetPlayerId());
    }
}
