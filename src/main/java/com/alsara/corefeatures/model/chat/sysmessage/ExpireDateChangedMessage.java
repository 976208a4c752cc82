/*
 * Immutable system message carrying an expiry time, a notify flag and a modification time, always
 * reported as MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class ExpireDateChangedMessage extends BaseSystemMessage {

    private final long expireDate;

    private final boolean notify;

    private final long modifiedTime;

    /**
     * The boxed expireDate is unboxed into a primitive field, so passing null throws
     * NullPointerException here.
     */
    public ExpireDateChangedMessage(Long expireDate, boolean notify, long modifiedTime) {
        this.expireDate = expireDate;
        this.notify = notify;
        this.modifiedTime = modifiedTime;
    }


    public long getExpireDate() {
        return expireDate;
    }

    public boolean isNotify() {
        return notify;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.MODIFY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY;
    }
}
