/*
 * A singleton front for group chat that forwards almost every call to the GroupChatManager
 * singleton, fetched fresh on each call. A few calls go elsewhere: getChatCount asks GroupAgent,
 * the room background is read and written in GroupChatCache's background table under the current
 * user and chat id, StatusQuery and ResultQuery requests are built here directly, anonymous chat
 * goes through GroupSettingManager, and the self-destruct flag comes from MessageManager. The
 * overridden hooks give BaseFacade its collaborators: GroupChatSync as the data store,
 * GroupChatManager as both the message cache and the room cache, and ChatListenerHub as the long
 * store. The class itself holds no fields.
 */
package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.lanvevo.cache.secured.GroupChatCache;
import com.lanvevo.core.net.api.impl.request.sync.ResultQuery;
import com.lanvevo.core.net.api.impl.request.sync.StatusQuery;
import com.lanvevo.core.open.platform.http.model.request.list.IdName;
import com.lanvevo.core.open.platform.http.model.request.list.IdItemList;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceSnapshot;
import com.lanvevo.f.o.a.b.b.b.entity.EnabledRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.PermanentRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.TimedRestriction;
import com.lanvevo.f.o.a.c.c.b.event.chat.GroupChatEvent;
import com.lanvevo.f.o.a.c.c.b.event.chat.GroupMessageEvent;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.chat.manager.AbstractMessageCache;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.chat.manager.RoomMessageCache;
import com.lanvevo.chat.sync.base.AbstractChatSync;
import com.lanvevo.chat.sync.GroupChatSync;
import com.lanvevo.chat.logic.manager.hub.ChatListenerHub;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.longstore.ExtendedLongStore;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Task;
import com.lanvevo.facade.manager.GroupSettingManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatFacade extends BaseFacade {

    /**
     * Loaded on the first getInstance call, so the single instance is built lazily and only once,
     * guarded by the JVM's class initialisation.
     */
    private static class InstanceHolder {
        private static final ChatFacade INSTANCE = new ChatFacade();
    }

    private ChatFacade() {
        super();
    }

    public static ChatFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The value returned is whatever GroupAgent.getOwnerId reports for this group id.
     */
    public long getChatCount(long groupId) {
        return getGroupAgent().getOwnerId(groupId);
    }

    /**
     * contentTypes is handed unchanged to getTextContents, which picks the entries for the group.
     */
    public List<String> listMediaUrls(long groupId, Set<Integer> contentTypes) {
        return getGroupChatManager().getTextContents(groupId, contentTypes);
    }

    public Optional<GroupChatSession> findChatById(long groupId) {
        return getGroupChatManager().getOrderCount(groupId);
    }

    /**
     * top is passed straight to getTopEntries, which decides how many entries the map holds.
     */
    public Map<Long, Long> getChatStats(long groupId, int top) {
        return getGroupChatManager().getTopEntries(groupId, top);
    }

    public Optional<GroupChatSession> findChatByPair(long groupId, long messageId) {
        return getGroupChatManager().findSessionById(groupId, messageId);
    }

    public Optional<GroupChatSession> findChatByName(long groupId, String key) {
        return getGroupChatManager().findSessionByKey(groupId, key);
    }

    public ImmutableList<Long> listChatLinks(long groupId, long fromCursor) {
        return getGroupChatManager().getIdsInRange(groupId, fromCursor);
    }

    /**
     * before and after are counts around messageId; all four values are passed to getHistory
     * unchanged.
     */
    public ImmutableList<GroupChatSession> listChatsPage(long groupId, long messageId, int before, int after) {
        return getGroupChatManager().getHistory(groupId, messageId, before, after);
    }

    /**
     * Forwards roomId, senderId, the cursor and the limit unchanged, in that order, to
     * getHistoryAfter.
     */
    public ImmutableList<GroupChatSession> listChatsByTime(long roomId, long senderId, long fromCursor, int limit) {
        return getGroupChatManager().getHistoryAfter(roomId, senderId, fromCursor, limit);
    }

    public void loadGroupHistory(long groupId, long start, int messageType) {
        getGroupChatManager().loadGroupHistory(groupId, start, messageType);
    }

    public void loadGroupList(long groupId, long start, int messageType) {
        getGroupChatManager().loadGroupList(groupId, start, messageType);
    }

    public void setRoomBackground(long chatId, String path) {
        // The table is keyed first by the current user id from BaseFacade and then by chat id, so
        // a path stored while one user is signed in is not read back under another user's id.
        GroupChatCache.getInstance().getBackgroundTable().put(getCurrentUserId(), chatId, path);
    }

    /** Empty when no background is set for the chat. */
    public String getRoomBackground(long chatId) {
        // Uses the same user and chat key pair as setRoomBackground, so after a user switch this
        // reads that user's entry, not the previous one.
        return GroupChatCache.getInstance().getBackgroundTable().get(getCurrentUserId(), chatId).or("");
    }

    /**
     * Asks for the online state of the given members of a group; the reply is an ItemListState
     * whose statuses hold one FlaggedEvent per member.
     */
    public Task fetchOnlineStatus(long groupId, List<String> userIds, MessageListener listener) {
        // The member ids and the group id are wrapped in one IdItemList; the Task returned is what
        // buildRequest produces for the query, and the reply reaches the listener.
        return new StatusQuery(listener, new IdItemList(groupId, userIds)).buildRequest();
    }

    /**
     * Asks for the room's member list and statuses ("rm/rs"); the reply is an OrderSessionState.
     * No checksum is kept, so the whole list is asked for each time.
     */
    public Task fetchRoomMembers(MessageListener listener, long roomId) {
        // The room id goes into IdName together with an empty name and a null third value.
        return new ResultQuery(listener, new IdName(roomId, "", null)).buildRequest();
    }

    /**
     * enterRoom, resumeRoom and leaveRoom each forward the room id unchanged to the manager method
     * of the same name.
     */
    public void enterRoom(long roomId) {
        getGroupChatManager().enterRoom(roomId);
    }

    public void resumeRoom(long roomId) {
        getGroupChatManager().resumeRoom(roomId);
    }

    public void leaveRoom(long roomId) {
        getGroupChatManager().leaveRoom(roomId);
    }

    /**
     * The id comes from getLongByKey, looked up by chat id and keyword.
     */
    public long findMessageId(long chatId, String keyword) {
        return getGroupChatManager().getLongByKey(chatId, keyword);
    }

    /**
     * The three arguments go unchanged to searchGroups.
     */
    public void updateChatEntry(long groupId, String keyword, int messageType) {
        getGroupChatManager().searchGroups(groupId, keyword, messageType);
    }

    public int getUnreadCount() {
        return getGroupChatManager().getUnreadCount();
    }

    public boolean isMessageLocked(long groupId) {
        return getGroupChatManager().isLocked(groupId);
    }

    public boolean isChatSynced(long groupId) {
        // The answer is what isRecallable reports for the group.
        return getGroupChatManager().isRecallable(groupId);
    }

    public int getUnreadCountFor(long groupId) {
        return getGroupChatManager().countUnread(groupId);
    }

    /**
     * Delegates to resetConversation for this id.
     */
    public void resetChat(long groupId) {
        getGroupChatManager().resetConversation(groupId);
    }

    public void clearChat(long chatId) {
        // Forwards the chat id to markRead.
        getGroupChatManager().markRead(chatId);
    }

    /**
     * Delegates to deleteMessageByKey with the arguments in the same order.
     */
    public void deleteMessageByKey(long groupId, String key, long timestamp) {
        getGroupChatManager().deleteMessageByKey(groupId, key, timestamp);
    }

    public void removeMessageByKey(long groupId, String key) {
        getGroupChatManager().removeMessageByKey(groupId, key);
    }

    public void addChatItem(GroupChatSession groupChatSession) {
        getGroupChatManager().cacheMessage(groupChatSession);
    }

    public void handleChatEvent(GroupChatEvent event) {
        // Chat events go to sendCallEnd, while message events in the next method go to
        // sendCallRequest.
        getGroupChatManager().sendCallEnd(event);
    }

    public void handleMessageEvent(GroupMessageEvent event) {
        getGroupChatManager().sendCallRequest(event);
    }

    public Task sendPermanent(MessageListener listener, PermanentRestriction data) {
        return getGroupChatManager().setMuteRestriction(listener,data);
    }

    public Task disableGroupNotify(long roomId) {
        // No listener is passed here, so the caller only gets the Task from
        // setPermanentRestriction.
        return getGroupChatManager().setPermanentRestriction(roomId);
    }

    public Task sendEnabled(MessageListener listener, EnabledRestriction data) {
        return getGroupChatManager().setEnabledRestriction(listener,data);
    }

    public Task enableGroupNotify(long roomId) {
        // NoOpListener receives the reply, so any result is dropped and the caller has only the
        // returned Task.
        return getGroupChatManager().enableRestriction(NoOpListener.getInstance(), roomId);
    }

    public Task sendBalance(MessageListener listener, BalanceRecord data) {
        // The record goes to shareRoom along with the caller's listener.
        return getGroupChatManager().shareRoom(listener,data);
    }

    public void deleteChat(long groupId) {
        // Forwards the group id to removeKey.
        getGroupChatManager().removeKey(groupId);
    }

    /**
     * An absent Optional is passed through to sendParented unchanged.
     */
    public void setChatOwner(long groupId, Optional<Long> chatIdOptional) {
        getGroupChatManager().sendParented(groupId,chatIdOptional);
    }

    public void renameChat(long groupId, String key, long timestamp) {
        // Forwards the group id, key and timestamp unchanged to removeByKey.
        getGroupChatManager().removeByKey(groupId,key,timestamp);
    }

    public void updateChatDetail(long detailId, String status, long chatId, String orderId) {
        // The four values go to requestRevoke in the same order they arrive.
        getGroupChatManager().requestRevoke(detailId,status,chatId,orderId);
    }

    public Task sendSnapshot(MessageListener listener, BalanceSnapshot data) {
        // The snapshot goes to editRoom along with the caller's listener.
        return getGroupChatManager().editRoom(listener,data);
    }

    public void applyType(long chatId, MessageType targetMessageType) {
        getGroupChatManager().applyUpdate(chatId,targetMessageType);
    }

    public void updateChatItem(GroupChatSession groupChatSession) {
        getGroupChatManager().updateStoredMessage(groupChatSession);
    }

    public void archiveChatItem(GroupChatSession groupChatSession) {
        getGroupChatManager().storeAndIndexMessage(groupChatSession);
    }

    public void updateContent(long groupId, String key, MessageContent messageContent) {
        getGroupChatManager().updateContent(groupId,key,messageContent);
    }

    public Optional<GroupChatSession> findChatOptional(long groupId) {
        return getGroupChatManager().findLatestMessage(groupId);
    }

    public Task sendTimed(MessageListener listener, TimedRestriction data) {
        return getGroupChatManager().setTimedRestriction(listener,data);
    }

    public Task requestFriend(MessageListener listener, long userId) {
        return getGroupChatManager().requestFriend(listener,userId);
    }

    public Task requestFriends(long userId, List<String> destIds, MessageListener listener) {
        // The listener moves from last place to first place when forwarded; userId and destIds
        // keep their relative order.
        return getGroupChatManager().requestFriends(listener,userId,destIds);
    }

    public void addDetail(long groupId, String key, long timestamp, long sequence) {
        // The existing detail for this groupId and key is cleared before the new one is added, so
        // after the call only the timestamp and sequence passed here remain. Swapping the two steps
        // would wipe the entry that was just written.
        getGroupChatManager().deleteLocalMessage(groupId,key);
        getGroupChatManager().requestMessageRemoval(groupId,key,timestamp,sequence);
    }

    /**
     * Unlike addDetail, this does not clear first; it hands the values straight to
     * deleteAndSyncRemoval.
     */
    public void deleteAndSyncRemoval(long groupId, String key, long timestamp, long sequence) {
        getGroupChatManager().deleteAndSyncRemoval(groupId,key,timestamp,sequence);
    }

    public void markReadUpTo(long groupId, long timestamp, String key) {
        getGroupChatManager().markReadUpTo(groupId, timestamp, key);
    }

    public boolean hasMessageKey(long groupId, String key) {
        return getGroupChatManager().hasMessageKey(groupId,key);
    }

    /**
     * Forwards all four values unchanged to deleteAndSyncRecall; no local clearing happens first.
     */
    public void deleteAndSyncRecall(long groupId, String key, long timestamp, long sequence) {
        getGroupChatManager().deleteAndSyncRecall(groupId,key,timestamp,sequence);
    }

    /**
     * The stored group message with this uuid and its session summary take the server id and send
     * time, marked received by the server as a send result does.
     */
    public void updateSessionMessage(long groupId, String uuid, long messageId, long sendTime) {
        getGroupChatManager().updateMessageStatus(groupId, uuid, messageId, sendTime, ChatMessage.MessageStatus.SERVER_RECEIVED);
    }

    public void removeChatItem(GroupChatSession groupChatSession) {
        // Calls cacheMessage, the same call addChatItem makes, so the two methods act the same for
        // a given session.
        getGroupChatManager().cacheMessage(groupChatSession);
    }

    public Task setChatFlag(MessageListener listener, long roomId, boolean enable) {
        // roomId and enable go to toggleCarrier together with the listener.
        return getGroupChatManager().toggleCarrier(listener, roomId, enable);
    }

    /**
     * This writes through GroupChatManager.resetRevokeMessage, not through the getLongStore() store.
     */
    public void resetRevokeMessage(String msgKey, long groupId) {
        getGroupChatManager().resetRevokeMessage(msgKey,groupId);
    }

    public final List<GroupChatSession> listChatsByIds(long groupId, Set<Long> messageIds) {
        // The id set is passed as given to findMessages; the method is final, so it is the one
        // BaseFacade callers reach.
        return getGroupChatManager().findMessages(groupId, messageIds);
    }

    protected GroupChatSync getGroupChatSync() {
        // Returns the GroupChatSync singleton; getDataStore hands this object to BaseFacade.
        return GroupChatSync.getInstance();
    }

    @Override
    protected AbstractChatSync getDataStore() {
        // BaseFacade reaches the sync layer through this override, so group chats sync through
        // GroupChatSync.
        return getGroupChatSync();
    }

    GroupChatManager getGroupChatManager() {
        // Package-private and fetched on every call; the same object also serves as the backend
        // and the room cache in the overrides below.
        return GroupChatManager.getInstance();
    }

    /** Turns the current user's anonymous chat in the group on or off. */
    public Task setAnonymousChat(MessageListener listener, long groupId, boolean enabled) {
        // The current user is not passed here; only the listener, group id and flag reach
        // GroupSettingManager.
        return GroupSettingManager.getInstance().setAnonymousChat(listener, groupId, enabled);
    }

    /** The chat's media messages (photos, videos), as the message cache lists them. */
    public ImmutableList<ContentEntry> getMediaMessages(long chatId) {
        return getGroupChatManager().getMessages(chatId);
    }

    /** The flag GroupChatManager sets from the group's self-destruct time (on above 0). */
    public boolean isSelfDestructEnabled(long groupId) {
        return MessageManager.getInstance().isMarked(groupId);
    }

    public boolean isDestructMode(long groupId) {
        // Gives the same answer as isSelfDestructEnabled, because it simply returns that method's
        // result.
        return isSelfDestructEnabled(groupId);
    }

    @Override
    AbstractMessageCache getBackend() {
        return getGroupChatManager();
    }

    @Override
    RoomMessageCache getRoomCache() {
        return getGroupChatManager();
    }

    /**
     * The long store comes from ChatListenerHub, not from GroupChatManager, even though
     * resetRevokeMessage below writes through the manager.
     */
    @Override
    ExtendedLongStore getLongStore() {
        return ChatListenerHub.getInstance();
    }

    private GroupAgent getGroupAgent() {
        // GroupAgent singleton; getChatCount is the only caller.
        return GroupAgent.getInstance();
    }

}
