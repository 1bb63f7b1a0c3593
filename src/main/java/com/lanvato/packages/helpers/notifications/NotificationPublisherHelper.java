/*
 * Builds and posts notifications: a notification channel on Android 8.0 and later, and
 * custom-layout notifications whose look comes from string-array resources. DisplayNotification
 * picks a builder by API level. Both rich builders fill a small RemoteViews layout with the
 * launcher icon, title and message, then apply GetAttributes for the push type, adding a big
 * layout only when that type has a full six-entry array. Each notification opens the app's main
 * activity with the transition extras that NotificationHandler.ReadTransition later reads. Errors
 * while building are printed, and the partly built notification is still built and handed to
 * notify.
 */
package com.lanvato.packages.helpers.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanvato.packages.helpers.utils.ResourceHelper;

class NotificationPublisherHelper {
    private static final String TAG = "NotificationHandler";
    /**
     * Must match the id registered by CreateNotificationChannel; on Android 8.0+
     * getRichNotificationWithChannel posts to this channel, so the channel has to exist first.
     */
    private static final String CHANNEL_ID = "PH_Channel";
    /**
     * Extra keys put on the content intent here and read by NotificationHandler.ReadTransition, so
     * both sides must use the same strings.
     */
    public static final String NOTIFICATION_TRANSITION_TYPE_KEY = "NotificationTransitionType";
    public static final String NOTIFICATION_TRANSITION_PARAM_KEY = "NotificationTransitionParam";

    /**
     * Result of GetAttributes. mIsValid means some array was read. mIsRich means the six-entry
     * per-type array was read, which adds the big background, main image and big text color. The
     * ids are drawable resource ids, and the colors are ARGB ints from Color.parseColor.
     */
    public static class PushAttributes {
        public boolean mIsValid = false;
        public boolean mIsRich = false;
        public int mSmallBackId = 0;
        public int mBigBackId = 0;
        public int mMainImageId = 0;
        /**
         * These defaults never reach a view: callers read the colors only when mIsValid is true,
         * and that is set only after every parse has succeeded.
         */
        public int mSmallTitleColor = 0xffffff;
        public int mSmallTextColor = 0xffffff;
        public int mBigTextColor = 0xffffff;
    }

    /**
     * Looks up a string array named after pushType. A six-item array of three drawable names
     * followed by three color strings such as "#FFFFFF" yields three drawable ids, three colors
     * and mIsRich true. Without such an array it falls back to "push_common", whose three items
     * give only the small background and two colors. An array of any other size leaves mIsValid
     * false.
     */
    private static PushAttributes GetAttributes(String pushType, Context context) {
        PushAttributes res = new PushAttributes();
        res.mIsValid = false;
        res.mIsRich = false;

        int arrID = ResourceHelper.getResId(context, "array", pushType);
        // A 0 id is treated as meaning no such array; the fallback lookup below uses the same
        // test.
        if (arrID == 0) {
            arrID = ResourceHelper.getResId(context, "array", "push_common");
            if (arrID != 0) {
                String[] pushCommon = context.getResources().getStringArray(arrID);
                if (pushCommon.length == 3) {
                    res.mSmallBackId = ResourceHelper.getResId(context, "drawable", pushCommon[0]);
                    // Color.parseColor throws IllegalArgumentException on an unrecognized string.
                    // Nothing here catches it, so it reaches the try block in the calling builder.
                    res.mSmallTitleColor = Color.parseColor(pushCommon[1]);
                    res.mSmallTextColor = Color.parseColor(pushCommon[2]);

                    res.mIsRich = false;
                    res.mIsValid = true;
                }
            } else {
                // Reached only when both lookups fail; a push_common array of the wrong size
                // returns an invalid result without logging.
                Log.e(TAG, "No resource ID found for pushType: " + pushType);
            }
        } else {
            String[] pushParams = context.getResources().getStringArray(arrID);
            if (pushParams.length == 6) {
                res.mSmallBackId = ResourceHelper.getResId(context, "drawable", pushParams[0]);
                res.mBigBackId = ResourceHelper.getResId(context, "drawable", pushParams[1]);
                res.mMainImageId = ResourceHelper.getResId(context, "drawable", pushParams[2]);
                res.mSmallTitleColor = Color.parseColor(pushParams[3]);
                res.mSmallTextColor = Color.parseColor(pushParams[4]);
                res.mBigTextColor = Color.parseColor(pushParams[5]);

                res.mIsRich = true;
                res.mIsValid = true;
            } else {
                Log.e(TAG, "Wrong attributes array size for pushType: " + pushType);
            }

        }

        return res;
    }

    /**
     * Does nothing below Android 8.0, where channels do not exist. Sound, lights and vibration are
     * fixed on the channel here. On 8.0+ the system uses the channel's settings, so the
     * per-notification sound set in getRichNotificationWithChannel does not change them.
     */
    public static void CreateNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Create a notification Channel
                // We support channels starting from API 26/android 8.0
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Puzzle Heart", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                Uri soundURI = Uri.parse("android.resource://" + context.getPackageName() + "/" + ResourceHelper.getResId(context, "raw", "notification"));

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                mChannel.setSound(soundURI, audioAttributes);

                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);

                // Register the channel with the system -- can't change importance
                // or other notification behaviors after this
                mNotificationManager.createNotificationChannel(mChannel);

            } catch (Exception e) {
                // A failure is only printed, and the app continues without the channel.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one notification under idNotification, built with the channel builder on 8.0+ and the
     * compat builder below that.
     */
    public static void DisplayNotification(Context context, int idNotification, String title,
                                           String messageString, String sound, String strIconName,
                                           String strType, String transitionType, String transitionParam) {
        /*
         * Supported only rich notification style check it in this methods.
         */

        Notification notification = null;
        boolean isRichNotifInHeadUp = true;

        if (isRichNotifInHeadUp) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = getRichNotificationWithChannel(context, idNotification, title, messageString,
                        sound, strIconName, strType, transitionType, transitionParam);
            } else {
                notification = getRichNotification(context, idNotification, title, messageString, sound,
                        strIconName, strType, transitionType, transitionParam);
            }
        } else {
            notification = getNotification(context, title, messageString, sound, strIconName);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notify replaces any shown notification with the same id, so reusing an id updates that
        // notification instead of adding one.
        notificationManager.notify(idNotification, notification);
    }

    private static Notification getNotification(Context context, String title, String message, String sound, String iconName) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(ResourceHelper.getResId(context, "drawable", iconName));
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(false);
        }
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                ResourceHelper.getResId(context, "mipmap", "ic_launcher"));

        builder.setLargeIcon(bm);
        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + ResourceHelper.getResId(context, "raw", sound)));
        try {
            Intent resultIntent = new Intent(context, Class.forName("com.lanvato.puzzleheart.andr.MainActivity"));
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
        } catch (Exception e) {
            Log.d(TAG,"Class not found");
        }
        return builder.getNotification();
    }

    /**
     * Builds the pre-8.0 notification with the support-library compat builder and no channel. It
     * fills the small layout with the launcher icon, title and message, then applies background
     * and colors from GetAttributes when they are valid, adds the big layout only for rich types,
     * and finally sets the tap intent.
     */
    private static Notification getRichNotification(Context context, int idNotif, String title,
                                                    String message, String sound, String iconName,
                                                    String strType, String transitionType, String transitionParam) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        try {
            RemoteViews smallContent = new RemoteViews(
                    context.getPackageName(),
                    ResourceHelper.getResId(context, "layout", "custom_small_layout")
            );
            // The small icon is the drawable named by iconName, and the sound is the raw resource
            // named by sound.
            builder.setSmallIcon(ResourceHelper.getResId(context, "drawable", iconName));
            builder.setCustomContentView(smallContent);
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + ResourceHelper.getResId(context, "raw", sound)));
            builder.setAutoCancel(true);

            smallContent.setImageViewResource(
                    ResourceHelper.getResId(context, "id", "small_content_image"),
                    ResourceHelper.getResId(context, "mipmap", "ic_launcher")
            );

            smallContent.setTextViewText(
                    ResourceHelper.getResId(context, "id", "small_content_title"),
                    title
            );
            smallContent.setTextViewText(
                    ResourceHelper.getResId(context, "id", "small_content_text"),
                    message
            );

            // A parse failure thrown from GetAttributes skips everything below, including the tap
            // intent, and leaves the small layout with its default look.
            PushAttributes pushAttr = GetAttributes(strType, context);

            if (pushAttr.mIsValid) {
                smallContent.setImageViewResource(
                        ResourceHelper.getResId(context, "id", "small_content_background"),
                        pushAttr.mSmallBackId
                );

                smallContent.setTextColor(
                        ResourceHelper.getResId(context, "id", "small_content_title"),
                        pushAttr.mSmallTitleColor
                );

                smallContent.setTextColor(
                        ResourceHelper.getResId(context, "id", "small_content_text"),
                        pushAttr.mSmallTextColor
                );

                // Only a six-entry per-type array sets mIsRich, so types that fall back to
                // push_common get no expanded layout.
                if (pushAttr.mIsRich) {
                    RemoteViews bigContent = new RemoteViews(
                            context.getPackageName(),
                            ResourceHelper.getResId(context, "layout", "custom_big_layout")
                    );

                    bigContent.setImageViewResource(
                            ResourceHelper.getResId(context, "id", "big_content_background"),
                            pushAttr.mBigBackId
                    );

                    bigContent.setImageViewResource(
                            ResourceHelper.getResId(context, "id", "big_content_image"),
                            pushAttr.mMainImageId
                    );

                    bigContent.setTextViewText(
                            ResourceHelper.getResId(context, "id", "big_content_text"),
                            message
                    );

                    bigContent.setTextColor(
                            ResourceHelper.getResId(context, "id", "big_content_text"),
                            pushAttr.mBigTextColor
                    );

                    builder.setCustomBigContentView(bigContent);
                }
            } else {
                Log.d(TAG, "Attributes is not in valid state for rich notification pushType: " + strType);
            }

            // The activity class is looked up by name at run time. A ClassNotFoundException lands
            // in the catch below, and the notification then has no tap action.
            Intent resultIntent = new Intent(context, Class.forName("com.lanvato.puzzleheart.andr.MainActivity"));
            resultIntent.putExtra(NOTIFICATION_TRANSITION_TYPE_KEY, transitionType);
            resultIntent.putExtra(NOTIFICATION_TRANSITION_PARAM_KEY, transitionParam);
            // Using idNotif as the request code keeps each notification's PendingIntent apart.
            // PendingIntent matching ignores extras, so with one shared code FLAG_UPDATE_CURRENT
            // would overwrite the transition extras of every earlier notification with the latest
            // ones.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, idNotif, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds whatever was set before any exception, so a failure still yields a notification,
        // possibly without its layout, icon or tap action.
        return builder.build();

    }

    /**
     * Follows the same steps as getRichNotification for Android 8.0 and later, using the platform
     * builder bound to CHANNEL_ID; the two methods must be kept in step.
     */
    private static Notification getRichNotificationWithChannel(Context context, int idNotif, String title,
                                                               String message, String sound, String iconName,
                                                               String strType, String transitionType, String transitionParam) {
        // This two-argument constructor exists only from API 26, which is why DisplayNotification
        // calls this method only behind its SDK check.
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);

        try {
            RemoteViews smallContent = new RemoteViews(
                    context.getPackageName(),
                    ResourceHelper.getResId(context, "layout", "custom_small_layout")
            );
            builder.setSmallIcon(ResourceHelper.getResId(context, "drawable", iconName));
            builder.setCustomContentView(smallContent);
            // On 8.0+ the channel's sound takes precedence, so this line alone does not change
            // what is heard.
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + ResourceHelper.getResId(context, "raw", sound)));
            builder.setAutoCancel(true);

            smallContent.setImageViewResource(
                    ResourceHelper.getResId(context, "id", "small_content_image"),
                    ResourceHelper.getResId(context, "mipmap", "ic_launcher")
            );

            smallContent.setTextViewText(
                    ResourceHelper.getResId(context, "id", "small_content_title"),
                    title
            );
            smallContent.setTextViewText(
                    ResourceHelper.getResId(context, "id", "small_content_text"),
                    message
            );

            PushAttributes pushAttr = GetAttributes(strType, context);

            if (pushAttr.mIsValid) {
                smallContent.setImageViewResource(
                        ResourceHelper.getResId(context, "id", "small_content_background"),
                        pushAttr.mSmallBackId
                );

                smallContent.setTextColor(
                        ResourceHelper.getResId(context, "id", "small_content_title"),
                        pushAttr.mSmallTitleColor
                );

                smallContent.setTextColor(
                        ResourceHelper.getResId(context, "id", "small_content_text"),
                        pushAttr.mSmallTextColor
                );

                if (pushAttr.mIsRich) {
                    RemoteViews bigContent = new RemoteViews(
                            context.getPackageName(),
                            ResourceHelper.getResId(context, "layout", "custom_big_layout")
                    );

                    bigContent.setImageViewResource(
                            ResourceHelper.getResId(context, "id", "big_content_background"),
                            pushAttr.mBigBackId
                    );

                    bigContent.setImageViewResource(
                            ResourceHelper.getResId(context, "id", "big_content_image"),
                            pushAttr.mMainImageId
                    );

                    bigContent.setTextViewText(
                            ResourceHelper.getResId(context, "id", "big_content_text"),
                            message
                    );

                    bigContent.setTextColor(
                            ResourceHelper.getResId(context, "id", "big_content_text"),
                            pushAttr.mBigTextColor
                    );

                    builder.setCustomBigContentView(bigContent);
                }
            } else {
                Log.d(TAG, "Attributes is not in valid state for rich notification pushType: " + strType);
            }

            Intent resultIntent = new Intent(context, Class.forName("com.lanvato.puzzleheart.andr.MainActivity"));
            resultIntent.putExtra(NOTIFICATION_TRANSITION_TYPE_KEY, transitionType);
            resultIntent.putExtra(NOTIFICATION_TRANSITION_PARAM_KEY, transitionParam);
            // Uses the same per-id request code as getRichNotification, for the same reason: the
            // extras of earlier notifications must not be overwritten.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, idNotif, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }
}
