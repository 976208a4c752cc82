// Stand-in for Tencent push (XG/TPNS) XGPushManager; the XG push SDK is not served by Maven
// Central. Registering makes a device token of its own, kept per app, hands it to the callback
// and to the app's XGPushBaseReceiver; accounts are bound to that token locally. The push
// service's side is deliverNotification: it shows a notification, reports it shown, and a tap
// reports the click with the message's custom content to the app's XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void feedback(Context context, String operation, String key, String value) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CODE, XGPushBaseReceiver.SUCCESS);
        if (key != null) {
            intent.putExtra(key, value);
        }
        context.sendBroadcast(intent);
    }

    public static void deliverNotification(Context context, String title, String content, String customContent) {
        int id = customContent.hashCode();
        Intent clicked = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, "notification_clicked")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM, customContent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("xgpush", "xgpush", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(context, "xgpush").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, clicked,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, "notification_showed").putExtra(XGPushBaseReceiver.EXTRA_ID, id)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title).putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content));
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = prefs(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("token", token).apply();
        }
        final String result = token;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(result, 0);
            }
            feedback(context, "register", XGPushBaseReceiver.EXTRA_TOKEN, result);
        });
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        prefs(context).edit().remove("token").apply();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(null, 0);
            }
            feedback(context, "unregister", null, null);
        });
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        prefs(context).edit().putString("account", account).apply();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(prefs(context).getString("token", null), 0);
            }
            feedback(context, "bind_account", XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        });
    }

    public static void delAccount(Context context, String account) {
        prefs(context).edit().remove("account").apply();
        feedback(context, "del_account", XGPushBaseReceiver.EXTRA_ACCOUNT, account);
    }
}
