/*
 * RecallItem whose getReason always returns RemovalReason.REVOKE. It adds a revision, a note and a
 * source to the base fields, each stored as given and returned by its own getter.
 */
package com.alsara.corefeatures.chat.recall;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

public final class Revocation extends RecallItem {

    private final long revision;
    private final String note;
    private final String source;

    /**
     * Argument order differs from the superclass: time comes after revision and note here, and the
     * super call moves it to its base position.
     */
    public Revocation(ChatType owner, long messageId, String text, int type, long serial, long revision, String note, long time, String source) {
        super(owner, messageId, text, time, type, serial);
        this.revision = revision;
        this.note = note;
        this.source = source;
    }

    public String getNote() {
        return this.note;
    }

    public long getRevision() {
        return this.revision;
    }

    public String getSource() {
        return this.source;
    }

    @Override
    public RemovalReason getReason() {
        return RemovalReason.REVOKE;
    }
}
