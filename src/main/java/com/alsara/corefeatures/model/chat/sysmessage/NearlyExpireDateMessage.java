/*
 * System message typed NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY that carries an expiry time and a
 * count of remaining days.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class NearlyExpireDateMessage extends BaseSystemMessage {
    private final long expireDate;

    private final int remainingDays;

    /**
     * Unboxing the Long means a null expireDate throws NullPointerException.
     */
    public NearlyExpireDateMessage(Long expireDate, int remainingDays) {
        this.expireDate = expireDate;
        this.remainingDays = remainingDays;
    }


    public int getRemainingDays() {
        return remainingDays;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.NEARLY_DISCUSS_GROUP_EXPIRE_DATE_NOTIFY;
    }
}
