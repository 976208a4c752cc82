/*
 * Holds a chat type, a user id, a set of ids and a set of ranked entries. It can pick one entry
 * out of that set. All values are stored and returned exactly as passed to the constructor.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.ranking.RankedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class UnreadSummary {
    private final ChatType user;
    private final long userId;
    private final Set<Long> ids;
    private final Set<RankedEntry> items;

    public UnreadSummary(ChatType user, long userId, Set<Long> ids, Set<RankedEntry> items) {
        this.user = user;
        this.userId = userId;
        this.ids = ids;
        this.items = items;
    }

    /**
     * An empty set gives absent. Otherwise the set is copied into a list, so the sort leaves the
     * stored set untouched. The result is the first element in RankedEntry's natural ordering,
     * which means RankedEntry must be Comparable or the sort throws ClassCastException.
     */
    public Optional<RankedEntry> getLatestItem() {
        Optional latest;
        if (this.items.isEmpty()) {
            latest = Optional.absent();
        } else {
            List sorted = new ArrayList(this.getItems());
            Collections.sort(sorted);
            latest = Optional.of(sorted.get(0));
        }

        return latest;
    }

    public Set<Long> getIds() {
        return this.ids;
    }

    public Set<RankedEntry> getItems() {
        return this.items;
    }

    public long getUserId() {
        return this.userId;
    }

    public ChatType getUser() {
        return this.user;
    }
}
