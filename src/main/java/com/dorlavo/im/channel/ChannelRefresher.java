/*
 * Process-wide singleton that asks the backend for a refresh tied to the channel id in the app's
 * metadata. refreshIfDue throttles calls by wall-clock time and then delegates to refreshChannels,
 * which sends one request whose listener reschedules the whole request whenever the reply is
 * unsuccessful.
 */
package com.dorlavo.im.channel;

import android.content.Context;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.FeatureFacade;
import com.alsara.lib.behind.client.data.holder.TextHolder;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class ChannelRefresher {
    /**
     * Zero means no refresh has run yet, so the first refreshIfDue call passes the throttle.
     */
    private long lastRefreshTime = 0;

    private static class SingletonHolder {
        private static final ChannelRefresher instance = new ChannelRefresher();
    }

    private ChannelRefresher() {
    }

    public static ChannelRefresher getInstance() {
        return ChannelRefresher.SingletonHolder.instance;
    }

    public void refreshIfDue() {
        long now = System.currentTimeMillis();
        // Example: if the timeout were 30000 ms, calls at t and t+10000 run only the first;
        // retries from refreshChannels never update this timestamp.
        if (now - lastRefreshTime < DataModelConfig.defaultTimeoutMs) {
            return;
        }
        lastRefreshTime = now;
        refreshChannels();
    }

    public void refreshChannels() {
        Context sc = ShanliaoApplication.getSharedContext();
        String channelId = AppUtils.getMetaDataString(sc, "channel_id");

        MessageListener cl = new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // There is no retry limit: each failed reply schedules another full request after
                // pollIntervalMs until one succeeds.
                if(!message.isSuccess()){
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshChannels();
                        }
                    }, DataModelConfig.pollIntervalMs);
                }
            }
        };
        FeatureFacade.getInstance().sendRequest(cl, new TextHolder(channelId));
    }
}
