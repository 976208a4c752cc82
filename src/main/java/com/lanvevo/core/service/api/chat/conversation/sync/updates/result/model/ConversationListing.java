/*
 * Holds an id, kept by OptionalIdHolder, together with a list of UnreadSummary entries. The id is
 * read back through getSessionTime as an optional value.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.google.common.base.Optional;
import com.alsara.corefeatures.changes.OptionalIdHolder;

import java.util.List;

public final class ConversationListing extends OptionalIdHolder {
    private final List<UnreadSummary> listings;

    public ConversationListing(long id, List<UnreadSummary> listings) {
        super(id);
        this.listings = listings;
    }

    public List<UnreadSummary> getListings() {
        return this.listings;
    }

    public Optional<Long> getSessionTime() {
        return getOptionalId();
    }
}
