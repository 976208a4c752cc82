package com.dorlavo.im.messagepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.alsara.lib.stub.server.Accounts.Account;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.messagepush.fcm.MyJobService;
import com.dorlavo.im.splash.SplashActivity;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A message for A comes through each push service's stand-in (Tencent XG, Huawei,
 * Xiaomi) and through the FCM tray; its notification shows, and tapping it opens the chat with
 * the sender. An FCM data message starts the app's job service. A push naming no chat opens none.
 */
public class PushNotificationTest extends AppRun {

    @Test
    public void tappingEachServicesPushOpensTheChat() throws Exception {
        start();
        signUp("86", "13800000171", "Ann");
        final Account bob = standIn.accounts().create("86", "13800000172");
        final long b = bob.uid;
        final Application app = RuntimeEnvironment.getApplication();

        XGPushManager.deliverNotification(app, "Bob", "Hi Ann", "{\"data\":\"{\\\"referid\\\":" + b
                + ",\\\"rmtp\\\":1,\\\"msgtp\\\":0,\\\"msuid\\\":" + b + "}\"}");
        tapNotification("Hi Ann");
        assertChatWith(b, started(PersonalChatActivity.class));

        HuaweiPush.deliverNotification(app, "Bob", "Hi again", "[{\"referid\":" + b
                + ",\"rmtp\":1,\"msgtp\":0,\"msuid\":" + b + "}]");
        tapNotification("Hi again");
        assertChatWith(b, started(PersonalChatActivity.class));

        MiPushClient.deliverNotification(app, "Bob", "Still there?", new MiPushMessage("{\"referid\":\""
                + b + "\",\"rmtp\":\"1\",\"msgtp\":\"0\",\"msuid\":\"" + b + "\"}", null, null));
        tapNotification("Still there?");
        next(MainTabActivity.class, 30000);
        assertChatWith(b, started(PersonalChatActivity.class));

        // FCM: the system tray opens the launcher with the message's data.
        final Intent tray = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("data", "{\"referid\":" + b + ",\"rmtp\":1,\"msgtp\":0,\"msuid\":" + b + "}");
        Robolectric.buildActivity(SplashActivity.class, tray).setup();
        next(MainTabActivity.class, 30000);
        assertChatWith(b, started(PersonalChatActivity.class));

        // FCM: Google Play services hands a high-priority data message for A to firebase-iid's
        // receiver, which starts the service the manifest names for MESSAGING_EVENT; its message
        // schedules MyJobService.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("from", "1")
                .putExtra("data", "{\"referid\":" + b + "}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final Intent event = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Class.forName(event.getComponent().getClassName()).asSubclass(Service.class), event)
                .create().startCommand(0, 1);
        final Intent[] job = new Intent[1];
        await(() -> (job[0] = shadowOf(app).getNextStartedService()) != null, 10000);
        assertEquals(MyJobService.class.getName(), job[0].getComponent().getClassName());

        // A push naming no chat opens none.
        HuaweiPush.deliverNotification(app, "Bob", "No chat", "[]");
        tapNotification("No chat");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void tapNotification(String text) throws Exception {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> find(shadowOf(manager).getAllNotifications(), text) != null, 10000);
        final Notification shown = find(shadowOf(manager).getAllNotifications(), text);
        assertNotNull(shown);
        shown.contentIntent.send();
        manager.cancelAll();
    }

    /** The next screen the app starts, which must be of the type (not created here). */
    private Intent started(Class<? extends Activity> type) throws InterruptedException {
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30000);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private static Notification find(List<Notification> all, String text) {
        for (Notification n : all) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    private static void assertChatWith(long uid, Intent chat) {
        assertEquals(uid, chat.getLongExtra("INTENT_KEY_USERID", -1));
    }
}
