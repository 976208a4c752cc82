/*
 * Notice event whose type is chosen by the caller rather than fixed, so the same class serves any
 * message type handed to it together with a group id and a group value.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;

public class GenericNoticeEvent
        implements NoticeEvent {

    private final long groupId;
    private final SystemMessageType noticeType;
    private final GroupType group;

    public GenericNoticeEvent(final long groupId, final SystemMessageType noticeType, final GroupType group) {
        this.groupId = groupId;
        this.noticeType = noticeType;
        this.group = group;
    }

    @Override
    public SystemMessageType getType() {
        // Returns the constructor's type unchanged; it is not checked, so it can be null.
        return this.noticeType;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public GroupType getGroup() {
        return this.group;
    }

    public long getGroupId() {
        return this.groupId;
    }

}
