/*
 * Notice event listing the ids of users whose group super admin role was cancelled; its type is
 * always CANCEL_GROUP_SUPER_ADMIN and isNull always returns false.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import java.util.List;

public class CancelGroupSuperAdminEvent
        implements NoticeEvent {

    /**
     * Kept as the passed reference, not copied.
     */
    private final List<Long> userIds;

    public CancelGroupSuperAdminEvent(final List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.CANCEL_GROUP_SUPER_ADMIN;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

}
