package com.lanvevo.core.data.dao.message.state.flag;

import com.lanvevo.f.d.d.group.GroupBase;

/**
 * Flag receipts of secured chat messages.
 */
public abstract class FlagCache extends GroupBase {

    protected FlagCache(String suffix) {
        super(suffix);
    }
}
