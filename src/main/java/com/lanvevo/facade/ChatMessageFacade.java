/*
 * Routes private-chat operations to singletons without holding state of its own. Nearly every
 * method forwards to ChatSessionManager; chat backgrounds go to PrivateChatCache, the
 * self-destruct flag to MessageEventManager, and requestRefresh writes straight to the transport.
 * The overrides give BaseFacade its backend, room cache, long store and data store, so the base
 * class works on the same objects these methods use. Some calls add the inherited current user id,
 * so their results follow whichever account is current at call time. Several methods are aliases
 * that return another method's result.
 */
package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.lanvevo.chat.manager.AbstractMessageCache;
import com.lanvevo.core.manager.chat.ChatMessageStore;
import com.lanvevo.cache.secured.PrivateChatCache;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.manager.RoomMessageCache;
import com.lanvevo.chat.logic.manager.hub.PrivateChatListenerHub;
import com.lanvevo.chat.sync.SingleChatSync;
import com.lanvevo.chat.sync.base.AbstractChatSync;
import com.lanvevo.app.hm.HmEighthTask;
import com.lanvevo.f.o.a.c.c.b.event.ParentedEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.FlaggedEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.PrivateChatEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.PrivateMessageEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.SequenceEvent;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyEnabledRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyPermanentRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyTimedRestriction;
import com.lanvevo.f.o.a.b.c.room.ProfileInfoSetting;
import com.lanvevo.core.net.api.http.task.room.share.media.ProfileSharedTask;
import com.alsara.corefeatures.longstore.ExtendedLongStore;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.request.range.RangeWindow;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;
import java.util.Set;

/**
 * Singleton facade for private-chat sessions; ChatSessionManager acts as the backend, the tertiary
 * store and the session manager for every call.
 */
public final class ChatMessageFacade extends BaseFacade
{

  private ChatMessageFacade()
  {
  }

  public static ChatMessageFacade getInstance()
  {
    // Uses the same lazy holder as the other facades: the instance is created once, by class
    // initialization, on the first call.
    return ChatMessageFacade.InstanceHolder.INSTANCE;
  }

  public long getExpireTime(long currentUserId)
  {
    // Uses the id passed in, not the inherited current user id that listMessageIds adds.
    return this.getSessionManager().getExpireTime(currentUserId);
  }

  public List<String> listMessageIds(long chatId, Set<Integer> contentTypes)
  {
    // The current user id is passed ahead of chatId and the content type set.
    return this.getSessionManager().listMessageKeys(this.getCurrentUserId(), chatId, contentTypes);
  }

  public Optional<PrivateChatMessage> findMessage(long chatUser)
  {
    // findSessionByIdLegacy does the lookup, and its Optional is returned unchanged.
    return this.getSessionManager().findSessionByIdLegacy(chatUser);
  }

  public void setRoomBackground(long chatId, String path)
  {
    // Keyed by current user id and chat id, so each account keeps its own background for the same
    // chat; getRoomBackground reads this table.
    PrivateChatCache.getInstance().getRoomBackgroundTable().put(this.getCurrentUserId(), chatId, path);
  }

  /** Empty when no background is set for the chat. */
  public String getRoomBackground(long chatId)
  {
    return PrivateChatCache.getInstance().getRoomBackgroundTable().get(this.getCurrentUserId(), chatId).or("");
  }

  public long findMessageId(long chatId, String keyword)
  {
    return this.getSessionManager().getLongByKey(chatId, keyword);
  }

  public Optional<PrivateChatMessage> findByKey(String messageKey)
  {
    return this.getSessionManager().findSessionByKey(messageKey);
  }

  public Optional<PrivateChatMessage> findByPair(long chatId, long messageId)
  {
    return this.getSessionManager().findSessionByPair(chatId, messageId);
  }

  /**
   * Both longs go to listMessageIds unchanged and in the same order.
   */
  public ImmutableList<Long> listIdsInRange(long messageStatus, long messageId)
  {
    return this.getSessionManager().listMessageIds(messageStatus, messageId);
  }

  public void updateStatus(long chatId, long userId, int currentUserId)
  {
    this.getSessionManager().syncSession(chatId, userId, currentUserId);
  }

  /**
   * The arguments reach syncSessionByKey in a different order than they are taken: the key string,
   * then accountKey, then userId.
   */
  public void setStatusByKey(long userId, String chatDataManager, int accountKey)
  {
    this.getSessionManager().syncSessionByKey(chatDataManager, accountKey, userId);
  }

  public int getUnreadCount()
  {
    // Counts through countPendingSessions with no session argument; getUnreadCountFor takes a
    // session id instead.
    return this.getSessionManager().countPendingSessions();
  }

  public int getUnreadCountFor(long sessionId)
  {
    return this.getSessionManager().countUnread(sessionId);
  }

  public int getUnreadCountOf(long sessionId)
  {
    // Returns exactly what getUnreadCountFor returns.
    return getUnreadCountFor(sessionId);
  }

  /**
   * Stored plus cached message count of the session with this id.
   */
  public int getCountByType(long sessionId)
  {
    return this.getSessionManager().getCount(sessionId);
  }

  public boolean hasMessage(long chatUser)
  {
    // Returns the same isSessionPinned result as isTopMost.
    return this.getSessionManager().isSessionPinned(chatUser);
  }

  public boolean isTopMost(long chatUser)
  {
    return this.getSessionManager().isSessionPinned(chatUser);
  }

  public boolean isFlagged(long userId)
  {
    return this.getSessionManager().shouldShowDetail(userId);
  }

  public void markRead(long chatId)
  {
    this.getSessionManager().resetConversation(chatId);
  }

  public void deleteMessage(long chatId)
  {
    this.getSessionManager().removeKey(chatId);
  }

  public void updateContent(long currentMessageId, String messageStatus, long timeMillis)
  {
    // The arguments are reordered for deleteMessageByKey: the string first, then timeMillis, then
    // currentMessageId.
    this.getSessionManager().deleteMessageByKey(messageStatus, timeMillis, currentMessageId);
  }

  public void saveKey(long userId, String messageId)
  {
    this.getSessionManager().updateSessionKey(userId, messageId);
  }

  public void storeMessage(PrivateChatMessage currentUserId)
  {
    this.getSessionManager().sendMessage(currentUserId);
  }

  public void saveTextEvent(FlaggedEvent message)
  {
    // Each save*Event method passes its event to a separate ChatSessionManager send method:
    // FlaggedEvent, PrivateChatEvent, SequenceEvent and PrivateMessageEvent in turn.
    this.getSessionManager().sendFlaggedEvent(message);
  }

  public void saveImageEvent(PrivateChatEvent message)
  {
    this.getSessionManager().sendPrivateChatEvent(message);
  }

  public void saveVoiceEvent(SequenceEvent voice)
  {
    this.getSessionManager().sendTypingMessage(voice);
  }

  public void saveVideoEvent(PrivateMessageEvent video)
  {
    this.getSessionManager().sendPresenceMessage(video);
  }

  public Task getPending(long currentUserId)
  {
    // buildProfileRequest and buildEnabledRequest return their Task without taking a listener,
    // unlike the submit* methods.
    return this.getSessionManager().buildProfileRequest(currentUserId);
  }

  public Task startSyncMessages(MessageListener listener, LegacyPermanentRestriction removeChatMessageAction)
  {
    // submitRequest is called with a LegacyPermanentRestriction here and a
    // LegacyEnabledRestriction in startFetchUpdates, so the argument type picks the overload.
    return this.getSessionManager().submitRequest(listener, removeChatMessageAction);
  }

  public Task fetchHistory(long accountId)
  {
    return this.getSessionManager().buildEnabledRequest(accountId);
  }

  public Task startFetchUpdates(MessageListener listener, LegacyEnabledRestriction reportChatAction)
  {
    return this.getSessionManager().submitRequest(listener, reportChatAction);
  }

  public Task startSendMessage(MessageListener listener, BalanceRecord detail)
  {
    // Builds a ProfileSharedTask directly instead of going through the session manager.
    final ProfileSharedTask task = new ProfileSharedTask(listener, detail);
    return task.buildRequest();
  }

  public void requestRefresh(long userId, Optional<Long> timeoutValue)
  {
    // The event carries the current user id, the target userId and the optional timeout. It is
    // wrapped in an HmEighthTask and written straight to the transport singleton, so no Task or
    // listener comes back.
    ParentedEvent profileRefreshEvent = new ParentedEvent(this.getCurrentUserId(), userId, timeoutValue);
    HmEighthTask profileRefreshTask = new HmEighthTask(profileRefreshEvent);
    AbstractTransport.getInstance().write(profileRefreshTask);
  }

  public void updateRecord(long chatId, String chatIdHash, long senderId, String content)
  {
    // All four values go to sendRemoteRequest unchanged.
    this.getSessionManager().sendRemoteRequest(chatId, chatIdHash, senderId, content);
  }

  public Task startFetchBatch(MessageListener listener, RangeWindow rate)
  {
    return this.getSessionManager().submitSettingRequest(listener, rate);
  }

  public void updateInfo(long chatId, MessageType state)
  {
    this.getSessionManager().sendSessionStatus(chatId, state);
  }

  public Task startFetchSummary(MessageListener listener, LegacyTimedRestriction timedRestriction)
  {
    final ProfileInfoSetting profileInfoTask = new ProfileInfoSetting(listener, timedRestriction);
    // ProfileInfoSetting is built with buildProfileInfoRequest rather than buildRequest.
    return profileInfoTask.buildProfileInfoRequest();
  }

  public void replaceMessage(long senderId, String lastMessageKey, long lastMsgUsers)
  {
    // lastMessageKey is cleared first, and only then does openConversation run with that same key.
    this.getSessionManager().clearSessionByKey(lastMessageKey);
    this.getSessionManager().openConversation(senderId, lastMessageKey, lastMsgUsers);
  }

  public void removeMessage(long currentMessageId, String lastMessageKey, long offset)
  {
    // recallMessage receives the three values in the order they are taken.
    this.getSessionManager().recallMessage(currentMessageId, lastMessageKey, offset);
  }

  public void removeByPair(long lastMessageKey, long last)
  {
    this.getSessionManager().markReadUpTo(lastMessageKey, last);
  }

  public boolean hasKey(long lastMessageKey, String last)
  {
    // Not a pure check: the result is removeMessageByKey's, so the call performs the removal as
    // well.
    return this.getSessionManager().removeMessageByKey(lastMessageKey, last);
  }

  public void updateKeyed(long chatId, String messageId, long messageIdOrigin)
  {
    this.getSessionManager().discardMessage(chatId, messageId, messageIdOrigin);
  }

  public List<PrivateChatMessage> loadMessages(long chatId, String messageKey, int count)
  {
    return this.getSessionManager().loadMessages(chatId, messageKey, count);
  }

  public void saveChatEntry(PrivateChatMessage privateChatMessage)
  {
    this.getSessionManager().notifyNewSessionByKey(privateChatMessage);
  }

  public void deleteChatEntry(PrivateChatMessage privateChatMessage)
  {
    // Forwards to sendMessage, the same call that storeMessage makes.
    this.getSessionManager().sendMessage(privateChatMessage);
  }

  public void updateChatEntry(PrivateChatMessage privateChatMessage)
  {
    this.getSessionManager().updateSessionMeta(privateChatMessage);
  }

  public void saveAttributes(String privateChatList, MessageContent privateChatEntry)
  {
    this.getSessionManager().updateMessageContent(privateChatList, privateChatEntry);
  }

  public void deleteKey(String chatId)
  {
    this.getSessionManager().hideSessionTag(chatId);
  }

  public final List<PrivateChatMessage> listIdsByIds(long currentId, Set<Long> chatId)
  {
    return this.getSessionManager().listSessionsByIds(currentId, chatId);
  }

  protected SingleChatSync getLocalCache()
  {
    // getDataStore returns this instance as the base class's data store.
    return SingleChatSync.getInstance();
  }

  ChatSessionManager getSessionManager()
  {
    // Package-private; getBackend and getRoomCache both return it, so the base class's backend and
    // room cache are one object.
    return ChatSessionManager.getInstance();
  }

  /** The chat's media messages (photos, videos), as the message cache lists them. */
  public ImmutableList<ContentEntry> getMediaMessages(long chatId) {
    return getSessionManager().getMessages(chatId);
  }

  /** The flag ChatSessionManager sets from the chat's self-destruct time (on above 0). */
  public boolean isSelfDestructEnabled(long chatId) {
    return MessageEventManager.getInstance().hasMessage(chatId);
  }

  public boolean isDestructMode(long chatId) {
    // Both this and isDestructModeOn return isSelfDestructEnabled unchanged.
    return isSelfDestructEnabled(chatId);
  }

  public boolean isDestructModeOn(long chatId) {
    return isSelfDestructEnabled(chatId);
  }

  @Override
  AbstractMessageCache getBackend()
  {
    return this.getSessionManager();
  }

  @Override
  ExtendedLongStore getLongStore()
  {
    // PrivateChatListenerHub serves as the base class's long store.
    return PrivateChatListenerHub.getInstance();
  }

  @Override
  protected AbstractChatSync getDataStore()
  {
    return this.getLocalCache();
  }

  @Override
  ChatMessageStore getRoomCache()
  {
    return this.getSessionManager();
  }

  private static class InstanceHolder
  {
    private static final ChatMessageFacade INSTANCE = new ChatMessageFacade();
  }
}
