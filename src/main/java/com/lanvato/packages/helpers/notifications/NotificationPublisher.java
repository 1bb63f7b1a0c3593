/*
 * Carries a notification's fields through an alarm. ScheduleNotification packs them as extras into
 * a broadcast intent aimed at this receiver and sets a wakeup alarm, and onReceive unpacks the
 * same extras and passes them to NotificationPublisherHelper.DisplayNotification. The key strings
 * below are what joins the two halves, so renaming one side alone loses that field. The context
 * used is the activity stored by AndroidHelperActivity.onCreate.
 */
package com.lanvato.packages.helpers.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvato.packages.helpers.AndroidHelperActivity;

/**
 * Receives the alarm that ScheduleNotification sets and shows its notification.
 */
public class NotificationPublisher extends BroadcastReceiver {
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String SOUND = "sound";
    private static final String ICON = "icon";
    private static final String TYPE = "type";
    private static final String TRANSITION_TYPE = "transitionType";
    private static final String TRANSITION_PARAM = "transitionParam";

    /**
     * Sets an alarm delayMillis from now. Its broadcast PendingIntent has request code id and an
     * intent to this class, the pair that NotificationHandler.CancelAllNotifications probes.
     */
    public static void ScheduleNotification(int id, String title, String message, long delayMillis, String sound,
                                            String icon, String type, String transitionType, String transitionParam) {
        Context context = AndroidHelperActivity.getActivity();

        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(MESSAGE, message);
        intent.putExtra(SOUND, sound);
        intent.putExtra(ICON, icon);
        intent.putExtra(TYPE, type);
        intent.putExtra(TRANSITION_TYPE, transitionType);
        intent.putExtra(TRANSITION_PARAM, transitionParam);
        // A PendingIntent is matched by request code and intent target, not by extras, so
        // scheduling the same id again with FLAG_UPDATE_CURRENT replaces the extras of the earlier
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set first cancels any alarm already set for an equal PendingIntent, so
        // scheduling id 3 twice leaves one alarm with the newer text. RTC_WAKEUP counts in
        // wall-clock time and wakes the device, and a delay of zero or less makes the alarm due at
        // once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra reads as 0, and missing string extras read as null and are passed on
        // as null.
        NotificationPublisherHelper.DisplayNotification(context, intent.getIntExtra(ID, 0),
                intent.getStringExtra(TITLE), intent.getStringExtra(MESSAGE), intent.getStringExtra(SOUND),
                intent.getStringExtra(ICON), intent.getStringExtra(TYPE),
                intent.getStringExtra(TRANSITION_TYPE), intent.getStringExtra(TRANSITION_PARAM));
    }
}
