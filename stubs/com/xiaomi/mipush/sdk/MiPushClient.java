// Stand-in for Xiaomi push's MiPushClient (the Xiaomi push SDK is not served by Maven Central).
// Registering makes a registration id of its own, keeps it per app, and hands it to the app's
// PushMessageReceiver as the result of the "register" command, as the SDK does. The push service's
// side is deliverNotification: it tells the receiver a notification message arrived, then shows it;
// a tap opens the app's launcher activity with the message under "key_message", as the SDK does.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.nameUUIDFromBytes((appId + ":" + appKey + ":" + UUID.randomUUID()).getBytes()).toString();
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        Logger.log("register " + appId + " -> " + regId);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage("register", Collections.singletonList(regId), 0));
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
        Logger.log("unregister");
    }

    public static void deliverNotification(Context context, String title, String description, MiPushMessage message) {
        Intent arrived = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message)
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_ARRIVED);
        context.sendOrderedBroadcast(arrived, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                open.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel("mipush", "mipush", NotificationManager.IMPORTANCE_DEFAULT));
                int id = message.hashCode();
                manager.notify(id, new Notification.Builder(context, "mipush")
                        .setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(description)
                        .setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, id, open,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
            }
        }, null, 0, null, null);
    }

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
