package com.lanvevo.core.messaging.api.client.request.message.conversation.recall;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberStatusEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Builds the single-chat recall request: "msuid" is the entity id, "rmtp" is the event type's
 * value, and "msrid" is the member id.
 */
public final class RecallSingleRequestBuilder {

    public static JsonObject build(MemberStatusEvent memberStatusEvent) {
        return new ModelBuilder().put("msuid", memberStatusEvent.getId())
            .put("rmtp", memberStatusEvent.getType().getValue())
            .put("msrid", memberStatusEvent.getMemberId())
            .getBundle();
    }

}
