/*
 * Immutable base for chat messages. It holds the id, timestamp, sequence, local id, sender, an
 * optional receiver, an optional shared card reference and the text. Subclasses add media or text
 * details and pass these common values through the protected constructor.
 */
package com.alsara.corefeatures.model.chat.message;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.settings.AccountRecord;

public abstract class AbstractChatMessage {

    private final long id;
    private final long timestamp;
    private final long sequence;
    private final String localId;
    private final AccountRecord sender;
    private final AccountRecord receiver;
    private final ShareCard reference;
    private final String text;

    protected AbstractChatMessage(long id, long timestamp, long sequence, String localId, AccountRecord sender,
             AccountRecord receiver, ShareCard reference, String text) {
        this.id = id;
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.localId = localId;
        this.sender = sender;
        this.receiver = receiver;
        this.reference = reference;
        this.text = text;
    }

    /**
     * A null reference comes back as absent rather than null. getReceiver does the same, while
     * getSender returns the stored value as it is.
     */
    public final Optional<ShareCard> getReference() {
        return Optional.fromNullable(reference);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getId() {
        return id;
    }

    public final Optional<AccountRecord> getReceiver() {
        return Optional.fromNullable(receiver);
    }

    public final AccountRecord getSender() {
        return sender;
    }

    public final long getSequence() {
        return sequence;
    }

    public final String getLocalId() {
        return localId;
    }

    /**
     * Not final, unlike the other getters, so subclasses may override it.
     */
    public String getText() {
        return text;
    }
}
