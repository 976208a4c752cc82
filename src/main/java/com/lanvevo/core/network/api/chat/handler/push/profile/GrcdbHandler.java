/*
 * Parses a pushed profile list result. On success, its item ids are saved with a cache time to
 * ChatManager and the result is passed to ContactSyncHandler. The result is dispatched to
 * ChatEventRegistry whether or not it succeeded, on the calling thread.
 */
package com.lanvevo.core.network.api.chat.handler.push.profile;

import com.google.common.collect.ImmutableList;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.sync.ChatManager;
import com.lanvevo.chat.profile.parse.ProfileListParser;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.dispatch.MessageHandler;
import com.alsara.lib.behind.client.util.NetUtils;

@ServiceTag("GRCDB")
public final class GrcdbHandler extends MessageHandler {

    @Override
    protected void handle(JsonObject data) {
        ListResult result = ProfileListParser.parseProfileListResult(data);
        GrcdbTask task = new GrcdbTask(result);
        task.run();
    }

    private final class GrcdbTask implements Runnable {
        private final ListResult result;

        private GrcdbTask(ListResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            if (result.isSucceeded()) {
                ImmutableList<Long> ids = OptionalIdUtil.toIdList(result.getItems());
                long serverTime = NetUtils.getServerTime();
                // The cache time is the result total added to the current server time. For
                // example, a total of 600 at server time 1,000,000 gives 1,000,600.
                long cacheTime = result.getTotal() + serverTime;
                // The id list and its cutoff are saved before the result is handed to the
                // contact sync handler.
                ChatManager.getInstance().saveIdListAndTime(ids, cacheTime);
                ContactSyncHandler.getInstance().handleListResult(result);
            }
            // Also reached on failure, with nothing saved.
            ChatEventRegistry.getInstance().dispatch(result);
        }
    }
}
