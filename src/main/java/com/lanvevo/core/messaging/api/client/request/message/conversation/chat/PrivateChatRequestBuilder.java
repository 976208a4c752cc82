package com.lanvevo.core.messaging.api.client.request.message.conversation.chat;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberIdEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The chat type is always PRIVATE_CHAT, and here the member id is keyed "mstuid", not "msrid".
 */
public final class PrivateChatRequestBuilder {

    public static JsonObject build(MemberIdEvent event) {
        return new ModelBuilder().put("msuid", event.getId())
            .put("rmtp", ChatType.PRIVATE_CHAT.getValue())
            .put("mstuid", event.getMemberId())
            .getBundle();
    }

}
