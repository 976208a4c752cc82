/*
 * Labeled item carrying an optional TimedCount peer; PeerParser builds it for general-type members
 * and passes null when the "cc" and "mid" pair is incomplete.
 */
package com.lanvevo.core.chat.room.data.model.member.list.item;

import com.google.common.base.Optional;
import com.alsara.corefeatures.items.sequenced.LabeledItem;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class BotChatEntry extends LabeledItem {

    private final TimedCount peer;

    public BotChatEntry(long id, String label, String summary, String tag, long timestamp, String note, TimedCount peer) {
        super(id, label, summary, tag, timestamp, note);
        this.peer = peer;
    }

    /**
     * Wrapping here means a null passed to the constructor reads as absent instead of reaching
     * callers.
     */
    public Optional<TimedCount> getPeer() {
        return Optional.fromNullable(this.peer);
    }

}
