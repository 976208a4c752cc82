/*
 * Notice event reporting that users were made group admins. It carries their ids and a group
 * value, and always reports the ADD_GROUP_ADMIN message type and a non-null state.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class AddGroupAdminEvent
        implements NoticeEvent {

    /**
     * The caller's list reference is kept as passed, with no copy and no null check.
     */
    private final List<Long> userIds;
    private final GroupType group;

    public AddGroupAdminEvent(final List<Long> userIds, final GroupType group) {
        this.userIds = userIds;
        this.group = group;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.ADD_GROUP_ADMIN;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

    public GroupType getGroup() {
        return this.group;
    }

}
