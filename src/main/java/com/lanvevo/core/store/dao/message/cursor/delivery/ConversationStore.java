/*
 * Abstract base that hands a subclass's suffix straight to ListingBase and adds nothing else.
 */
package com.lanvevo.core.store.dao.message.cursor.delivery;

import com.lanvevo.f.d.d.listing.ListingBase;

/**
 * Delivery cursors of group chats.
 */
public abstract class ConversationStore extends ListingBase {

    protected ConversationStore(String suffix) {
        super(suffix);
    }
}
