/*
 * Keeps session records keyed by entity id for the current user, loaded once from the MessageCache
 * delegate's pending messages and enriched with chat details. ensureLoaded runs reload and
 * loadEntries on first use; afterwards removeEntry refreshes a single id, either rebuilding an
 * existing record from the delegate's call record through insertEntry, updateEntry and buildEntry,
 * or clearing it when no record remains. Flag setters change the stored record objects in place.
 */
package com.lanvevo.chat.cache2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.cache.MessageCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.feature.convert.chat.message.ServerMessageFactory;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.lanvevo.event.dispatch.TaskEventDispatcher;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.alsara.corefeatures.cache.ChatDetailCache;
import com.alsara.corefeatures.cache.chat.MessageStore;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.summary.extra.SimpleFlaggedItem;
import com.alsara.corefeatures.cache.chatlist.model.entry.AttachmentEntry;
import com.alsara.corefeatures.conversation.PrivateConversation;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.TypedEntryStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.state.ChatState;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.convert.IdSetConverter;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;
import java.util.Map;

public final class ChatSessionCache extends TypedEntryStore<SecretRecordImpl> {

  /**
   * True only when an entry exists and its secret flag is set; an unknown id gives false.
   */
  public final boolean isEnabled(long chatId) {
    Optional<SecretRecordImpl> entry = findEntry(chatId);
    return entry.isPresent() && entry.get().isSecret();
  }

  /**
   * Returns true only if an entry exists and its secret flag actually changed; repeating the
   * current value or naming an unknown id changes nothing and returns false.
   */
  public final boolean setEnabled(long entityId, boolean secret) {
    boolean updated = false;
    Optional<SecretRecordImpl> entry = findEntry(entityId);

    if (entry.isPresent() && entry.get().isSecret() != secret) {
      entry.get().setSecret(secret);
      updated = true;
    }
    return updated;
  }

  @Override
  public void removeEntry(long entityId) {
    ensureLoaded();
    long userId = getCurrentUserId();
    // A present record rebuilds the entry; a missing one means the entry is cleared.
    Optional<CallRecordWithId> record = getDelegate().findMessage(userId, entityId);

    if (record.isPresent()) {
      insertEntry(record.get());
    }
    else {
      clearEntry(entityId);
    }
  }

  public void pin(long entityId) {
    ensureLoaded();

    // Sets the read flag on the stored record and puts the same object back; an unknown id does
    // nothing, and unpin mirrors this with false.
    SecretRecordImpl entry = getEntryMap().get(entityId);

    if (entry != null) {
      entry.setRead(true);
      getEntryMap().put(entityId, entry);
    }
  }

  public void unpin(long entityId) {
    ensureLoaded();

    SecretRecordImpl entry = getEntryMap().get(entityId);

    if (entry != null) {
      entry.setRead(false);
      getEntryMap().put(entityId, entry);
    }
  }

  protected MessageCache getDelegate() {
    return MessageCache.getInstance();
  }

  @Override
  protected MessageStore getSyncer() {
    return getDelegate();
  }

  @Override
  protected synchronized void ensureLoaded() {
    // Marking the cache loaded before reload makes a nested ensureLoaded on this thread return at
    // once instead of reloading again; synchronized stops two threads from both loading.
    if (!isLoaded()) {
      markLoaded();
      reload();
    }
  }

  private void loadEntries(List<SimpleFlaggedItem> datas) {
    // Details for all items are fetched in one batch; an item with no detail gets the level flag
    // false.
    final Map<Long, ChatState> details = ChatDetailCache.
        getInstance().getDetails(ImmutableSet.copyOf(IdSetConverter.toIdSet(datas)));

    for (SimpleFlaggedItem item : datas) {
      ChatState detail = details.get(item.getEntityId());

      SecretRecordImpl newEntry = ServerMessageFactory.fromCache(
        item, (detail != null) && detail.hasLevel());

      // A later item with the same entity id overwrites an earlier one.
      getEntryMap().put(item.getEntityId(), newEntry);
    }
  }

  private SecretRecordImpl buildEntry(final AttachmentEntry entry, final long startTime,
      final long sendTime, final boolean read, final MessageContent content, final MessageStatus status,
      final MessageDirection direction, final String callId, final long updatedAt,
      final String peerName, final boolean secret, final List<ContactEntry> infos) {

    final long entityId = entry.getEntityId();
    final PrivateConversation conversation = new PrivateConversation(
        entityId, callId, updatedAt, content, status, direction, peerName, infos);
    final SecretRecordImpl sessionObj = new SecretRecordImpl(
        startTime, sendTime, read, secret, entityId, conversation);

    // An absent preview is stored as null.
    sessionObj.setPreview(entry.getPreview().orNull());

    return sessionObj;
  }

  private void reload() {
    final long userId = getCurrentUserId();

    loadEntries(getDelegate().getPendingMessages(userId));
    this.refreshNames();
  }

  private void insertEntry(final CallRecordWithId record) {

    MessageContent.ContentType type = MessageContent.ContentType.from(record.getType());
    // Fallback: if decoding throws, the entry still gets an empty text content and the error is
    // only logged.
    MessageContent content = new TextContent(new RichText(""), null);

    try {
      content = ChatContentCodec.decodeContent(type, record.getTitle(), ChatType.PRIVATE_CHAT,
          record.getUserId());
    }
    catch (BankJsonException e) {
      Logger.logError(e);
    }

    ImmutableList<ContactEntry> list = UserIdListParser.parseUserList(record.getRefUserIdList(),
        record.getRefUserNameList());
    ChatMessageHelper.applyUserInfoListDefault(list);

    // The first argument, the user id, is used as the map key by updateEntry; the
    // conversation's time is the record's timestamp column (as fromCache reads it), not its cursor.
    updateEntry(record.getUserId(), record.getEndTime(), content, record.getMessageStatus(),
        MessageDirection.from(record.getDirection()), record.getUuid(), record.getEndTime(),
      record.getAltMessage(), list);

    // Dispatches even when updateEntry found no entry and stored nothing.
    TaskEventDispatcher.getInstance().dispatch();
  }

  private void updateEntry(final long chatId, final long startTime, final MessageContent content,
      final MessageStatus status, final MessageDirection direction, final String callId,
      final long updatedAt, final String peerName, final List<ContactEntry> list) {

    // Only updates: an id with no entry stays absent.
    Optional<SecretRecordImpl> entry = findEntry(chatId);

    if (entry.isPresent()) {
      long real = entry.get().getTimestamp();

      // The newer time wins: a stored 300 against a record time of 250 keeps 300.
      real = (real > startTime) ? real : startTime;

      // Order, pinned state and secret flag come from the old entry, so a rebuild does not reset
      // them; pinned goes in as buildEntry's read argument.
      long sendTime = entry.get().getOrder();
      boolean pinned = entry.get().isPinned();
      SecretRecordImpl newEntry = buildEntry(entry.get(), real, sendTime, pinned, content, status,
          direction, callId, updatedAt, peerName, entry.get().isSecret(), list);

      getEntryMap().put(chatId, newEntry);
    }
  }

  private ChatSessionCache() {
    // singleton
  }

  private static class SingletonHolder {
    /**
     * Built on the first getInstance call, when the JVM initializes the holder class, and only
     * once for all callers.
     */
    private static final ChatSessionCache INSTANCE = new ChatSessionCache();
  }

  public static ChatSessionCache getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
