package com.lanvevo.core.data.dao.message.state.status;

import com.lanvevo.f.d.d.label.LabelBase;

/**
 * Status receipts of secured chat messages.
 */
public abstract class StatusCache extends LabelBase {

    protected StatusCache(String suffix) {
        super(suffix);
    }
}
