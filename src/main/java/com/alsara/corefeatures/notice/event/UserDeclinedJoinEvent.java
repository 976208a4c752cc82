/*
 * Notice event with the fixed USER_DECLINED_JOIN_GROUP type, holding the ids of users who declined
 * plus a group value exposed as getTarget rather than getGroup.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class UserDeclinedJoinEvent
        implements NoticeEvent {

    /**
     * Both fields are stored as passed, with no copy or null check.
     */
    private final List<Long> userIds;
    private final GroupType target;

    public UserDeclinedJoinEvent(final List<Long> userIds, final GroupType target) {
        this.userIds = userIds;
        this.target = target;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.USER_DECLINED_JOIN_GROUP;
    }

    public GroupType getTarget() {
        return this.target;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public List<Long> getUserIds() {
        return this.userIds;
    }

}
