/*
 * Marker type for record cache entries that carry the secret flag.
 */
package com.lanvevo.chat.secret.cache.model.entry;

import com.alsara.corefeatures.cache.chatlist.model.entry.CacheEntry;

public interface SecretRecord extends SecretMessage, CacheEntry
{
	
}
