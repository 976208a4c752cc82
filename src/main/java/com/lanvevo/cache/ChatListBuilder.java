package com.lanvevo.cache;

import com.lanvevo.app.ChatListSource;
import com.lanvevo.app.MessageList;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.lanvevo.core.converter.chat.GroupChatListBuilder;
import com.lanvevo.core.converter.chat.PrivateChatListBuilder;
import com.lanvevo.core.converter.chat.SecuredChatListBuilder;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.corefeatures.convert.IdSetConverter;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the conversation list from the group, private and secured chat records, in timeline
 * order. A new builder is made per call, so no state carries over.
 */
public final class ChatListBuilder {

    /**
     * Every group, private and secured conversation.
     */
    public List<TimelineItem> buildAllChats() {
        return buildChats(ChatSessionManager.getInstance().getAllSessions(),
                ChatRecordManager.getInstance().getAllRecords());
    }

    /**
     * Like buildAllChats, without hidden private chats and secured chats not shown yet.
     */
    public List<TimelineItem> buildVisibleChats() {
        return buildChats(ChatSessionManager.getInstance().getFilteredSessions(),
                ChatRecordManager.getInstance().getDisplayableRecords());
    }

    /**
     * All conversations, with the group and private unread total as the list's version.
     */
    public ChatListSource buildUnreadSummary() {
        int unread = GroupChatManager.getInstance().getUnreadCount() + ChatSessionManager.getInstance().countPendingSessions();
        return new MessageList(buildAllChats(), unread);
    }

    private List<TimelineItem> buildChats(List<SecretRecordImpl> privateRecords, List<SecretOutgoingMessageImpl> securedRecords) {
        List<SecretTimedMessageImpl> groupRecords = GroupChatManager.getInstance().getRecentList();
        List<TimelineItem> items = new ArrayList<>();
        items.addAll(GroupChatListBuilder.buildItems(groupRecords,
                GroupAgent.getInstance().getGroups(IdSetConverter.toIdSet(groupRecords))));
        items.addAll(PrivateChatListBuilder.buildItems(privateRecords));
        items.addAll(SecuredChatListBuilder.buildItems(securedRecords));
        Collections.sort(items);
        return items;
    }
}
