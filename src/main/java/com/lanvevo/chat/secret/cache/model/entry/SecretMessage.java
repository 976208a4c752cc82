/*
 * Cache entry type that carries a secret flag you can change.
 */
package com.lanvevo.chat.secret.cache.model.entry;

import com.alsara.corefeatures.cache.chatlist.model.entry.CacheEntry;

public interface SecretMessage extends CacheEntry
{
	void setSecret(final boolean value);

	boolean isSecret();
}
