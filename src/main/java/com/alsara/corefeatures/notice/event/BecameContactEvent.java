/*
 * Notice event for a user becoming a contact, holding that user's id and name under the fixed
 * BECAME_CONTACT_SYSTEM_MESSAGE type.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public class BecameContactEvent
        implements NoticeEvent {

    private final String name;
    private final long userId;


    public BecameContactEvent(final String name, final long userId) {
        this.name = name;
        this.userId = userId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.BECAME_CONTACT_SYSTEM_MESSAGE;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public String getName() {
        // A null name is turned into an empty string here, so callers never get null, while the
        // field itself still holds null.
        return this.name == null ? "" : this.name;
    }

    public long getUserId() {
        return this.userId;
    }

}
