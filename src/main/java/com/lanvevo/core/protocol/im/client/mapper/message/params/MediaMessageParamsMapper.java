/*
 * Builds the request JsonObject for a ChatMessageEvent. It has the same keys as
 * ChatMessageParamsMapper, plus "uuid" from getName and "tp" from the status value. The parent id
 * goes under "ct" rather than "rid".
 */
package com.lanvevo.core.protocol.im.client.mapper.message.params;

import com.lanvevo.f.o.a.c.c.b.event.chat.ChatMessageEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 多媒体消息创建模型
 * */
public final class MediaMessageParamsMapper {

    public static JsonObject toParams(ChatMessageEvent chatMessageEvent) {
        return new ModelBuilder()
                .put("uuid", chatMessageEvent.getName())
                .put("msuid", chatMessageEvent.getId())
                .put("rmtp", chatMessageEvent.getChatType().getValue())
                .put("tp", chatMessageEvent.getStatus().getValue())
                .put(recipientKey(chatMessageEvent.getChatType()), chatMessageEvent.getTargetId())
                .putLongIfPresent("ct", chatMessageEvent.getParentId())
                .put("ctp", chatMessageEvent.getFlag())
                .getBundle();
    }

    /**
     * Same rule as ChatMessageParamsMapper: "mstuid" only for PRIVATE_CHAT, "msrid" for every
     * other type.
     */
    private static String recipientKey(ChatType chatType) {
        return chatType == ChatType.PRIVATE_CHAT ? "mstuid" : "msrid";
    }
}
