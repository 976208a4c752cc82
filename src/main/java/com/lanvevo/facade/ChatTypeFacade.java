package com.lanvevo.facade;

import com.google.common.collect.ImmutableList;
import com.lanvevo.cache.ChatListBuilder;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.f.a.chat.ChatManager;
import com.alsara.corefeatures.base.BaseModel;
import com.alsara.corefeatures.base2.ChatSyncManager;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public final class ChatTypeFacade extends BaseModel {

    /**
     * 单例
     *
     * Inner class class singleton
     */
    private static class Holder {
        /**
         * Created on the first getInstance call; the class-loading lock guarantees exactly one
         * instance.
         */
        private static final ChatTypeFacade INSTANCE = new ChatTypeFacade();
    }

    /**
     * constructor
     */
    private ChatTypeFacade() {

    }

    /**
     * @return the backend
     */
    public static ChatTypeFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @return the list
     */
    public ImmutableList<Conversation> getChatList() {
        return getConversationStore().getAllChats();
    }
    
    /**
     * @return 获取列表所有数据
     */
    public final List<TimelineItem> getHistory() {
        // A new builder is made on every call, so no builder state carries over between calls.
        ChatListBuilder mChatListBuilder = new ChatListBuilder();
        return mChatListBuilder.buildAllChats();
    }

    /**
     * @return the list
     */
    public final List<TimelineItem> getUnreadHistory() {
        ChatListBuilder mChatListBuilder = new ChatListBuilder();
        // Same as getHistory but calls buildVisibleChats, which returns the visible chats only.
        return mChatListBuilder.buildVisibleChats();
    }

    /**
     * @param listener the listener
     * @param chatType the chatType
     * @param ruleId the ruleId
     */
    public void open(MessageListener listener, ChatType chatType, long ruleId) {
        // Drops the Task that openChat returns.
        openChat(listener, chatType, ruleId);
    }

    /**
     * @param listener the listener
     * @param chatType the chatType
     * @param ruleId the ruleId
     * @return the task
     */
    public Task openChat(MessageListener listener, ChatType chatType, long ruleId) {

        // The chat state is updated before the type is checked, so even unsupported types change
        // sync state.
        getChatState().removeState(chatType, ruleId);
        Task result = null;
        // Only group and private chats start a task; any other type leaves result null, and
        // callers must handle that.
        switch (chatType) {
            case GROUP_CHAT:
                result = getGroupChat().requestRoomInfo(listener, ruleId);
                break;
            case PRIVATE_CHAT:
                // Private chats open through createSessionTask.
                result = getPrivateChat().requestChatDetail(listener, ruleId);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * @param listener the listener
     * @param chatType the chatType
     * @param ruleId the ruleId
     */
    public void close(MessageListener listener, ChatType chatType, long ruleId) {
        // Drops the Task that closeChat returns.
        closeChat(listener, chatType, ruleId);
    }

    /**
     * @param listener the listener
     * @param chatType the chatType
     * @param ruleId the ruleId
     * @return the task
     */
    public Task closeChat(MessageListener listener, ChatType chatType, long ruleId) {

        // The close is stamped with server time, not device time.
        getChatState().setStateWithValue(chatType, ruleId, NetUtils.getServerTime());
        Task result = null;
        switch (chatType) {
            case GROUP_CHAT:
                result = getGroupChat().requestChatReset(listener, ruleId);
                break;
            case PRIVATE_CHAT:
                // Private chats close through createGroupTask, not a session method.
                result = getPrivateChat().requestChatSetting(listener, ruleId);
                break;
            default:
                break;
        }
        // null for any type other than group or private, even though the state was already
        // updated.
        return result;
    }



    /**
     * @return the chatStore
     */
    protected ChatManager getConversationStore() {
        // Protected, so subclasses may supply a different ChatManager.
        return ChatManager.getInstance();
    }


    /**
     * @return the groupChat
     */
    private GroupChatManager getGroupChat() {
        return GroupChatManager.getInstance();
    }

    /**
     * @return the privateChat
     */
    private ChatSessionManager getPrivateChat() {
        return ChatSessionManager.getInstance();
    }

    /**
     * @return the chatState
     */
    private ChatSyncManager getChatState() {
        return ChatSyncManager.getInstance();
    }
}
