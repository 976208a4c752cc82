package com.lanvevo.core.data.store.chat.receipt.flag;

import com.lanvevo.f.d.d.group.GroupBase;

/**
 * Flag receipts of private chat messages.
 */
public abstract class FlagStateCache extends GroupBase {

    protected FlagStateCache(String suffix) {
        super(suffix);
    }
}
