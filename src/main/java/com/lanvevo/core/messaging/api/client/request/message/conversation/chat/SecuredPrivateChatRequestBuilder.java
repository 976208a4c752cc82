package com.lanvevo.core.messaging.api.client.request.message.conversation.chat;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberIdEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The chat type is always SECURED_PRIVATE_CHAT, and the member id is keyed "msrid" as in the group
 * request.
 */
public final class SecuredPrivateChatRequestBuilder {

    public static JsonObject build(MemberIdEvent event) {
        return new ModelBuilder().put("msuid", event.getId())
            .put("rmtp", ChatType.SECURED_PRIVATE_CHAT.getValue())
            .put("msrid", event.getMemberId())
            .getBundle();
    }

}
