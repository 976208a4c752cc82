/*
 * System message of type CONTACT_REGISTERED holding a contact id and a TimedCount for that
 * contact. getContact returns the TimedCount; the id has no getter.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class ContactRegisteredMessage extends BaseSystemMessage {

    private final long contactId;
    private final TimedCount contact;

    /**
     * Both values are stored unchanged.
     */
    public ContactRegisteredMessage(final long contactId, final TimedCount contact) {
        this.contactId = contactId;
        this.contact = contact;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.CONTACT_REGISTERED;
    }

    public TimedCount getContact() {
        return this.contact;
    }

}
