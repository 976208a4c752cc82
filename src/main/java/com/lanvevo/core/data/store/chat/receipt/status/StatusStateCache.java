package com.lanvevo.core.data.store.chat.receipt.status;

import com.lanvevo.f.d.d.label.LabelBase;

/**
 * Status receipts of private chat messages.
 */
public abstract class StatusStateCache extends LabelBase {

    protected StatusStateCache(String suffix) {
        super(suffix);
    }
}
