/*
 * Notice event carrying the ids of users made group super admins; its type is always
 * ADD_GROUP_SUPER_ADMIN and it never reports itself as null.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import java.util.List;

public class AddGroupSuperAdminEvent
        implements NoticeEvent {

    /**
     * Stored as the caller's list, not a copy.
     */
    private final List<Long> userIds;

    public AddGroupSuperAdminEvent(final List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.ADD_GROUP_SUPER_ADMIN;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

}
