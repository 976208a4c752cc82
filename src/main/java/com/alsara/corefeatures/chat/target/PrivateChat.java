/*
 * A ChatTarget whose getType always reports ChatType.PRIVATE_CHAT, while ChatTarget keeps both
 * ids.
 */
package com.alsara.corefeatures.chat.target;

import com.alsara.corefeatures.model.message.ChatType;

public final class PrivateChat extends ChatTarget {

    public PrivateChat(long targetId, long ownerId) {
        super(targetId, ownerId);
    }

    public ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }
}
