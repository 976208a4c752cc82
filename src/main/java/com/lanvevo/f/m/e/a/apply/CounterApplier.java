/*
 * Copies a flagged event's lock state and last-seen time onto a ChatProfile's flag and timestamp,
 * returning whether either changed.
 */
package com.lanvevo.f.m.e.a.apply;

import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;

public final class CounterApplier implements ChangeApplier {

    private final FlaggedEvent source;

    public CounterApplier(FlaggedEvent source) {
        this.source = source;
    }

    @Override
    public boolean apply(ChatProfile profile) {
        boolean result = false;

        if (profile.isFlagged() != source.isLocked()) {
            profile.setFlagged(source.isLocked());
            result = true;
        }

        long timestampRemote = source.getLastSeen();
        // Only positive times are taken. A source time of 0 leaves a stored time of 100 unchanged,
        // while a source time of 150 replaces it.
        if (profile.getTimestamp() != source.getLastSeen() && source.getLastSeen() > 0) {
            profile.setTimestampValue(timestampRemote);
            result = true;
        }

        return result;
    }
}
