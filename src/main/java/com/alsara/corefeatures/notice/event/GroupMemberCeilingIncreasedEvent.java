/*
 * Notice event with the fixed GROUP_MEMBER_COUNT_CEILING_INCREASED type, carrying a single int
 * count taken from the constructor.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class GroupMemberCeilingIncreasedEvent
        implements NoticeEvent {

    /**
     * No range check is made, so zero or negative counts pass through unchanged.
     */
    private final int count;

    public GroupMemberCeilingIncreasedEvent(final int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.GROUP_MEMBER_COUNT_CEILING_INCREASED;
    }

    @Override
    public boolean isNull() {
        return false;
    }

}
