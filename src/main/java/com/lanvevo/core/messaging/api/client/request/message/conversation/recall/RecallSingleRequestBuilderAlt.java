package com.lanvevo.core.messaging.api.client.request.message.conversation.recall;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberStatusEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Produces the same bundle as RecallSingleRequestBuilder, with "msuid", "rmtp" and the member id
 * under "msrid".
 */
public final class RecallSingleRequestBuilderAlt {

    public static JsonObject build(MemberStatusEvent memberStatusEvent) {
        return new ModelBuilder().put("msuid", memberStatusEvent.getId())
            .put("rmtp", memberStatusEvent.getType().getValue())
            .put("msrid", memberStatusEvent.getMemberId())
            .getBundle();
    }

}
