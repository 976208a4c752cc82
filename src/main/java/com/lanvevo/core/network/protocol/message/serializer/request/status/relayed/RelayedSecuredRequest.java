/*
 * Builds a five-key request from a TimedReadEvent. It holds the event id, a chat type fixed to
 * SECURED_PRIVATE_CHAT rather than read from the event, the conversation value under "tp", the
 * conversation id under "msrid" and the read time under "tuid".
 */
package com.lanvevo.core.network.protocol.message.serializer.request.status.relayed;

import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.TimedReadEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RelayedSecuredRequest {

    public static JsonObject toRequest(TimedReadEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("rmtp", ChatType.SECURED_PRIVATE_CHAT.getValue()).
                put("tp", event.getConversation().getValue()).
                put("msrid", event.getConversationId()).
                put("tuid", event.getReadTime()).
                getBundle();
    }
}
