/*
 * Gives per-chat getters and setters over the object returned by getDataAccessor, which also
 * serves as the StoreBase store. Several values are memoized in one ChatStateHolder: a getter
 * loads the stored value on first use when unset, and a setter updates both the memo and the store
 * under the same lock. The memo is not keyed by chat ID, so after the first load any chatId
 * argument gets the same cached value until clearAll runs. Long values use -1 and the int status
 * uses 0 when nothing is stored, and getters turn non-positive results into absent.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.cache.message.MessageDataAccessor;
import com.alsara.corefeatures.cache.chatlist.model.ChatStateHolder;
import com.alsara.lib.behind.client.base.StoreBase;
import com.alsara.lib.behind.client.store.SettingStore;

/**
 * Per-chat view over the store returned by getDataAccessor, with some values memoized in one shared
 * holder. Each memoized value has its own lock, so readers of different values do not block each
 * other.
 */
public abstract class EntityCache extends StoreBase
{
    /**
     * Memo of chat values; each field is read and written only under its matching lock below.
     */
    private final ChatStateHolder state = new ChatStateHolder();
    /**
     * One lock per memoized field: stringLock guards subject, longLock timestamp, boolLock pinned,
     * flagLock archived, intLock unread count, timeLock sort key, boolLock2 muted, countLock
     * last-updated, sizeLock priority and titleLock preview.
     */
    private final Object stringLock = new Object();
    private final Object longLock = new Object();
    private final Object boolLock = new Object();
    private final Object flagLock = new Object();
    private final Object boolLock2 = new Object();
    private final Object intLock = new Object();
    private final Object timeLock = new Object();
    private final Object titleLock = new Object();
    private final Object countLock = new Object();
    private final Object sizeLock = new Object();

    /**
     * StoreBase's store is whatever getDataAccessor returns, so base-class setting operations and
     * this class's accessors go through that object.
     */
    @Override
    protected SettingStore getStore()
    {
        return getDataAccessor();
    }

    public final Optional<Long> getLongValue(final long chatId)
    {
        // Not memoized: a missing value becomes -1, and it, a stored 0 or any negative come back
        // absent; e.g. stored 5 gives Optional.of(5), stored 0 gives absent.
        final long v = getDataAccessor().getPositiveLong(chatId).or(-1L);
        return 0L < v ? Optional.of( v ) : Optional.<Long> absent();
    }

    public final Optional<String> getStringValue(final long chatId)
    {
        synchronized(stringLock)
        {
            // Lazy load: the first call memoizes the subject, or an empty string when none, and
            // later calls reuse it until clearAll or setStringValue.
            if(!getState().getSubject().isSet())
            {
                getState().setSubject(getDataAccessor().getPrimaryText(chatId).or(""));
            }
            // emptyToNull makes an empty subject read as absent, so stored empty text and no text
            // look the same.
            return Optional.fromNullable(Strings.emptyToNull(getState().getSubject().get()));
        }
    }

    public final Optional<Long> getCachedLongValue(final long chatId)
    {
        synchronized(timeLock)
        {
            if(!getState().getSortKey().isSet())
            {
                // A missing sequence is memoized as -1, so the store is not asked again until
                // clearAll.
                getState().setSortKey(getDataAccessor().getSequence(chatId).or(-1L));
            }
            return 0L < getState().getSortKey().get() ? Optional.of( getState().getSortKey().get() ) : Optional.<Long> absent();
        }
    }

    public final Optional<Long> getOptionalLong(final long chatId)
    {
        return getDataAccessor().getAnchorId(chatId);
    }

    public final Optional<Long> getOptionalLongAlt(final long chatId)
    {
        return getDataAccessor().getParentId(chatId);
    }

    public final long getLongOrDefault(final long chatId)
    {
        return getDataAccessor().getGroupId(chatId).or(-1L);
    }

    public final long getLongOrDefaultAlt(final long chatId)
    {
        return getDataAccessor().getThreadId(chatId).or(-1L);
    }

    public final long getLongOrDefaultSecond(final long chatId)
    {
        return getDataAccessor().getSortKey(chatId).or(-1L);
    }

    public final Optional<String> getCachedString(final long chatId)
    {
        synchronized(titleLock)
        {
            // This lazy load runs under titleLock, the same lock setTitle uses to write this
            // field.
            if(!getState().getPreview().isSet())
            {
                getState().setPreview(getDataAccessor().getAltText(chatId).or(""));
            }
            return Optional.fromNullable(Strings.emptyToNull(getState().getPreview().get()));
        }
    }

    public final Optional<String> getOptionalString(final long chatId)
    {
        return getDataAccessor().getLabel(chatId);
    }

    public final long getIntOrDefault(final long chatId)
    {
        return getDataAccessor().getSenderId(chatId).or(-1L);
    }

    public final Optional<Long> getCachedTime(final long chatId)
    {
        synchronized(longLock)
        {
            if(!getState().getTimestamp().isSet())
            {
                getState().setTimestamp(getDataAccessor().getOrder(chatId).or(-1L));
            }
            // Same lazy pattern as getCachedLongValue, here for the order value under longLock.
            return 0L < getState().getTimestamp().get() ? Optional.of( getState().getTimestamp().get() ) : Optional.<Long> absent();
        }
    }

    public final Optional<Long> getCachedCount(final long chatId)
    {
        synchronized(countLock)
        {
            if(!getState().getLastUpdated().isSet())
            {
                getState().setLastUpdated(getDataAccessor().getExpiry(chatId).or(-1L));
            }
            return 0L < getState().getLastUpdated().get() ? Optional.of( getState().getLastUpdated().get() ) : Optional.<Long> absent();
        }
    }

    public final Optional<Integer> getCachedSize(final long chatId)
    {
        synchronized(sizeLock)
        {
            if(!getState().getPriority().isSet())
            {
                // Status defaults to 0 when missing, and only values above 0 are returned.
                getState().setPriority(getDataAccessor().getStatus(chatId).or(0));
            }
            return getState().getPriority().get() > 0 ? Optional.of(getState().getPriority().get()) : Optional.<Integer> absent();
        }
    }

    public final boolean isCachedFlag(final long chatId)
    {
        synchronized(flagLock)
        {
            if(!getState().getArchived().isSet())
            {
                getState().setArchived(getDataAccessor().isPinned(chatId).or(false));
            }
            return getState().getArchived().get();
        }
    }

    public final boolean isCachedBoolean(final long chatId)
    {
        synchronized(boolLock)
        {
            if(!getState().getPinned().isSet())
            {
                getState().setPinned(getDataAccessor().isMuted(chatId).or(false));
            }
            return getState().getPinned().get();
        }
    }

    public final boolean isCachedArchived(final long chatId)
    {
        synchronized(boolLock2)
        {
            if(!getState().getMuted().isSet())
            {
                getState().setMuted(getDataAccessor().isArchived(chatId).or(false));
            }
            return getState().getMuted().get();
        }
    }

    public final boolean isStoredFlag(final long chatId)
    {
        return getDataAccessor().isStarred(chatId).or(false);
    }

    // Drops the in-memory values so they are read from the store again on next access.
    public final void clearAll()
    {
        // Each reset takes that field's own lock, so a concurrent lazy load or conditional setter
        // completes first or waits; the locks are taken one at a time, never nested.
        synchronized(stringLock)
        {
            getState().resetSubject();
        }
        synchronized(longLock)
        {
            getState().resetTimestamp();
        }
        synchronized(boolLock)
        {
            getState().resetPinned();
        }
        synchronized(flagLock)
        {
            getState().resetArchived();
        }
        // intLock guards only the unread count, which no other method in this class reads or sets.
        synchronized(intLock)
        {
            getState().resetUnreadCount();
        }
        synchronized(timeLock)
        {
            getState().resetSortKey();
        }
        synchronized(boolLock2)
        {
            getState().resetMuted();
        }
        synchronized(countLock)
        {
            getState().resetLastUpdated();
        }
        synchronized(sizeLock)
        {
            getState().resetPriority();
        }
        synchronized(titleLock)
        {
            getState().resetPreview();
        }
    }

    public final void setPositiveLong(final long chatId, final long value)
    {
        getDataAccessor().setPositiveLong(chatId, value);
    }

    /**
     * isCachedFlag takes flagLock again; Java monitors are reentrant, so this does not block, and
     * holding the lock across check and write keeps two callers from both writing.
     */
    public final void archiveFlag(final long chatId)
    {
        synchronized(flagLock)
        {
            if(!isCachedFlag(chatId))
            {
                getState().archive();
                getDataAccessor().setPinned(chatId);
            }
        }
    }

    public final void setStringValue(final long chatId, final String text)
    {
        synchronized(stringLock)
        {
            getState().setSubject(text);
            getDataAccessor().setPrimaryText(chatId, text);
        }
    }

    /**
     * Keeps the largest value: with stored sequence 100, newTime 150 writes 150 to memo and store,
     * while 120 or 100 change nothing; with nothing stored the memo is -1, so any newTime of 0 or
     * more is written.
     */
    public final void setTimeIfGreater(final long chatId, final long newTime)
    {
        synchronized(timeLock)
        {
            if(!getState().getSortKey().isSet())
            {
                getState().setSortKey(getDataAccessor().getSequence(chatId).or(-1L));
            }
            if(newTime > getState().getSortKey().get())
            {
                getState().setSortKey(newTime);
                getDataAccessor().setSequence(chatId, newTime);
            }
        }
    }

    /**
     * Zero and negative IDs are ignored, so this method cannot store a non-positive anchor.
     */
    public final void setAnchorIfPositive(final long chatId, final long hintId)
    {
        if(isPositive(hintId))
        {
            getDataAccessor().setAnchorId(chatId, hintId);
        }
    }

    /**
     * Writes only on change: isCachedArchived loads the memo under the reentrant boolLock2, and an
     * equal value skips the store write.
     */
    public final void setCachedArchived(final long chatId, final boolean value)
    {
        synchronized(boolLock2)
        {
            if(isCachedArchived(chatId) != value)
            {
                getState().setMuted(value);
                getDataAccessor().setArchived(chatId, value);
            }
        }
    }

    public final void setStarred(final long chatId, final boolean value)
    {
        getDataAccessor().setStarred(chatId, value);
    }

    public final void setParentId(final long chatId, final long hintId)
    {
        getDataAccessor().setParentId(chatId, hintId);
    }

    public final void setGroupId(final long chatId, final long hintId)
    {
        getDataAccessor().setGroupId(chatId, hintId);
    }

    public final void setThreadId(final long chatId, final long hintId)
    {
        getDataAccessor().setThreadId(chatId, hintId);
    }

    /**
     * Same check-then-write pattern as archiveFlag, under boolLock with isCachedBoolean.
     */
    public final void pinFlag(final long chatId)
    {
        synchronized(boolLock)
        {
            if(!isCachedBoolean(chatId))
            {
                getState().pin();
                getDataAccessor().setMuted(chatId);
            }
        }
    }

    public final void setSortKey(final long chatId, final long value)
    {
        getDataAccessor().setSortKey(chatId, value);
    }

    public final void setTitle(final long chatId, final String text)
    {
        // Takes titleLock, the same lock getCachedString uses to read this field.
        synchronized(titleLock)
        {
            getState().setPreview(text);
            getDataAccessor().setAltText(chatId, text);
        }
    }

    public final void setLabel(final long chatId, final String text)
    {
        getDataAccessor().setLabel(chatId, text);
    }

    public final void setSenderId(final long chatId, final long value)
    {
        getDataAccessor().setSenderId(chatId, value);
    }

    /**
     * Same keep-the-largest rule as setTimeIfGreater, applied to the order value under longLock.
     */
    public final void setLongIfGreater(final long chatId, final long newId)
    {
        synchronized(longLock)
        {
            if(!getState().getTimestamp().isSet())
            {
                getState().setTimestamp(getDataAccessor().getOrder(chatId).or(-1L));
            }
            if(newId > getState().getTimestamp().get())
            {
                getState().setTimestamp(newId);
                getDataAccessor().setOrder(chatId, newId);
            }
        }
    }
    
    /**
     * Same rule for the expiry value under countLock; e.g. a stored 0 is memoized as 0, so count 1
     * is written but 0 is not.
     */
    public final void setCountIfGreater(final long chatId, final long count)
    {
        synchronized(countLock)
        {
            if(!getState().getLastUpdated().isSet())
            {
                getState().setLastUpdated(getDataAccessor().getExpiry(chatId).or(-1L));
            }
            if( count > getState().getLastUpdated().get())
            {
                getState().setLastUpdated(count);
                getDataAccessor().setExpiry(chatId, count);
            }
        }
    }
    
    public final void setStatus(final long chatId, final int status)
    {
        synchronized(sizeLock)
        {
            if( !getState().getPriority().isSet())
            {
                getState().setPriority(getDataAccessor().getStatus(chatId).or(0));
            }
            // Negative status is ignored and an equal status skips the write; with nothing stored
            // the memo is 0, so status 0 is not written then but 3 is.
            if( status >= 0 && status != getState().getPriority().get() )
            {
                getState().setPriority(status);
                getDataAccessor().setStatus(chatId, status);
            }
        }
    }
    
    protected abstract MessageDataAccessor getDataAccessor();
    
    private ChatStateHolder getState()
    {
        return state;
    }
    
    private boolean isPositive(final long value)
    {
        return 0L < value;
    }
}
