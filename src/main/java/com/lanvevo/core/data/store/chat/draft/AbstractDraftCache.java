package com.lanvevo.core.data.store.chat.draft;

import com.lanvevo.f.d.d.count.CountCacheBase;

/**
 * Draft cursors of private chats, counted by getCount.
 */
public abstract class AbstractDraftCache extends CountCacheBase {

    protected AbstractDraftCache(String suffix) {
        super(suffix);
    }
}
