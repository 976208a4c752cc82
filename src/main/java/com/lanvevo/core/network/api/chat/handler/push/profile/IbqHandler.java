/*
 * Parses pushed message content and passes it straight to ChatEventRegistry.notifyResult. There is
 * no success check and no task wrapper, unlike the other profile handlers shown.
 */
package com.lanvevo.core.network.api.chat.handler.push.profile;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.chat.profile.parse.MessageContentParser;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.dispatch.MessageHandler;

@ServiceTag("IBQ")
public final class IbqHandler   extends MessageHandler {
    @Override
    protected void handle(JsonObject data) {
        ChatEventRegistry.getInstance().notifyResult(
                MessageContentParser.parseContent(data)
        );
    }
}
