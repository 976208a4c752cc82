/*
 * Notice event for a group rename. It holds the name string and a group value, reports
 * GROUP_NAME_CHANGED as its type and is never the null event.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public final class GroupNameChangedEvent
        implements NoticeEvent {

    /**
     * Stored as given; an empty or null name is neither rejected nor replaced, unlike
     * BecameContactEvent.getName.
     */
    private final String groupName;
    private final GroupType group;


    public GroupNameChangedEvent(final String groupName, final GroupType group) {
        this.groupName = groupName;
        this.group = group;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.GROUP_NAME_CHANGED;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public GroupType getGroup() {
        return this.group;
    }

}
