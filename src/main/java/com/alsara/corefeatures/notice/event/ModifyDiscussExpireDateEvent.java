/*
 * Notice event for a changed expiry date on a group, with the fixed
 * MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY type. It carries the group id, an expiry value and a
 * notify flag.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class ModifyDiscussExpireDateEvent
        implements NoticeEvent {

    /**
     * These fields are written only by the constructor, since the class has no setters.
     */
    private long groupId;
    private boolean notify;
    private long expireDate;

    public ModifyDiscussExpireDateEvent(final long groupId, final boolean notify, final long expireDate) {
        this.groupId = groupId;
        this.notify = notify;
        this.expireDate = expireDate;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY;
    }

    public boolean isNotify() {
        return this.notify;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public long getExpireDate() {
        return this.expireDate;
    }

}
