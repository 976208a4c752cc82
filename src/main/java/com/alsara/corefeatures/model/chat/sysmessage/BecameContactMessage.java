/*
 * System message of type BECAME_CONTACT_SYSTEM_MESSAGE naming the user who became a contact,
 * together with that user's id.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class BecameContactMessage extends BaseSystemMessage {

    private final long contactId;
    private final String contactName;

    public BecameContactMessage(final String contactName, final long contactId) {
        this.contactName = contactName;
        this.contactId = contactId;
    }

    public long getContactId() {
        return this.contactId;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.BECAME_CONTACT_SYSTEM_MESSAGE;
    }

    /**
     * Substitutes an empty string for a null name, so callers can display the result without their
     * own null check.
     */
    public String getContactName() {
        return this.contactName == null ? "" : this.contactName;
    }

}
