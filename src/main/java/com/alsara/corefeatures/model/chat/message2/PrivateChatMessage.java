/*
 * Private-chat message that reports PRIVATE_CHAT as its chat type and exposes MessageMeta's seq as
 * its chat sequence.
 */
package com.alsara.corefeatures.model.chat.message2;

import com.alsara.corefeatures.model.message.ChatType;

public final class PrivateChatMessage extends MessageMeta {

    public long getChatSeq() {
        return getSeq();
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

}
