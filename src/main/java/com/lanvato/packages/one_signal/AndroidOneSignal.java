/*
 * Wraps the OneSignal SDK: a static setup call shows nothing while the app is in focus and
 * unsubscribes when notifications are disabled, and instance methods send tags and read the player
 * id.
 */
package com.lanvato.packages.one_signal;

import android.content.Context;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OSSubscriptionState;
import com.onesignal.OneSignal;

public class AndroidOneSignal {

	private static final String TAG = "AndroidOneSignal";

	public static void InitializeOneSignal(Context context) {
		// OneSignal Initialization
		OneSignal.startInit(context)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
	}

	public void SendTags(String tags) {
		OneSignal.sendTags(tags);
	}

	public String GetPlayerId(){

		OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();

		OSSubscriptionState subscriptionStatus = status.getSubscriptionStatus();
		String ret = subscriptionStatus.getUserId();
		// Null is turned into an empty string, so callers never receive null.
		if(ret == null || ret.isEmpty())
			ret = "";
		return ret;
	}

}
