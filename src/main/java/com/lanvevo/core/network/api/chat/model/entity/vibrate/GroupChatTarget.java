/*
 * Group-chat target that adds a room id to the shared agreement state, refer uuid and timestamp.
 * Its chat type is always GROUP_CHAT.
 */
package com.lanvevo.core.network.api.chat.model.entity.vibrate;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.preference.AgreementState;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;

public final class GroupChatTarget extends ChatTarget {

    /**
     * Stored only in this subclass; the parent receives the other four constructor arguments.
     */
    private final long roomId;

    public GroupChatTarget(
            long id,
            AgreementState agreementState,
            String referUuid,
            long timestamp,
            long roomId
    ) {
        super(id, agreementState, referUuid, timestamp);
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * A fixed constant; no field decides it.
     */
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    /**
     * Always the owner-vibrates-all-members mode, whatever the agreement state passed in.
     */
    public GroupVibrateMode getVibrateScope() {
        return GroupVibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS;
    }
}
