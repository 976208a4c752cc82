/*
 * Notice event with the fixed STRANGER_JOIN_NOTIFY type that carries only a group id, set once in
 * the constructor and read through getGroupId.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class StrangerJoinEvent
        implements NoticeEvent {

    private final long groupId;

    public StrangerJoinEvent(final long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return this.groupId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.STRANGER_JOIN_NOTIFY;
    }

    @Override
    public boolean isNull() {
        return false;
    }

}
