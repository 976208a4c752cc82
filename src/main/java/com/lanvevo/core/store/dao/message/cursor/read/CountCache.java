/*
 * Single shared cache bound to the suffix "group_read_cursor", built on the first getInstance call
 * through the holder class.
 */
package com.lanvevo.core.store.dao.message.cursor.read;

import com.lanvevo.f.d.d.count.CountCacheBase;

/**
 * Read cursors of group chats.
 */
public final class CountCache extends CountCacheBase {

    private CountCache() {
        super("group_read_cursor");
    }

    public static CountCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CountCache INSTANCE = new CountCache();
    }
}
