/*
 * Notice event with the fixed CONTACT_REGISTERED type, carrying a user id alongside a TimedCount
 * value from the client data model library, both set once in the constructor.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class ContactRegisteredEvent
        implements NoticeEvent {

    private final long userId;
    /**
     * Stored as given; the constructor checks neither value, so getUser can return null.
     */
    private final TimedCount user;


    public ContactRegisteredEvent(final long userId, final TimedCount user) {
        this.userId = userId;
        this.user = user;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.CONTACT_REGISTERED;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public TimedCount getUser() {
        return this.user;
    }

    public long getUserId() {
        return this.userId;
    }

}
