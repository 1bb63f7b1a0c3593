/*
 * Static entry points that schedule local notifications, remember where a tapped notification
 * should lead, and cancel scheduled alarms. A shared counter, idNotification, numbers each
 * scheduled notification from 1 upward and sets how many ids CancelAllNotifications walks back
 * over. ReadTransition fills the transition pair from the launching intent, and the two getters
 * read it back. Every call that needs a context takes it from AndroidHelperActivity.getActivity().
 */
package com.lanvato.packages.helpers.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanvato.packages.helpers.AndroidHelperActivity;

public class NotificationHandler {
    private static int idNotification = 0;
    private static String transitionType = null;
    private static String transitionParam = null;

    public static void CreateNotificationChannel() {
        NotificationPublisherHelper.CreateNotificationChannel(AndroidHelperActivity.getActivity());
    }

    /**
     * The message arrives as bytes and is decoded with the platform default charset. The counter
     * is bumped before use, so the first id is 1, and longDelay is scaled by 1000, so 30 becomes
     * 30000. The transition parameters shadow the static fields and are only passed through, not
     * stored.
     */
    public static void ScheduleNotification(String title, byte[] bytesMessage, long longDelay, String sound, String strIconName, String strType, String transitionType, String transitionParam) {
        String message = new String(bytesMessage);
        idNotification++;
        NotificationPublisher.ScheduleNotification(idNotification, title, message, 1000 * longDelay, sound, strIconName, strType, transitionType, transitionParam);
    }

    /**
     * Keeps the transition extras of the intent that launched MainActivity, set by a tapped
     * notification, for the engine to fetch; an intent without them leaves null.
     */
    public static void ReadTransition(Intent intent) {
        transitionType = intent.getStringExtra(NotificationPublisherHelper.NOTIFICATION_TRANSITION_TYPE_KEY);
        transitionParam = intent.getStringExtra(NotificationPublisherHelper.NOTIFICATION_TRANSITION_PARAM_KEY);
    }

    public static String GetTransitionType() {
        return transitionType;
    }

    public static String GetTransitionParam() {
        return transitionParam;
    }

    public static void CancelAllNotifications() {
        Context context = AndroidHelperActivity.getActivity();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent notificationIntent = new Intent(context, NotificationPublisher.class);

        // With idNotification at 3 the loop probes ids 3, 2 and 1; at 0 it probes 15 down to 1.
        int currentIdNotification = idNotification;
        if (currentIdNotification == 0) {
            /*
             * After the app was restarted idNotification is 0, so check a fixed number of ids instead.
             */
            currentIdNotification = 15;
        }

        for (int i = currentIdNotification; i != 0; i--) {
            // With FLAG_NO_CREATE the call returns null instead of creating a PendingIntent when
            // none matches this request code and intent, so only alarms that exist are cancelled;
            // notifications already shown stay.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, notificationIntent, PendingIntent.FLAG_NO_CREATE);

            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        }

        // Resetting lets the next ScheduleNotification start again at id 1.
        idNotification = 0;
    }
}
