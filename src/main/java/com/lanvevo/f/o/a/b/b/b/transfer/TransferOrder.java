/*
 * Immutable user id, friend source, label and note, fixed at construction in that order. Label and
 * note are both plain strings, so swapping them at a call site would compile without error.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

import com.lanvevo.enums.friend.FriendEnums.FriendSource;

public final class TransferOrder {
    private final long userId;
    private final FriendSource source;
    private final String label;
    private final String note;

    public TransferOrder(long userId, FriendSource source, String label, String note) {
        this.userId = userId;
        this.source = source;
        this.label = label;
        this.note = note;
    }

    public long getUserId() {
        return userId;
    }

    public FriendSource getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }
}
