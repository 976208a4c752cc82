/*
 * Handles pushes tagged AVCHATNRESUME. It parses the body into a RetryCounter with StatusParser
 * and forwards it to SyncEventDispatcher.notifyRetryCount. The task runs inline, with no
 * filtering.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.chat.message.parse.StatusParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.RetryCounter;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATNRESUME")
public final class AvChatResumeHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject body) {
        final RetryCounter counter = StatusParser.parseStatus(body);
        new ResumeTask(counter).run();
    }

    private final class ResumeTask implements Runnable {

        private final RetryCounter message;

        ResumeTask(final RetryCounter message) {
            this.message = message;
        }

        @Override
        public void run() {
            // The counter is passed on exactly as parsed, and this class never reads or changes
            // it.
            SyncEventDispatcher.getInstance().notifyRetryCount(this.message);
        }

    }

}
