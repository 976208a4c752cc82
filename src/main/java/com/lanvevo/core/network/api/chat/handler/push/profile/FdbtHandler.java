/*
 * Parses a pushed profile response into a ResponseOutcome and handles it synchronously. On success
 * the contained result goes to ContactSyncHandler as a bot update, and the outcome is dispatched
 * to ChatEventRegistry in every case. It extends MessageHandler directly, not AbstractHandler.
 */
package com.lanvevo.core.network.api.chat.handler.push.profile;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.chat.profile.parse.ProfileParser;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.alsara.corefeatures.chat.message2.ResponseOutcome;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.dispatch.MessageHandler;

@ServiceTag("FDBT")
public final class FdbtHandler extends MessageHandler {


    @Override
    protected void handle(JsonObject data) {
        ResponseOutcome result = ProfileParser.parseProfile(data);
        ConfirmTask task = new ConfirmTask(result);
        task.run();
    }

    private final class ConfirmTask implements Runnable {

        private final ResponseOutcome result;

        private ConfirmTask(ResponseOutcome result) {
            this.result = result;
        }

        @Override
        public void run() {
            if (result.isSucceeded()) {
                ContactSyncHandler.getInstance().handleBotUpdate(result.getResult());
            }
            // Also reached for failed outcomes, after any contact update.
            ChatEventRegistry.getInstance().dispatch(result);
        }
    }
}
