/*
 * Marker subtype of CacheEntry that adds no methods; MessageEntry implements it.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry;

public interface SyncedCacheEntry extends CacheEntry {
}
