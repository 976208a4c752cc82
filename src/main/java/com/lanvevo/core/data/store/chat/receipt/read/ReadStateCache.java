package com.lanvevo.core.data.store.chat.receipt.read;

import com.lanvevo.f.d.d.listing.ListingBase;

/**
 * Read receipts of private chat messages.
 */
public abstract class ReadStateCache extends ListingBase {

    protected ReadStateCache(String suffix) {
        super(suffix);
    }
}
