// Stand-in for Huawei HMS's HuaweiPush (HMS is not served by Maven Central). The token is one of
// this stand-in's own making, kept per app, and handed back through a PendingResult. The push
// service's side is deliverNotification: it shows a notification whose tap sends the app's
// PushReceiver the NOTIFICATION_OPENED event with the message's custom values under "pushMsg".
package com.huawei.hms.support.api.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Api<Api<?>> PUSH_API = new Api<>("HuaweiPush.API");
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static void deliverNotification(Context context, String title, String content, String pushMsg) {
        Intent opened = new Intent(PushReceiver.ACTION_EVENT).setPackage(context.getPackageName())
                .putExtra("event_type", PushReceiver.Event.NOTIFICATION_OPENED.name()).putExtra("pushMsg", pushMsg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("hmspush", "hmspush", NotificationManager.IMPORTANCE_DEFAULT));
        int id = pushMsg.hashCode();
        manager.notify(id, new Notification.Builder(context, "hmspush").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
    }

    public static class HuaweiPushApi {
        private static final String PREFS = "hms_push_stand_in";

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            SharedPreferences prefs = client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            return new PendingResult<>(new TokenResult(new TokenResp(token)));
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean("receive_normal_msg", enable).apply();
        }
    }
}
