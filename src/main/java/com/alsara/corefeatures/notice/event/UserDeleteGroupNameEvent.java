/*
 * Notice event with the fixed USER_DELETE_GROUP_NAME type that carries only a group value; isNull
 * always returns false.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public class UserDeleteGroupNameEvent
        implements NoticeEvent {

    /**
     * Stored as given and not null-checked, so getGroup can return null.
     */
    private final GroupType group;

    public UserDeleteGroupNameEvent(final GroupType group) {
        this.group = group;
    }

    public GroupType getGroup() {
        return this.group;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.USER_DELETE_GROUP_NAME;
    }

}
