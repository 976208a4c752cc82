/*
 * Chat target built from a target id and a recipient id, which go to ChatTarget unchanged, and
 * which always reports its chat type as SECURED_PRIVATE_CHAT.
 */
package com.lanvevo.core.bus.events.chat.conversation.target;

import com.alsara.corefeatures.chat.target.ChatTarget;
import com.alsara.corefeatures.model.message.ChatType;

public final class SecuredPrivateChatItem extends ChatTarget {

    public SecuredPrivateChatItem(long targetId, long recipientId) {
        super(targetId, recipientId);
    }

    public ChatType getChatType() {
        return ChatType.SECURED_PRIVATE_CHAT;
    }
}
