package com.lanvevo.core.messaging.api.client.request.unread;

import com.lanvevo.framework.core.app.chat.cache.entity.presence.PresenceEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * "rmtp" is fixed to GROUP_CHAT; the mode value goes in "tp" and the last active time in "cnt".
 */
public final class UnreadCountRequestBuilder {

    public static JsonObject build(PresenceEvent msg) {
        return new ModelBuilder().put("rmtp", ChatType.GROUP_CHAT.getValue())
            .put("msrid", msg.getUserId())
            .put("msuid", msg.getId())
            .put("tp", msg.getMode().getValue())
            .put("cnt", msg.getLastActiveTime())
            .getBundle();
    }

}
