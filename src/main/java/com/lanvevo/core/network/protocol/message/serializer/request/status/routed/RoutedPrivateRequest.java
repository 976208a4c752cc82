/*
 * Builds a four-key request from a GroupAckEvent. It holds the event id, a chat type fixed to
 * PRIVATE_CHAT rather than read from the event, the conversation value under "tp" and the
 * conversation id under "mstuid".
 */
package com.lanvevo.core.network.protocol.message.serializer.request.status.routed;

import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.ack.GroupAckEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RoutedPrivateRequest {

    public static JsonObject toRequest(GroupAckEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("rmtp", ChatType.PRIVATE_CHAT.getValue()).
                put("tp", event.getConversation().getValue()).
                put("mstuid", event.getConversationId()).
                getBundle();
    }
}
