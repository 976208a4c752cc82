/*
 * Immutable pairing of a message id with a value that is passed to the FixedValued superclass
 * constructor.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

import com.alsara.lib.behind.client.datamodel.a.FixedValued;

public final class MessageRef extends FixedValued {
    private final long messageId;

    public MessageRef(long messageId, long value) {
        super(value);
        this.messageId = messageId;
    }

    public long getMessageId() {
        return this.messageId;
    }
}
