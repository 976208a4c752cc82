package com.lanvevo.core.network.api.chat.model.entity.vibrate;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;

/**
 * Group-chat vibrate reference without owner state; the chat type and scope are fixed.
 */
public final class GroupChatRef extends ChatRefBase {

    private final long vibrateTime;

    public GroupChatRef(
            long id,
            String title,
            String uniqueId,
            long vibrateTime
    ) {
        super(id, title, uniqueId);
        this.vibrateTime = vibrateTime;
    }

    public long getVibrateTime() {
        return vibrateTime;
    }

    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    /**
     * Always the owner-vibrates-all-members mode, the same as GroupChatTarget.
     */
    public GroupVibrateMode getVibrateScope() {
        return GroupVibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS;
    }
}
