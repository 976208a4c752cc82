package com.lanvevo.f.d.d.count;

import com.lanvevo.f.d.d.CursorStoreBase;

/**
 * Read cursors per chat; getCount gives how many are held for a chat of the current user.
 */
public abstract class CountCacheBase extends CursorStoreBase<Long> {

    protected CountCacheBase(String suffix) {
        super(suffix);
    }
}
