package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.convert.user.FollowStateMapper;
import com.lanvevo.f.sync.ChatManager;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.f.n.conversation.ConversationView;
import com.alsara.corefeatures.model.action.ActionLayout;
import com.alsara.corefeatures.model.action.ActionMessage;
import com.alsara.corefeatures.sync.model.account.ProfileRecord.ProfileUpdate;
import com.google.common.base.Preconditions;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * 最近联系的外观类
 * 
 * 
 */
public final class ConversationFacade {

    /**
     * 单例
     *
     * Inner class class singleton
     */
    private static class Holder {
        /**
         * Created on the first getInstance call; the class-loading lock guarantees exactly one
         * instance across threads.
         */
        private static final ConversationFacade INSTANCE = new ConversationFacade();
    }

    /**
     * constructor
     */
    private ConversationFacade() {

    }

    /**
     * @return the backend
     */
    public static ConversationFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param chatId the id
     * @return item
     */
    public Optional<ActionMessage> findConversation(long chatId) {
        // Returns Guava Optional, so callers check isPresent instead of testing for null.
        return getStore().loadConversation(chatId);
    }

    /**
     * @return conversationList
     */
    public ImmutableList<ConversationView> getAllConversations() {
        // The store's ordered items are turned into ConversationView entries; the list keeps the
        // order the store returns.
        return FollowStateMapper.toFollowStates(getStore().loadOrderedItems());
    }

    /**
     * @param chatId the chatId
     * @return conversationLayoutList
     */
    public ImmutableList<BotInfo> getConversationItems(long chatId) {
        // Immutable: callers that need to change the list must copy it first.
        return getStore().loadItems(chatId);
    }

    /**
     * @return latestContactsList
     */
    public ImmutableList<BotInfo> getActiveConversations() {
        return getStore().loadAllBots();
    }

    /**
     * @param chatId the chatId
     * @return data
     */
    public Optional<ActionLayout> findConversationSummary(long chatId) {
        return getStore().findSummary(chatId);
    }

    /**
     * @return unreadContactsList
     */
    public ImmutableList<BotInfo> getUnreadConversations() {
        return getStore().loadPending();
    }

    /**
     * @return true or false
     */
    public boolean hasConversation(long longID) {
        // Forwards to isFlagged; the result is exactly that store flag.
        return getStore().isFlagged(longID);
    }

    /**
     * @param listener the listener
     * @return the task
     */
    public Task loadConversations(MessageListener listener) {
        // Returns the Task so the caller can track or cancel the sync.
        return getStore().buildSyncRequest(listener);
    }
    /**
     * @param listener the listener
     * @param account the account
     * @param mChatId me chatId
     * @return the task
     */
    public Task loadConversation(MessageListener listener, String account, long mChatId){
        // mChatId is passed through unchecked, unlike updateConversation, which requires a
        // positive chatId.
        return getStore().buildSendRequest(listener, account, mChatId);
    }
    /**
     * @param text the details
     */
    public void setDraft(String text) {
        // An empty string fails this check before the store is reached; a null text throws
        // NullPointerException on isEmpty.
        Preconditions.checkArgument(!text.isEmpty());
        getStore().sendTextMessage(text);
    }

    public void sendPendingReceipt() {
        getStore().sendPendingReceipt();
    }
    /**
     * @param chatId the chatId
     * @param content the content
     * @param localState the localState
     * @param result the result
     */
    public void updateConversation(long chatId, String content, int localState, ProfileUpdate result){
        // Zero or negative ids are rejected before anything is sent; content is not checked and
        // may be null.
        Preconditions.checkArgument(0 < chatId);
        // result must not be null; content is passed through as it is.
        Preconditions.checkArgument(null != result);
        getStore().sendMessage(chatId, content, localState, result);
    }

    /**
     * @param chatId the chatId
     * @param result the result
     * @param content the content
     */
    public void updateConversation(long chatId, String content, ProfileUpdate result) {
        // Same checks as the four-argument overload; only localState is left out.
        Preconditions.checkArgument(0 < chatId);
        Preconditions.checkArgument(null != result);
        getStore().sendMessage(chatId, content, result);
    }

    public void refreshConversations() {
        // The store decides whether a read mark is needed; this call only asks it.
        getStore().sendReadMarkIfNeeded();
    }
    /**
     * @return the store
     */
    private ChatManager getStore() {
        // Resolved on each call rather than cached.
        return ChatManager.getChatStore();
    }

}
