/*
 * Builds the request JsonObject for a BaseChatEvent. It holds the id under "msuid", the chat type
 * value under "rmtp", the target id under a type-dependent key, the parent id under "rid" through
 * putLongIfPresent, and the flag under "ctp".
 */
package com.lanvevo.core.protocol.im.client.mapper.message.params;

import com.lanvevo.f.o.a.c.c.b.event.chat.BaseChatEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 简单的消息创建模型
 * */
public final class ChatMessageParamsMapper {

    public static JsonObject toParams(BaseChatEvent baseChatEvent) {
        return new ModelBuilder()
                .put("msuid", baseChatEvent.getId())
                .put("rmtp", baseChatEvent.getChatType().getValue())
                .put(recipientKey(baseChatEvent.getChatType()), baseChatEvent.getTargetId())
                .putLongIfPresent("rid", baseChatEvent.getParentId())
                .put("ctp", baseChatEvent.getFlag())
                .getBundle();
    }

    /**
     * Only PRIVATE_CHAT maps to "mstuid"; any other type gets "msrid".
     */
    private static String recipientKey(ChatType chatType) {
        return chatType == ChatType.PRIVATE_CHAT ? "mstuid" : "msrid";
    }
}
