/*
 * Wraps one MessageRecord from the receipt package, which is not the chat.message type of the same
 * name, and returns it unchanged.
 */
package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.chat.receipt.MessageRecord;

public final class PayloadHolder {
    private final MessageRecord payload;

    public PayloadHolder(MessageRecord payload) {
        this.payload = payload;
    }

    public MessageRecord getPayload() {
        return payload;
    }
}
