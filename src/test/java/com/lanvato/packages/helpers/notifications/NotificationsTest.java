/*
 * Checks local notifications end to end on a Robolectric MainActivity. NotificationHandler
 * schedules an alarm; the test fires the alarm's PendingIntent, reads back the notification posted
 * under the same request code, then inspects its RemoteViews and the intent its tap sends. Each
 * test starts with everything cancelled and the channel created, because ids restart after
 * CancelAllNotifications and the helpers read the first scheduled alarm.
 */
package com.lanvato.packages.helpers.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvato.puzzleheart.andr.MainActivity;
import com.lanvato.puzzleheart.andr.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private ActivityController<MainActivity> controller;
    private Context context;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void startActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        context = controller.get();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first leaves the alarm list empty and makes the next scheduled notification
        // take id 1, which scheduleAndFire relies on when it reads the first alarm.
        NotificationHandler.CancelAllNotifications();
        NotificationHandler.CreateNotificationChannel();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /** Schedules one notification, fires its alarm and returns what was shown under its id. */
    private Notification scheduleAndFire(String type) throws Exception {
        // The text goes in as bytes and is shown as a string; the last two arguments are the
        // transition type and parameter that are read back after a tap.
        NotificationHandler.ScheduleNotification("Daily bonus", "Come back".getBytes(), 90, "notification",
                "notification_icon", type, "open_level", "12");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // Sends the alarm's PendingIntent directly instead of advancing the alarm clock; idling
        // then runs the work that posts the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up by the alarm's request code, so the notification id and
        // the alarm id are the same number.
        return shadowOf(notificationManager).getNotification(shadowOf(alarm.operation).getRequestCode());
    }

    private TextView text(android.widget.RemoteViews views, int id) {
        // Inflates the RemoteViews into a throwaway parent so that its text views can be read.
        return views.apply(context, new FrameLayout(context)).findViewById(id);
    }

    @Test
    public void scheduledNotificationFiresShowsAndItsTapReachesMainActivity() throws Exception {
        assertNotNull(notificationManager.getNotificationChannel("PH_Channel"));

        long before = System.currentTimeMillis();
        Notification notification = scheduleAndFire("push_bonus");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        long delay = alarm.getTriggerAtMs() - before;
        // The 90 seconds passed to ScheduleNotification give a trigger 90000 ms after the time
        // taken before scheduling, with one second of slack for the time spent in between.
        assertEquals(90000, delay, 1000);

        assertEquals(R.layout.custom_small_layout, notification.contentView.getLayoutId());
        assertEquals("Daily bonus", text(notification.contentView, R.id.small_content_title).getText().toString());
        assertEquals("Come back", text(notification.contentView, R.id.small_content_text).getText().toString());

        // The tap opens MainActivity (already running, so as a new intent) with the transition.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Delivering the saved intent is what stores the transition type and parameter that are
        // read here.
        assertEquals("open_level", NotificationHandler.GetTransitionType());
        assertEquals("12", NotificationHandler.GetTransitionParam());
    }

    @Test
    public void pushTypeArraysChooseTheLayouts() throws Exception {
        // A type with its own 6 entries: rich, with the type's colours.
        Notification rich = scheduleAndFire("push_bonus");
        assertEquals(R.layout.custom_big_layout, rich.bigContentView.getLayoutId());
        assertEquals(Color.parseColor("#FFF59D"), text(rich.contentView, R.id.small_content_title).getCurrentTextColor());
        assertEquals(Color.WHITE, text(rich.bigContentView, R.id.big_content_text).getCurrentTextColor());
        // Cancels so that the next scheduled notification is again the first alarm, with id 1.
        NotificationHandler.CancelAllNotifications();

        // A type with no array: push_common's colours, small view only.
        Notification common = scheduleAndFire("push_unknown");
        assertNull(common.bigContentView);
        assertEquals(Color.parseColor("#E0E0E0"), text(common.contentView, R.id.small_content_text).getCurrentTextColor());
        NotificationHandler.CancelAllNotifications();

        // A type whose array has another size: the layout's own colours.
        Notification wrongSize = scheduleAndFire("push_common");
        assertNull(wrongSize.bigContentView);
        assertEquals(Color.parseColor("#212121"), text(wrongSize.contentView, R.id.small_content_title).getCurrentTextColor());
    }

    @Test
    public void cancelAllCancelsScheduledAlarmsAndRestartsIds() {
        NotificationHandler.ScheduleNotification("a", "a".getBytes(), 60, "notification", "notification_icon", "push_bonus", "", "");
        NotificationHandler.ScheduleNotification("b", "b".getBytes(), 60, "notification", "notification_icon", "push_bonus", "", "");
        assertEquals(2, alarms().size());
        NotificationHandler.CancelAllNotifications();
        assertEquals(0, alarms().size());

        // After a restart the handler's count is 0: ids 15 down to 1 are probed, higher ones stay.
        NotificationPublisher.ScheduleNotification(3, "c", "c", 60000, "notification", "notification_icon", "push_bonus", "", "");
        NotificationPublisher.ScheduleNotification(15, "d", "d", 60000, "notification", "notification_icon", "push_bonus", "", "");
        NotificationPublisher.ScheduleNotification(16, "e", "e", 60000, "notification", "notification_icon", "push_bonus", "", "");
        NotificationHandler.CancelAllNotifications();
        // Of ids 3, 15 and 16, only 16 lies above the probed range 1 to 15, so it alone survives.
        assertEquals(1, alarms().size());
        assertEquals(16, shadowOf(alarms().get(0).operation).getRequestCode());

        NotificationHandler.ScheduleNotification("f", "f".getBytes(), 60, "notification", "notification_icon", "push_bonus", "", "");
        // The newest alarm is last in the list; it has the handler's next id, 1, not a number
        // after the publisher's ids.
        PendingIntent next = alarms().get(alarms().size() - 1).operation;
        assertEquals(1, shadowOf(next).getRequestCode());
    }
}
