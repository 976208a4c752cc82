package com.dorlavo.im.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Job 20: the network goes away (the manifest's NetworkChangeReceiver hears CONNECTIVITY_ACTION)
 * and the app's socket closes; B's message waits on the server; the network comes back, the socket
 * logs in again and the message reaches A's store. A broken connection is made again; the
 * background service sets its keep-alive alarm.
 */
public class BackgroundServiceTest extends AppRun {

    @Test
    public void theSocketFollowsTheNetworkAndStaysAlive() throws Exception {
        start();
        signUp("86", "13800000201", "Ann");
        final long ann = account.uid;
        final SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000202", "Bob");
        // The first change only tells the app which network it is on.
        network(true);
        network(false);
        await(() -> !standIn.socket().isOnline(ann), 10000);

        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new TextContent("while you were away", null), UUID.randomUUID().toString(), null, false, 0,
                null, null, null, new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        bob.next("SCF", 5000);
        network(true);
        await(() -> standIn.socket().isOnline(ann), 10000);
        await(() -> ChatMessageFacade.getInstance().loadMessages(bob.uid, null, 10).size() == 1, 10000);

        standIn.socket().drop(ann);
        await(() -> !standIn.socket().isOnline(ann), 5000);
        await(() -> standIn.socket().isOnline(ann), 10000);

        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        final ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals("ACTION_KEEP_SERVICE_ALIVE", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(296000, alarm.getIntervalMs());
        bob.close();
    }

    /** The device's network (Wi-Fi) comes or goes, and Android tells the app. */
    private void network(boolean up) throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        final NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two changes within a second to the same kind of network count as one (NetworkMonitor).
        final long end = System.currentTimeMillis() + 1100;
        await(() -> System.currentTimeMillis() > end, 5000);
    }
}
