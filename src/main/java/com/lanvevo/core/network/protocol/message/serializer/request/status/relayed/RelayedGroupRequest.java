/*
 * Builds a four-key request from a PrivateReadEvent. It holds the event id, a chat type fixed to
 * GROUP_CHAT rather than read from the event, the conversation value under "tp" and the
 * conversation id under "msrid".
 */
package com.lanvevo.core.network.protocol.message.serializer.request.status.relayed;

import com.lanvevo.framework.core.app.chat.cache.entity.event.receipt.read.PrivateReadEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RelayedGroupRequest {

    public static JsonObject toRequest(PrivateReadEvent event) {
        return new ModelBuilder().
                put("msuid", event.getId()).
                put("rmtp", ChatType.GROUP_CHAT.getValue()).
                put("tp", event.getConversation().getValue()).
                put("msrid", event.getConversationId()).
                getBundle();
    }
}
