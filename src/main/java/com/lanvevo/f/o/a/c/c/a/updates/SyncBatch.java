/*
 * Sync result with an optional version, an optional list of added ChatRoomOptions and an optional
 * list of removed PrivateChatRoom. hasNoVersion tests the version for a -1 marker.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.chat.room.model.PrivateChatRoom;

public final class SyncBatch {

    private final Optional<Long> version;

    private final Optional<ImmutableList<ChatRoomOptions>> added;

    private final Optional<ImmutableList<PrivateChatRoom>> removed;

    /**
     * Each part may be absent on its own, and the getters return the Optionals unchanged.
     */
    public SyncBatch(Optional<Long> version, Optional<ImmutableList<ChatRoomOptions>> added, Optional<ImmutableList<PrivateChatRoom>> removed) {
        this.version = version;
        this.added = added;
        this.removed = removed;
    }

    public Optional<Long> getVersion() {
        return version;
    }

    public Optional<ImmutableList<ChatRoomOptions>> getAdded() {
        return added;
    }

    public Optional<ImmutableList<PrivateChatRoom>> getRemoved() {
        return removed;
    }

    // True when the version is present and equals the -1 marker.
    public boolean hasNoVersion() {
        // Traced: absent gives false, Optional.of(-1L) gives true and Optional.of(0L) gives false.
        // isPresent is checked first because get on an absent Optional throws.
        final Optional<Long> version = getVersion();
        return version.isPresent() && -1 == version.get();
    }
}
