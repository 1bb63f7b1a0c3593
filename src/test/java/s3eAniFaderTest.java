/*
 * Checks s3eAniFader's overlay on MainActivity's layout. Initializing adds two hidden children,
 * and starting shows both and animates an indicator. Hiding, whether by a call or after the start
 * delay, hides them again and clears the animation. Every fader call is made from a separate
 * thread while the test keeps the main looper running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanvato.puzzleheart.andr.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * While the indicator turns, each idle of the main looper runs animation frames, which move the
 * clock on; the delays here are long enough to stand apart from that.
 */
@RunWith(RobolectricTestRunner.class)
public class s3eAniFaderTest {
    private final s3eAniFader fader = new s3eAniFader();
    private ViewGroup layout;

    @Before
    public void startActivity() {
        // After initialization, the fader's views are checked as the first two children of this
        // layout.
        layout = Robolectric.setupActivity(MainActivity.class).GetLayout();
    }

    /** The engine calls the fader from its own thread; the UI thread runs meanwhile. */
    private void onEngineThread(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call);
        engine.start();
        // Keeps idling the main looper while the thread lives, so work the call posts to the UI
        // thread runs before this method returns, even if the call waits for it.
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.onSpinWait();
        }
    }

    private boolean overlayShown() {
        // Both children must be visible; if either one is hidden, the overlay counts as not shown.
        return layout.getChildAt(0).getVisibility() == View.VISIBLE && layout.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void faderShowsTurnsAndHides() throws InterruptedException {
        onEngineThread(() -> fader.s3eInitFramesFader("", "", 64, 64, 1));
        assertEquals(2, layout.getChildCount());
        assertFalse(overlayShown());

        onEngineThread(() -> fader.s3eStartFramesFader(0));
        assertTrue(overlayShown());
        assertTrue(fader.s3eIsFrameFaderAnimating());
        View indicator = ((ViewGroup) layout.getChildAt(1)).getChildAt(1);
        assertNotNull(indicator.getAnimation());
        // A delay of 0 never hides the fader by itself: after five minutes of looper time it still
        // animates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(fader.s3eIsFrameFaderAnimating());

        onEngineThread(fader::s3eHideFramesFader);
        assertFalse(overlayShown());
        assertFalse(fader.s3eIsFrameFaderAnimating());
        assertNull(indicator.getAnimation());
    }

    @Test
    public void aDelayHidesTheFaderByItself() throws InterruptedException {
        onEngineThread(() -> fader.s3eInitFramesFader("", "", 64, 64, 1));
        onEngineThread(() -> fader.s3eStartFramesFader(60000));
        assertTrue(fader.s3eIsFrameFaderAnimating());

        // The 60000 delay is in milliseconds, so one minute of looper time is enough to hide the
        // fader.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(fader.s3eIsFrameFaderAnimating());
        assertFalse(overlayShown());
    }
}
