/*
 * Group-chat reference that adds a groupId to the shared title and unique id. Its chat type and
 * vibrate mode are constants, not derived from any field.
 */
package com.lanvevo.core.network.api.chat.model.entity.vibrate;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;

public final class GroupChatRef extends ChatRefBase {

    private final long groupId;

    public GroupChatRef(
            long id,
            String title,
            String uniqueId,
            long groupId
    ) {
        super(id, title, uniqueId);
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    /**
     * Every instance returns the same mode; no constructor argument sets it.
     */
    public GroupVibrateMode getVibrateScope() {
        return GroupVibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS;
    }
}
