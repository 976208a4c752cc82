package com.alsara.corefeatures.chat.message.item;

import com.alsara.corefeatures.protocol.data.receipt.message.delivery.read.record.ReceiptRecord;

/**
 * Holds a single receipt record and returns it as stored.
 */
public final class PayloadHolder {
    private final ReceiptRecord payload;

    public PayloadHolder(ReceiptRecord payload) {
        this.payload = payload;
    }

    public ReceiptRecord getPayload() {
        return payload;
    }
}
