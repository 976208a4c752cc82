package com.lanvevo.core.messaging.api.client.request.message.conversation.recall;

import com.lanvevo.framework.core.app.chat.cache.entity.event.member.MemberStatusEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Same fields as the single recall request, except the member id goes under "mstuid" rather than
 * "msrid".
 */
public final class RecallSecureRequestBuilder {

    public static JsonObject build(MemberStatusEvent memberStatusEvent) {
        return new ModelBuilder().put("msuid", memberStatusEvent.getId())
            .put("rmtp", memberStatusEvent.getType().getValue())
            .put("mstuid", memberStatusEvent.getMemberId())
            .getBundle();
    }

}
