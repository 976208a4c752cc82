/*
 * Synced cache entry type that also carries the secret flag.
 */
package com.lanvevo.chat.secret.cache.model.entry;

import com.alsara.corefeatures.cache.chatlist.model.entry.SyncedCacheEntry;

public interface SecretTimedMessage extends SecretMessage, SyncedCacheEntry
{

}
