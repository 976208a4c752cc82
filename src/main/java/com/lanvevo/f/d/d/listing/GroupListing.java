package com.lanvevo.f.d.d.listing;

import com.lanvevo.core.store.dao.message.cursor.delivery.ConversationStore;

/**
 * Group delivery cursors and the primary message sync records.
 */
public final class GroupListing extends ConversationStore {

    private GroupListing() {
        super("group_listing");
    }

    public static GroupListing getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final GroupListing INSTANCE = new GroupListing();
    }
}
