/*
 * Holds conversation entries keyed by chat id in a lockable concurrent map, where a locked map
 * means the one-time load from ChatEntryMapBuilder has run. Apart from refresh, which acts only on
 * an already loaded map, public reads and writes of entries load the map first, directly or
 * through findEntry. Incoming GroupChatSession data is merged by timestamp through updateFrom,
 * putIfNewer and replace, while refresh re-reads one entry from ChatMessageService. A single
 * listener removes an entry when a matching chat key event arrives.
 */
package com.lanvevo.chat.cache2;

import com.google.common.base.Optional;
import com.lanvevo.cache.source.ChatEntryMapBuilder;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.lanvevo.feature.convert.chat.message.ChatMessageConverter;
import com.lanvevo.event.dispatch.TaskEventDispatcher;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.f.g.chat.listener.ChatEventListener;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.ConversationStore;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.lib.behind.client.datamodel.a.LockableConcurrentMap;

import java.util.ArrayList;
import java.util.List;

public final class SessionCache extends ConversationStore {

  public static SessionCache getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public final List<SecretTimedMessageImpl> getConversations() {
    // Returns a new list on each call, but its elements are the live entry objects, so setters
    // called on them change the cache.
    ensureLoaded();

    return new ArrayList<>(getEntryMap().values());
  }

  @Override
  public LockableConcurrentMap<Long, SecretTimedMessageImpl> getEntryMap() {
    return entries;
  }

  public void pin(long id) {
    // Sets the entry's read flag to true and puts the same object back; an unknown id does
    // nothing.
    ensureLoaded();

    SecretTimedMessageImpl entry = getEntryMap().get(id);

    if (entry != null) {
      entry.setRead(true);
      getEntryMap().put(id, entry);
    }
  }

  public void unpin(long id) {
    // Mirror of pin, clearing the read flag.
    ensureLoaded();

    SecretTimedMessageImpl entry = getEntryMap().get(id);

    if (entry != null) {
      entry.setRead(false);
      getEntryMap().put(id, entry);
    }
  }

  @Override
  public final Optional<SecretTimedMessageImpl> findEntry(final long chatId) {
    // Each call triggers the one-time load, so every getter below works on a filled map.
    ensureLoaded();

    return Optional.fromNullable(getEntryMap().get(chatId));
  }

  public long getReadSeq(long chatId) {
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    // This getter and the ones after it return -1 when no entry exists for the id.
    return entry.isPresent() ? entry.get().getReadSeq() : -1;
  }

  public long getDeliverySeq(long chatId) {
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    return entry.isPresent() ? entry.get().getDeliverySeq() : -1;
  }

  public long getUnreadCount(long chatId) {
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    return entry.isPresent() ? entry.get().getUnreadCount() : -1;
  }

  public long getMaxSeq(long chatId) {
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    // The maximum sequence is the entry's last-seen value.
    return entry.isPresent() ? entry.get().getLastSeen() : -1;
  }

  public long getLatestTime(long chatId) {
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    return entry.isPresent() ? entry.get().getLatestTime() : -1;
  }

  /** Sets the preview text of the entry; unknown ids are ignored. */
  public void updateText(long chatId, String text) {
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    if (entry.isPresent()) {
      entry.get().setPreview(text);
    }
  }

  public ChatEventListener getListener() {
    return listener;
  }

  public final boolean isPinned(long entityId) {
    Optional<SecretTimedMessageImpl> entry = findEntry(entityId);

    // Pinned state is the entry's secret flag; unknown ids give false.
    return entry.isPresent() && entry.get().isSecret();
  }

  public boolean advanceReadSeq(long entityId, long readSeq) {
    boolean updated = false;
    Optional<SecretTimedMessageImpl> entry = findEntry(entityId);

    // Moves only forward: with a stored 5, a readSeq of 5 or 3 returns false, while 7 is stored
    // and returns true. advanceDeliverySeq applies the same rule.
    if (entry.isPresent() && readSeq > entry.get().getReadSeq()) {
      entry.get().setReadSeq(readSeq);
      updated = true;
    }

    return updated;
  }

  public boolean advanceDeliverySeq(long entityId, long deliverySeq) {
    boolean updated = false;
    Optional<SecretTimedMessageImpl> entry = findEntry(entityId);

    if (entry.isPresent() && deliverySeq > entry.get().getDeliverySeq()) {
      entry.get().setDeliverySeq(deliverySeq);
      updated = true;
    }

    return updated;
  }

  public final boolean setPinned(long chatId, boolean pinned) {
    boolean updated = false;
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    // True only on an actual change; repeating the value or naming an unknown id returns false.
    if (entry.isPresent() && entry.get().isSecret() != pinned) {
      entry.get().setSecret(pinned);
      updated = true;
    }

    return updated;
  }

  public boolean updateFrom(GroupChatSession session) {
    boolean updated = false;
    // The map key comes from getGroupChatId, and replace keys the same way; both must stay in
    // step.
    long chatId = session.getGroupChatId();
    Optional<SecretTimedMessageImpl> entry = findEntry(chatId);

    if (entry.isPresent()) {
      // Merges only when the session is strictly newer: stored 100 with session 100 leaves the
      // entry and returns false, while 101 merges. An id with no entry is always converted,
      // inserted and returns true.
      if (entry.get().getTimestamp() < session.getUpdatedTime()) {
        SecretTimedMessageImpl newEntry = ChatMessageConverter.mergeMessage(session, entry.get());

        getEntryMap().put(chatId, newEntry);
        updated = true;
      }
    }
    else {
      SecretTimedMessageImpl newEntry = ChatMessageConverter.toChatMessage(session);

      getEntryMap().put(chatId, newEntry);
      updated = true;
    }

    return updated;
  }

  public final void putIfNewer(SecretTimedMessageImpl entry) {
    long chatId = entry.getEntityId();
    Optional<SecretTimedMessageImpl> old = findEntry(chatId);

    // Unlike updateFrom, an equal timestamp replaces: old 100 and new 100 stores the new entry,
    // while old 101 keeps the old one.
    if (!old.isPresent() || old.get().getTimestamp() <= entry.getTimestamp()) {
      getEntryMap().put(chatId, entry);
    }
  }

  @Override
  public void refresh(long entityId) {
    // Before the first load the map is unlocked and refresh does nothing; after it, only ids
    // already present are re-read, so refresh never adds an entry.
    if (getEntryMap().isLocked()) {

      if (getEntryMap().containsKey(entityId)) {
        Optional<GroupChatSession> session = getRemote().findMessage(getCurrentUserId(), entityId);

        if (session.isPresent()) {
          replace(session.get());
        }
        else {
          clearEntry(entityId);
        }
      }
    }
  }

  /** The entry store's reload of one entry. */
  @Override
  public void removeEntry(long entityId) {
    refresh(entityId);
  }

  @Override
  protected synchronized void ensureLoaded() {
    // The lock serves as the loaded flag and is set before putAll, so a nested call during the
    // load returns at once; synchronized keeps concurrent first calls from loading twice.
    if (!getEntryMap().isLocked()) {
      getEntryMap().lock();

      getEntryMap().putAll(new ChatEntryMapBuilder().buildChatMap());
    }
  }

  private SessionCache() {
    // The listener is an inner class, so it is created here with this instance as its outer
    // object.
    listener = new SessionListener();
    entries = new LockableConcurrentMap<>();
  }

  private final ChatEventListener listener;
  private final LockableConcurrentMap<Long, SecretTimedMessageImpl> entries;

  private static class SingletonHolder {
    private static final SessionCache INSTANCE = new SessionCache();
  }

  private final class SessionListener extends ConversationEventAdapter {

    @Override
    public void onChatKey(ChatKey key) {
      // Which entry matches the key is decided by removeMatchingEntry.
      removeMatchingEntry(key);
    }
  }

  private ChatMessageService getRemote() {
    return ChatMessageService.getInstance();
  }

  /**
   * Keeps the newer of the two timestamps and carries over the note, flags and secret state from
   * the old entry. For example, old 200 and session 150 gives 200. If there is no old entry, or
   * it went or changed meanwhile (a group left or dissolved, evictEntry on another thread),
   * nothing is stored, but the dispatch still happens.
   */
  private void replace(GroupChatSession session) {
    long chatId = session.getGroupChatId();
    Optional<SecretTimedMessageImpl> old = findEntry(chatId);

    if (old.isPresent()) {
      SecretTimedMessageImpl newEntry = ChatMessageConverter.toChatMessage(session);
      long storedTime = old.get().getTimestamp();
      long sessionTime = session.getUpdatedTime();

      newEntry.setTimestamp((storedTime > sessionTime) ? storedTime : sessionTime);
      newEntry.setPreview(old.get().getPreview().orNull());
      // The new entry's read flag is taken from the old entry's flagged value.
      newEntry.setRead(old.get().isFlagged());
      newEntry.setSecret(old.get().isSecret());

      getEntryMap().replace(chatId, old.get(), newEntry);
    }

    TaskEventDispatcher.getInstance().dispatch();
  }
}
