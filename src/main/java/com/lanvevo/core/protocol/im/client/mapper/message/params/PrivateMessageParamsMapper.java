/*
 * Builds the request JsonObject for a FlaggedEvent, always using "mstuid" and the PRIVATE_CHAT
 * value under "rmtp" without checking the event's own chat type, and putting the parent id under
 * "ct".
 */
package com.lanvevo.core.protocol.im.client.mapper.message.params;

import com.lanvevo.f.o.a.c.c.b.event.chat.FlaggedEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 私人消息模型构造
 */
public final class PrivateMessageParamsMapper {

    public static JsonObject toParams(FlaggedEvent fakeChatAckEvent) {
        return new ModelBuilder()
                .put("msuid", fakeChatAckEvent.getId())
                .put("mstuid", fakeChatAckEvent.getTargetId())
                .put("rmtp", ChatType.PRIVATE_CHAT.getValue())
                .putLongIfPresent("ct", fakeChatAckEvent.getParentId())
                .put("ctp", fakeChatAckEvent.getFlag())
                .getBundle();
    }

}
