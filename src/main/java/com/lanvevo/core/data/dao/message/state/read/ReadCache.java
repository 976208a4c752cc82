package com.lanvevo.core.data.dao.message.state.read;

import com.lanvevo.f.d.d.listing.ListingBase;

/**
 * Read receipts of secured chat messages.
 */
public abstract class ReadCache extends ListingBase {

    protected ReadCache(String suffix) {
        super(suffix);
    }
}
