package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.cache.secured.SecuredChatCache;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.RequestHandle;

import java.util.List;
import java.util.Set;

/**
 * Singleton facade for secured (secret) chats; every call goes to SecuredChatSessionManager.
 */
public final class SecuredChatFacade {

    private static class InstanceHolder {
        private static final SecuredChatFacade INSTANCE = new SecuredChatFacade();
    }

    private SecuredChatFacade() {
    }

    public static SecuredChatFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Deletes the message with this uuid from the chat. */
    public void updateUnreadCount(String uuid, long messageId, long chatId) {
        getManager().removeMessageByUuid(uuid, messageId, chatId);
    }

    /** Drops the message from the pending ones; true when the store held it. */
    public boolean hasMessage(long chatId, String uuid) {
        return getManager().clearPendingUuid(chatId, uuid);
    }

    public void activateConversation(long chatId) {
        getManager().clearKey(chatId);
    }

    public void deactivateConversation(long chatId) {
        getManager().flushRecord(chatId);
    }

    public Optional<Long> findLastMessageTime(long chatId) {
        return getManager().findLastMessageId(chatId);
    }

    public void deleteConversation(long chatId) {
        getManager().deleteSecretChat(chatId);
    }

    public void clearMessages(long chatId) {
        getManager().removeKey(chatId);
    }

    public ImmutableList<Long> searchMessageIds(long chatId, String keyword) {
        return getManager().listIds(chatId, keyword);
    }

    public ImmutableList<Long> searchMessageIds(long chatId, String keyword, long fromMessageId) {
        return getManager().listIdsByKey(chatId, keyword, fromMessageId);
    }

    public long findMessageId(long chatId, String keyword) {
        return getManager().getLongByKey(chatId, keyword);
    }

    /** Sends the outgoing secured message (the app's send path, after any upload). */
    public void saveGroupInfo(SecretChatSession message) {
        getManager().sendMessage(message);
    }

    /** Stores the outgoing secured message without sending it. */
    public void saveOutgoingMessage(SecretChatSession message) {
        getManager().saveMessage(message);
    }

    /** Queues the secured message for sending. */
    public void sendMessage(SecretChatSession message) {
        getManager().sendMessage(message);
    }

    /** Marks the chat read up to the message; the receipt and read event follow only past the read marker. */
    public void markReadUpTo(long chatId, long messageId) {
        getManager().markReadUpTo(chatId, messageId);
    }

    /** Asks the server to revoke the message; the notice carries the text. */
    public void requestRevoke(long chatId, String uuid, long senderId, String text) {
        getManager().sendNotice(chatId, uuid, senderId, text);
    }

    /** Ends the pending state of a revoke message once the server has answered. */
    public void deleteRecord(String uuid) {
        getManager().deactivateContent(uuid);
    }

    /** Stores the changed secured message again. */
    public void updateMessageRecord(SecretChatSession message) {
        getManager().saveMessageRecord(message);
    }

    public boolean isDestructModeOn(long chatId) {
        return getManager().isPinned(chatId);
    }

    public boolean isDestructMode(long chatId) {
        return getManager().isPinned(chatId);
    }

    public boolean isSelfDestructEnabled(long chatId) {
        return getManager().isPinned(chatId);
    }

    public int getUnreadCountFor(long chatId) {
        return getManager().countUnread(chatId);
    }

    public int getUnreadCountOf(long chatId) {
        return getManager().countUnread(chatId);
    }

    public long getExpireTime(long chatId) {
        return getManager().getCachedCount(chatId);
    }

    public SecuredChat.NotifyState getMessageState(long chatId) {
        return getManager().getSecretChatMode(chatId);
    }

    public Optional<String> findDraft(long chatId) {
        return getManager().findDraft(chatId);
    }

    public void updateMessageContent(String uuid, MessageContent content) {
        getManager().updateContent(uuid, content);
    }

    public void updateMessage(long chatId, String uuid, long messageId, long time) {
        getManager().resendMessage(chatId, uuid, messageId, time);
    }

    public void removeMessage(long chatId, String uuid, long messageId, long time) {
        getManager().retryMessage(chatId, uuid, messageId, time);
    }

    public void setRoomBackground(long chatId, String path) {
        SecuredChatCache.getInstance().getRoomBackground().put(getCurrentUserId(), chatId, path);
    }

    /** Empty when no background is set for the chat. */
    public String getRoomBackground(long chatId) {
        return SecuredChatCache.getInstance().getRoomBackground().get(getCurrentUserId(), chatId).or("");
    }

    public ImmutableList<ContentEntry> getMediaMessages(long chatId) {
        return getManager().getMessages(chatId);
    }

    public ImmutableList<ContentEntry> getLocalItem(long chatId) {
        return getManager().getMessages(chatId);
    }

    /** Keys of the chat's messages of the given content types; the store takes the user first. */
    public List<String> listMessageTexts(long chatId, Set<Integer> types) {
        return getManager().findUuids(getCurrentUserId(), chatId, types);
    }

    public void sendSecuredChatRequest(long userId) {
        getManager().startSecretChat(userId);
    }

    public void createSecuredChat(long userId) {
        getManager().startSecretChat(userId);
    }

    /** Turns self-destruct on or off for the chat, with its destruct time; the listener gets the answer. */
    public RequestHandle setSelfDestruct(long chatId, long duration, boolean enabled, MessageListener listener) {
        return getManager().requestDetailChange(chatId, duration, enabled, listener);
    }

    public void enableNotify(long chatId, MessageListener listener) {
        getManager().requestTimerOn(chatId, listener);
    }

    public void disableNotify(long chatId, MessageListener listener) {
        getManager().requestTimerOff(chatId, listener);
    }

    public void requestMessageHistory(MessageListener listener, long chatId, int duration) {
        getManager().requestTimerChange(listener, chatId, duration);
    }

    public ImmutableList<SecretChatSession> listRecentMessages(long chatId, long messageId, int olderCount, int newerCount) {
        return getManager().listMessagesAround(chatId, messageId, olderCount, newerCount);
    }

    public ImmutableList<Long> listMessageIds(long chatId, long messageId) {
        return getManager().findMessageIds(chatId, messageId);
    }

    public List<SecretChatSession> listMessagesByIds(long chatId, Set<Long> messageIds) {
        return getManager().findMessagesByIds(chatId, messageIds);
    }

    public boolean isNotificationOn(long chatId) {
        return getManager().isNotifyEnabled(chatId);
    }

    public boolean isConversationPinned(long chatId) {
        return getManager().isTopped(chatId);
    }

    public boolean isPinned(long chatId) {
        return getManager().isTopped(chatId);
    }

    /** Marks the chat read up to the message. */
    public void deleteMessages(long chatId, long messageId) {
        getManager().markReadUpTo(chatId, messageId);
    }

    public Optional<SecretChatSession> findConversation(String uuid) {
        return getManager().findMessage(uuid);
    }

    public boolean hasPendingMessages() {
        return getManager().hasPendingState();
    }

    public Optional<SecretChatSession> findMessage(String uuid) {
        return getManager().findMessage(uuid);
    }

    public Optional<SecuredChat.Speaker> findMessage(long chatId) {
        return getManager().findInitiator(chatId);
    }

    public Optional<SecuredChat.ChatStatus> findChatMessage(long chatId) {
        return getManager().findChatStatus(chatId);
    }

    public Optional<SecretChatSession> findConversationBetween(long chatId, long messageId) {
        return getManager().findMessageById(chatId, messageId);
    }

    /** Stores the draft in the secured draft table (through the chat entry when there is one). */
    public void saveDraft(long chatId, String draft) {
        getManager().saveMessageText(chatId, draft);
    }

    /** The draft saveDraft stored, kept as the chat entry's preview. */
    public Optional<String> getDraft(long chatId) {
        return getManager().findText(chatId);
    }

    /** Clears the chat's history here and on the server. */
    public void deleteRoomHistory(long chatId) {
        getManager().removeKey(chatId);
    }

    /** Deletes the chat's stored messages with these keys, and their index entries, in one batch. */
    public void markMessages(long chatId, List<String> uuids) {
        getManager().removeMessageKeys(chatId, ImmutableSet.copyOf(uuids));
    }

    /** Loads up to count stored messages from the uuid on; the batch reaches the listeners' onMessagesFetched. */
    public void loadMessages(long chatId, String uuid, int count) {
        getManager().searchRemote(uuid, count, chatId);
    }

    /** Stores the message again with its changed destruct state. */
    public void updateDestructState(SecretChatSession message) {
        getManager().saveMessage(message);
    }

    /** Tells the peer (peerId) of the room that the user is typing, or recording the given type. */
    public void startTyping(long chatId, MessageType type, long peerId) {
        getManager().sendDialogistSetting(chatId, type, peerId);
    }

    /** Tells the peer of the room that the typing or recording has stopped. */
    public void stopTyping(long chatId, MessageType type, long peerId) {
        getManager().sendDialogistState(chatId, type, peerId);
    }

    /** The chat's destruct time in seconds; 0 while none is known. */
    public int getDestructTime(long chatId) {
        return getManager().getDestructTime(chatId);
    }

    /** The destruct time the last self-destruct-on system message in the chat with the peer gave; 0 while none. */
    public int getSystemDestructTime(long peerId) {
        return getManager().getSystemDestructTime(peerId);
    }

    /** Stores the chat entry's state when the chat is left. */
    public void saveRoomState(long chatId) {
        getManager().saveChatState(chatId);
    }

    /** Marks every message of the chat read. */
    public void markRoomRead(long chatId) {
        getManager().markAllRead(chatId);
    }

    /** True when the chat's unread state is tracked for the secured chat type. */
    public boolean isUnreadTracked(long chatId) {
        return getManager().hasEntry(chatId);
    }

    /** Deletes a read attachment message that is hidden from the list, with its stored record. */
    public void discardAttachmentMessage(String uuid, long messageId, String fileUrl) {
        getManager().resetByUuid(uuid);
    }

    private long getCurrentUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

    private SecuredChatSessionManager getManager() {
        return SecuredChatSessionManager.getInstance();
    }
}
