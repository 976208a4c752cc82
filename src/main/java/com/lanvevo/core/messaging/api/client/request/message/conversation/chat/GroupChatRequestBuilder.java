package com.lanvevo.core.messaging.api.client.request.message.conversation.chat;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberIdEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * The chat type is always GROUP_CHAT whatever the event holds, and the member id is sent as
 * "msrid".
 */
public final class GroupChatRequestBuilder {

    public static JsonObject build(MemberIdEvent event) {
        return new ModelBuilder().put("msuid", event.getId())
            .put("rmtp", ChatType.GROUP_CHAT.getValue())
            .put("msrid", event.getMemberId())
            .getBundle();
    }

}
