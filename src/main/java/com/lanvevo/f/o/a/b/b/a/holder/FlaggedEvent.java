package com.lanvevo.f.o.a.b.b.a.holder;

import com.alsara.corefeatures.userentry.Presence;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.settings.OnlineState;

/**
 * Presence entry with extra lock and pin flags and a message type.
 */
public final class FlaggedEvent extends Presence {

    private final boolean locked;
    private final boolean pinned;
    private final MessageType payload;
    /** The member's remark ("rmk"), filled by the parsers; empty when the server sends none. */
    private String remark = "";
    /** Time left on the entry (a list whose first entry has some is not shown); no parser reads a key for it. */
    private long remainingTime;

    public FlaggedEvent(long id, boolean sendable, boolean readable, long updateTime, OnlineState kind, boolean enabled,
                        MessageType payload) {
        // The presence base class gets id, sendable, updateTime and kind; the remaining flags stay
        // in this class.
        super(id, sendable, updateTime, kind);
        // The readable argument is stored as locked, so isLocked returns the value passed as
        // readable.
        this.locked = readable;
        // The enabled argument is stored as pinned, so isPinned returns the value passed as
        // enabled.
        this.pinned = enabled;
        this.payload = payload;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isLocked() {
        return locked;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
