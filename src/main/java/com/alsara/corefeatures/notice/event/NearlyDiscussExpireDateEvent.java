/*
 * Notice event with the fixed NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY type, carrying a group id
 * and a day count, both set when constructed and exposed only through getters.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class NearlyDiscussExpireDateEvent
        implements NoticeEvent {

    private long groupId;
    /**
     * Stored unchecked, so zero or negative values reach getDays as given.
     */
    private final int days;

    public NearlyDiscussExpireDateEvent(final long groupId, final int days) {
        this.groupId = groupId;
        this.days = days;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public int getDays() {
        return this.days;
    }

}
