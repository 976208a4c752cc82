/*
 * Private-chat reference that adds a seq value to the shared title and unique id. Its chat type
 * and vibrate mode are fixed at PRIVATE_CHAT and USER_VIBRATE_USER.
 */
package com.lanvevo.core.network.api.chat.model.entity.vibrate;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;

public final class PrivateChatRef extends ChatRefBase {

    private final long seq;

    public PrivateChatRef(long id, String title, String uniqueId, long seq) {
        super(id, title, uniqueId);
        this.seq = seq;
    }

    public long getSeq() {
        return seq;
    }

    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    public GroupVibrateMode getVibrateScope() {
        return GroupVibrateMode.USER_VIBRATE_USER;
    }
}
