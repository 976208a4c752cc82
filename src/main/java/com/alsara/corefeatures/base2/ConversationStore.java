/*
 * Base for conversation stores built over a message cache, a long-keyed counter cache, a
 * multi-value store and an event dispatcher, each supplied by a subclass. Each final cache method
 * reads getCurrentId from the clock base once and passes it as the first argument to the message
 * cache, so the paired removals of message entries and index entries in one method share that
 * value. Clearing, resetting, refreshing, storing names and the per-chat updates are left to
 * subclasses.
 */
package com.alsara.corefeatures.base2;

import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.corefeatures.cache.counter.LongKeyCache;
import com.alsara.corefeatures.events2.EventDispatcher;
import com.alsara.corefeatures.multistore.MultiValueStore;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.Set;

public abstract class ConversationStore extends ClockBase implements ChatRepository
{
    public final void removeMessageKeys(final long chatId, final ImmutableSet<String> names)
    {
        final long timestamp = getCurrentId();
        final MessageCacheBase chatCache = getMessageCache();
        // Keys for this chat are removed first, then the same names are dropped from the index;
        // the index call takes no chat ID.
        chatCache.removeMessageKeys(timestamp, chatId, names);
        chatCache.removeIndexKeys(timestamp, names);
    }

    public final void removeMessageIds(final long chatId, final ImmutableSet<Long> ids)
    {
        // An empty ID set returns at once, before any clock read or cache call.
        if(! ids.isEmpty())
        {
            final long now = getCurrentId();
            final MessageCacheBase chatCache = getMessageCache();
            chatCache.removeMessageIds(now, chatId, ids);
            chatCache.removeIndexIds(now, ids);

        }
    }

    public final String getConversationName(final long chatId)
    {
        return getMessageCache().getLabel(getCurrentId(), chatId);
    }

    public final ImmutableSet<String> getMemberIds(final long chatId, final long offset)
    {
        return getMessageCache().getTags(getCurrentId(), chatId, offset);
    }

    /**
     * Reads straight from the long cache; notifyId does not change what this returns.
     */
    public final long getCounter(long key)
    {
        return getLongCache().get(key);
    }

    /**
     * Only notifies the dispatcher with the key; the long cache itself is
     * not changed here.
     */
    public final void notifyId(long key)
    {
        getEventDispatcher().notifyId(key);
    }

    public final void removeMessageIdSet(final long chatId, final Set<Long> ids)
    {
        // Unlike removeMessageIds, this has no empty-set guard, so an empty set is still passed to both
        // caches.
        final long timestamp = getCurrentId();
        final MessageCacheBase chatCache = getMessageCache();
        chatCache.removeMessageIdSet(timestamp, chatId, ids);
        chatCache.removeIndexIds(timestamp, ids);
    }

    /**
     * Public way into the protected putNames hook, so callers outside subclasses store names
     * through whatever the subclass does there.
     */
    public final void saveNamesAlt(final long chatId, final ImmutableSet<String> names)
    {
        putNames(chatId, names);
    }

    
    public abstract void clearConversation(final long chatId);

    public abstract void resetConversation(final long chatId);

    public abstract void refresh();
    
    protected abstract void putNames(final long chatId, final ImmutableSet<String> names);
    
    protected abstract void updateId(final long chatId, final long newId);

    protected abstract void updateValue(final long chatId, final long newValue);

    protected abstract void updateCounter(final long chatId, final long count);

    protected abstract void updateTime(final long chatId, final long time);
    
    protected abstract void removeKey(final long key);
    
    protected abstract void removeConversation(final long chatId);

    protected abstract void deleteConversation(final long chatId);

    protected abstract MessageCacheBase getMessageCache();

    protected abstract MultiValueStore getMultiStore();

    protected abstract LongKeyCache getLongCache();

    protected abstract EventDispatcher getEventDispatcher();
}
