package com.alsara.corefeatures.model.chat.message2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * Adds a per-chat sequence number and an optional extra string on top of the common message
 * fields.
 */
public abstract class MessageMeta extends ChatMessage {

    private long seq;

    private String extra = null;

    private boolean pinned;

    public final boolean isPinned() {
        return pinned;
    }

    public final void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    public final long getSeq() {
        return seq;
    }

    /**
     * An empty extra is reported as absent, the same as a null one.
     */
    public final Optional<String> getExtra() {
        return Optional.fromNullable(Strings.emptyToNull(this.extra));
    }

    public final void setSeq(final long value) {
        this.seq = value;
    }

    public final void setExtra(final String value) {
        this.extra = value;
    }

}
