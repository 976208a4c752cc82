/*
 * Turns a notification click broadcast into an activity launch that reuses the same intent and its
 * extras. The target class is read from the "PENDING_INTENT_CLASS" extra. When the unlock screen
 * is showing and the app is in the foreground, the gesture-unlock activity opens instead.
 */
package com.dorlavo.im.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlavo.im.launch2.StatusProxy;
import com.dorlavo.im.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.dorlavo.im.utils.AppForegroundMonitor;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Class clazz = (Class) intent.getSerializableExtra("PENDING_INTENT_CLASS");
			if (StatusProxy.getInstance().isUnlockScreenShowing() && AppForegroundMonitor.getInstance().isForeground()) {
				intent.setClass(context, UnlockGesturePwdActivity.class);
			} else {
				intent.setClass(context, clazz);
			}
			// NEW_TASK is required because the launch comes from a receiver context rather than an
			// Activity; CLEAR_TOP reuses an existing instance of the target.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
