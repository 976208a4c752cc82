/*
 * Private-chat target that adds a target id to the shared agreement state, refer uuid and
 * timestamp. Its chat type PRIVATE_CHAT and mode USER_VIBRATE_USER are constants, independent of
 * any field.
 */
package com.lanvevo.core.network.api.chat.model.entity.vibrate;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.preference.AgreementState;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;

public final class PrivateChatTarget extends ChatTarget {

    /**
     * Kept only in this subclass; the parent takes the remaining four constructor arguments.
     */
    private final long targetId;

    public PrivateChatTarget(
            long id,
            AgreementState agreementState,
            String referUuid,
            long timestamp,
            long targetId
    ) {
        super(id, agreementState, referUuid, timestamp);
        this.targetId = targetId;
    }

    public long getTargetId() {
        return targetId;
    }

    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    public GroupVibrateMode getVibrateScope() {
        return GroupVibrateMode.USER_VIBRATE_USER;
    }
}
