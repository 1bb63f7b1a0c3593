/*
 * Drives the app and its extensions from one Robolectric test method, printing a line per step.
 * Extensions are built and called by reflection through create and call, so non-public
 * constructors and methods are reached by name and argument count alone. Work an extension posts
 * to the main looper runs only when idle() drains it, so most steps idle before printing.
 * EngineShadows.reports is shared state: print() shows and then clears it, and the Facebook step
 * polls it to learn when its asynchronous answer has come.
 */
package com.lanvato.puzzleheart.andr;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.lanvato.packages.apsflyer.s3eAppsFlyer;
import com.lanvato.packages.fyber.s3eFyber;
import com.lanvato.packages.helpers.AndroidHelperActivity;
import com.lanvato.packages.helpers.notifications.NotificationHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app on Robolectric's phone, MainApplication then MainActivity, and prints that it is
 * up; then plays the native engine's part: it creates each extension, as the engine does through
 * JNI, calls one entry point of each with sample input, and prints what it returns or reports
 * (the extensions' natives are the shadows in EngineShadows). Run by the README's start command;
 * it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start, resume and making it visible, which is
        // why its layout can be reported as attached to a window below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // getActivity() returns the static instance that AndroidHelperActivity.onCreate stores, so
        // it names MainActivity here.
        System.out.println("App up: application " + application.getClass().getSimpleName()
                + ", activity " + AndroidHelperActivity.getActivity().getClass().getSimpleName()
                + ", layout " + activity.GetLayout().getClass().getSimpleName()
                + (activity.GetLayout().isAttachedToWindow() ? " on screen" : " not on screen"));

        s3eAppsFlyer appsFlyer = new s3eAppsFlyer();
        // The second argument is a pipe-separated run of keys and values; s3eAppsFlyerTest shows
        // how it is paired.
        appsFlyer.s3eAppsFlyerTrackEvent("level_complete", "level|3|stars|2");
        print("AppsFlyer event tracked, UID " + appsFlyer.getAppsFlyerUID());

        Object facebook = create("com.lanvato.packages.facebook.AndroidFacebook");
        Object session = call(facebook, "AndroidFBInit", "YOUR_FACEBOOK_APP_ID");
        Object request = call(facebook, "AndroidFBRequest_WithGraphPath", session, "me", "get");
        call(facebook, "AndroidFBRequest_Send", request);
        // Polls up to 600 times at 50 ms, about 30 seconds, and stops at the first report; each
        // idle() lets any callback posted to the main looper run.
        for (int i = 0; i < 600 && EngineShadows.reports.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Read after the wait, so it shows whatever outcome the request's callback had recorded by
        // then.
        print("Facebook Graph request 'me': " + call(facebook, "AndroidFBRequest_ErrorString", request));

        s3eFyber fyber = new s3eFyber();
        fyber.s3eFyberStart("YOUR_FYBER_APP_ID", "YOUR_FYBER_SECURITY_TOKEN");
        fyber.s3eFyberFetchRewarded();
        idle();
        print("Fyber rewarded video fetched");

        NotificationHandler.CreateNotificationChannel();
        // This only sets an alarm; nothing is shown until that alarm's PendingIntent is sent
        // below.
        NotificationHandler.ScheduleNotification("Puzzle Heart", "Your lives are full".getBytes(), 90,
                "notification", "notification_icon", "push_bonus", "open_level", "12");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Sending the next alarm's PendingIntent by hand delivers its broadcast to
        // NotificationPublisher without waiting for the alarm time; the idle() after it lets the
        // receiver run.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the posted notification with id 1 and prints its custom view's layout id next
        // to custom_small_layout's, so the two can be compared.
        print("Notification fired, shown: " + shadowOf(notifications).getNotification(1).contentView.getLayoutId()
                + " (custom_small_layout " + R.layout.custom_small_layout + ")");

        Object fader = create("s3eAniFader");
        // The fader calls run on a separate thread while this thread keeps draining the main
        // looper, so any UI-thread work they post and wait for can still run.
        onEngineThread(() -> {
            // The values 64, 64 and 1 are boxed to Integer by call's varargs; Method.invoke
            // unboxes them to match primitive parameters.
            call(fader, "s3eInitFramesFader", "", "", 64, 64, 1);
            call(fader, "s3eStartFramesFader", 0);
        });
        // Read on this thread, after onEngineThread has returned because the engine thread ended.
        print("Fader animating: " + call(fader, "s3eIsFrameFaderAnimating"));

        Object zendesk = create("com.lanvato.packages.zendesk.AndroidZendesk");
        call(zendesk, "InitializeZendesk");
        call(zendesk, "SetInfoStrings", new String[]{"android"}, "level 12", "Help", "", "example-uuid");
        call(zendesk, "CreateRequest", new String[0], 0);
        // getNextStartedActivity reads the intent Robolectric recorded for the started screen
        // rather than launching it.
        print("Zendesk request screen: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Object saveSync = create("s3eSaveSyncManager");
        call(saveSync, "s3eSSM_Init", "us-east-1:00000000-0000-0000-0000-000000000000");
        call(saveSync, "s3eSSM_SetValueToDataset", "save", "level", "12");
        // Reads back the same dataset and key that the line above wrote.
        print("Save value stored and read back: " + call(saveSync, "s3eSSM_GetValueFromDataset", "save", "level"));

        Object fmod = create("com.lanvato.packages.fmod.AndroidFmod");
        call(fmod, "AndroidFmodStart");
        // pause() then resume() runs AndroidHelperActivity's onPause and onResume, which pass
        // SUSPEND and then RESUME to every added SuspendResumeCallback.
        controller.pause().resume();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        print("FMOD started; the activity paused, then resumed and took audio focus: "
                + (shadowOf(audio).getLastAudioFocusRequest() != null));
    }

    /** Prints a line and what the extensions reported to the engine since the last one. */
    private static void print(String line) {
        // Adds the reports only when there are some, then clears the list, so each printed line
        // shows just what was reported since the previous print.
        System.out.println(line + (EngineShadows.reports.isEmpty() ? "" : "; reported " + EngineShadows.reports));
        EngineShadows.reports.clear();
    }

    private static void idle() {
        // Runs every task now due on Robolectric's main looper; posted work waits until this is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's calls come from its own thread while the UI thread runs. */
    private static void onEngineThread(ThrowingRunnable calls) {
        Thread engine = new Thread(() -> {
            try {
                calls.run();
            } catch (Exception e) {
                // Wrapped because Runnable.run cannot throw checked exceptions; the wrapped
                // exception ends only the engine thread and is not rethrown here.
                throw new RuntimeException(e);
            }
        });
        engine.start();
        // Loops instead of calling join() so the main looper keeps being drained while the engine
        // thread runs; onSpinWait only hints to the CPU that this is a spin loop.
        while (engine.isAlive()) {
            idle();
            Thread.onSpinWait();
        }
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Creates an extension as the engine does through JNI, whatever its visibility. */
    private static Object create(String className) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        // getDeclaredConstructor finds the no-argument constructor at any visibility, and
        // setAccessible lets newInstance call it even when it is private or package-private.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        // Only the class's own methods are searched, since getDeclaredMethods leaves out inherited
        // ones. Argument types are not compared, so the first method with a matching name and
        // count wins, in the unspecified order getDeclaredMethods returns.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                // A void method gives null here; an exception thrown inside the method comes out
                // wrapped in InvocationTargetException.
                return method.invoke(target, args);
            }
        }
        // Reached when no declared method matches both name and argument count; the exception
        // carries only the name.
        throw new NoSuchMethodException(name);
    }
}
