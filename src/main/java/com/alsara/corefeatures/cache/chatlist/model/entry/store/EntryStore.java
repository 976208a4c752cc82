/*
 * Shared chat-list store operations keyed by chat id, written against four abstract hooks:
 * findEntry, findMessage, getEntryMap and ensureLoaded. Each lookup-based method does nothing when
 * the chat id has no entry or conversation. Many status updates act only when the conversation's
 * title equals a given string, and some also check its direction, state or last read time.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry.store;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.chatlist.model.entry.CacheEntry;
import com.alsara.corefeatures.conversation.Conversation;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.a.LockableConcurrentMap;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.Collections;

public abstract class EntryStore {


    /**
     * Drops only the entry's conversation; the entry, its order and its preview stay.
     */
    public final void clearEntry(long chatId) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        if (findEntry.isPresent()) {
            findEntry.get().clearContent();
        }
    }


    public final Optional<Long> getEntryOrder(long chatId) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        if (findEntry.isPresent()) {
            return Optional.of(findEntry.get().getOrder());
        }
        return Optional.absent();
    }


    /**
     * Absent both when there is no entry and when that entry's getPreview reports none.
     */
    public final Optional<String> getEntryPreview(long chatId) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        return findEntry.isPresent() ? findEntry.get().getPreview() : Optional.absent();
    }


    /**
     * Guava's Optional.of throws on null, so a present conversation must have a non-null title
     * here.
     */
    public final Optional<String> getMessageText(long chatId) {
        Optional<? extends Conversation> findMessage = findMessage(chatId);
        if (findMessage.isPresent()) {
            return Optional.of(findMessage.get().getTitle());
        }
        return Optional.absent();
    }

    /**
     * ImmutableSet.copyOf takes a snapshot, so later map changes do not show in the returned set.
     */
    public final ImmutableSet<Long> getEntryIds() {
        ensureLoaded();
        return ImmutableSet.copyOf(Collections.list(getEntryMap().keys()));
    }


    public final boolean hasEntry(long chatId) {
        ensureLoaded();
        // Autoboxes chatId to a Long so the lookup matches the map's Long keys.
        return getEntryMap().containsKey(chatId);
    }

    /**
     * Goes through the subclass's removeEntry, unlike evictEntry, which only drops the map key.
     */
    public final void removeEntryIfPresent(long chatId) {
        ensureLoaded();
        if (hasEntry(chatId)) {
            removeEntry(chatId);
        }
    }


    public final void evictEntry(long chatId) {
        ensureLoaded();
        getEntryMap().remove(Long.valueOf(chatId));
    }

    public final void clearPreview(long chatId) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        if (findEntry.isPresent()) {
            findEntry.get().clearPreview();
        }
    }

    public abstract void removeEntry(long chatId);

    public final void clear() {
        clearStore();
    }


    /**
     * Marks READ only an incoming conversation whose title matches str; anything else is left
     * unchanged.
     */
    public final void markRead(long chatId, String str) {
        Optional<? extends Conversation> findMessage = findMessage(chatId);
        if (findMessage.isPresent()) {
            if (MessageDirection.IN == findMessage.get().getOwner() && StringUtils.equalsCaseSensitiveNullSafe(findMessage.get().getTitle(), str)) {
                findMessage.get().setState(MessageStatus.READ);
            }
        }
    }


    /**
     * Moves to FAILED only from SENDING or SENDING_ATTACHMENT; any other state, READ included, is
     * kept even with a matching title.
     */
    public final void markFailed(long chatId, String str) {
        Optional<? extends Conversation> findMessage = findMessage(chatId);
        if (findMessage.isPresent()) {
            Conversation conversation = findMessage.get();
            MessageStatus state = conversation.getState();
            if (StringUtils.equalsCaseSensitiveNullSafe(conversation.getTitle(), str)
                    && (MessageStatus.SENDING == state || MessageStatus.SENDING_ATTACHMENT == state)) {
                conversation.setState(MessageStatus.FAILED);
            }
        }
    }

    /**
     * Sets preview and order together without a title check, unlike updateMessageStatus.
     */
    public final void updateEntry(long chatId, String str, long order) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        if (findEntry.isPresent()) {
            findEntry.get().setPreview(str);
            findEntry.get().setOrder(order);
        }
    }

    public final void setEntryOrder(long chatId, long j2) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        if (findEntry.isPresent()) {
            findEntry.get().setOrder(j2);
        }
    }

    /**
     * With a matching title it sets order to j3, then state, then last read time; a mismatch
     * changes nothing, order included.
     */
    public final void updateMessageStatus(long chatId, String str, MessageStatus messageStatus, long lastReadTime, long j3) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        if (findEntry.isPresent()) {
            Optional<? extends Conversation> message = findEntry.get().getMessage();
            if (message.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(message.get().getTitle(), str)) {
                findEntry.get().setOrder(j3);
                message.get().setState(messageStatus);
                message.get().setLastReadTime(lastReadTime);
            }
        }
    }


    /**
     * Uses >=, so with a stored last read time of 100, j2 of 100 marks READ and j2 of 99 does not;
     * title and direction are not checked.
     */
    public final void markReadUpTo(long chatId, long j2) {
        Optional<? extends Conversation> findMessage = findMessage(chatId);
        if (findMessage.isPresent()) {
            if (j2 >= findMessage.get().getLastReadTime()) {
                findMessage.get().setState(MessageStatus.READ);
            }
        }
    }

    /**
     * Sets any status on a title match, whatever the direction.
     */
    public final void setMessageStatus(long chatId, String str, MessageStatus messageStatus) {
        Optional<? extends Conversation> findMessage = findMessage(chatId);
        if (findMessage.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(findMessage.get().getTitle(), str)) {
            findMessage.get().setState(messageStatus);
        }
    }


    /**
     * Reaches the conversation through the entry's getMessage rather than findMessage, then
     * behaves like setMessageStatus.
     */
    public final void setAttachmentStatus(long chatId, String str, MessageStatus messageStatus) {
        Optional<? extends CacheEntry> findEntry = findEntry(chatId);
        if (findEntry.isPresent()) {
            Optional<? extends Conversation> message = findEntry.get().getMessage();
            if (message.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(message.get().getTitle(), str)) {
                message.get().setState(messageStatus);
            }
        }
    }


    /**
     * Returns early below the last read time or for a non-outgoing conversation; with last read
     * 100, j2 of 100 sets the status and j2 of 99 does not.
     */
    public final void setOutgoingStatusUpTo(long chatId, long j2, MessageStatus messageStatus) {
        Optional<? extends Conversation> findMessage = findMessage(chatId);
        if (findMessage.isPresent()) {
            if (j2 < findMessage.get().getLastReadTime() || MessageDirection.OUT != findMessage.get().getOwner()) {

                return;
            }
            findMessage.get().setState(messageStatus);
        }
    }

    /**
     * Needs a matching title and an outgoing conversation; time is not checked.
     */
    public final void setOutgoingStatusByText(long chatId, String str, MessageStatus messageStatus) {
        Optional<? extends Conversation> findMessage = findMessage(chatId);
        if (findMessage.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(findMessage.get().getTitle(), str) && MessageDirection.OUT == findMessage.get().getOwner()) {
            findMessage.get().setState(messageStatus);
        }
    }

    /**
     * Asks the account holder on every call rather than caching the id.
     */
    protected final long getCurrentUserId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }

    private void clearStore() {
        // clear() unlocks the map, and TypedEntryStore.isLoaded reports the lock state, so a store
        // reads as not loaded after clear().
        getEntryMap().unlock();
    }

    /**
     * Absent, not null, signals an unknown chat id to every caller here.
     */
    protected abstract Optional<? extends CacheEntry> findEntry(long chatId);

    protected abstract LockableConcurrentMap<Long, ? extends CacheEntry> getEntryMap();

    /**
     * getEntryIds, hasEntry, removeEntryIfPresent and evictEntry call it before touching the map.
     */
    protected abstract void ensureLoaded();

    protected abstract Optional<? extends Conversation> findMessage(long chatId);
}
