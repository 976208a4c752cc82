/*
 * Notice event listing the ids of users unmuted in a group, with the fixed UNMUTE_USER_IN_GROUP
 * type and an isNull that always returns false.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import java.util.List;

public class UnmuteUsersEvent
        implements NoticeEvent {

    /**
     * Held by reference, not copied.
     */
    private final List<Long> userIds;

    public UnmuteUsersEvent(final List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.UNMUTE_USER_IN_GROUP;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

}
