/*
 * Package-private, empty layer between MessageCacheBase and MessageCache.
 */
package com.alsara.corefeatures.cache.chat;

abstract class MessageCacheLayer extends MessageCacheBase {
}
