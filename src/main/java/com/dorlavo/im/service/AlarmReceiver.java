/*
 * On each alarm broadcast, sets the next alarm through MessageService, then queues work on the
 * chat cache manager that sends a ping when the session is authenticated and also refreshes the
 * bot list when the history store reports a logged-in user.
 */
package com.dorlavo.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.session.SessionManager;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.chatcache.ChatCacheManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        refreshOnAlarm();
    }

    public void refreshOnAlarm() {
        // The next alarm is set first, outside the queued task, so it is set whether or not the
        // session checks below pass.
        MessageService.scheduleAlarm();

        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                // Nothing is written without an authenticated session, and the bot list refresh
                // needs both checks to pass.
                if (SessionManager.getInstance().isAuthenticated()) {
                    AbstractTransport.getInstance().write(ServiceLocator.getInstance().getProvider().createPingRequest());
                    if (ChatHistoryStore.getInstance().isLoggedIn()) {
                        BotListHelper.getInstance().refreshBotList();
                    }
                }
            }
        });
    }
}
