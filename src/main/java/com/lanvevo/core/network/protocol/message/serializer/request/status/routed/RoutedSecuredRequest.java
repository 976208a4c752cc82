/*
 * Builds a five-key request from a TimedAckEvent. It holds the event id, a chat type fixed to
 * SECURED_PRIVATE_CHAT rather than read from the event, the conversation value under "tp", the
 * conversation id under "msrid" and the ack time under "tuid".
 */
package com.lanvevo.core.network.protocol.message.serializer.request.status.routed;

import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.TimedAckEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RoutedSecuredRequest {

    public static JsonObject toRequest(TimedAckEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("rmtp", ChatType.SECURED_PRIVATE_CHAT.getValue()).
                put("tp", event.getConversation().getValue()).
                put("msrid", event.getConversationId()).
                put("tuid", event.getAckTime()).
                getBundle();
    }
}
