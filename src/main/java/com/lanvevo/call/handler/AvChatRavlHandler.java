/*
 * Handles pushes tagged RAVL. It parses the body into a MessageList with ReadStateListParser and
 * forwards it unchanged to SyncEventDispatcher.notifyMessageList. The task runs inline on the
 * calling thread.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.chat.message.parse.ReadStateListParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.MessageList;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "RAVL")
public final class AvChatRavlHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject message) {
        final MessageList messages = ReadStateListParser.parseReadStates(message);
        new RavlTask(messages).run();
    }

    private class RavlTask implements Runnable {

        private final MessageList message;

        private RavlTask(final MessageList message) {
            this.message = message;
        }

        @Override
        public void run() {
            // No chat-type check happens here, so every parsed list is forwarded, whatever it
            // contains.
            SyncEventDispatcher.getInstance().notifyMessageList(this.message);
        }

    }

}
