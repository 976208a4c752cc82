package com.lanvevo.f.a.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.cache.ChatListBuilder;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.alsara.corefeatures.cache.chatlist.model.entry.CacheEntry;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.helper.ChatMessageHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat list over the group, private and secured chat records (the stores ChatListBuilder
 * reads).
 */
public final class ChatManager {

    private static class Holder {
        private static final ChatManager INSTANCE = new ChatManager();
    }

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The conversations of the chat list (private and secured chats), in timeline order. */
    public ImmutableList<com.alsara.corefeatures.model.chat.conversation.Conversation> getAllChats() {
        ImmutableList.Builder<com.alsara.corefeatures.model.chat.conversation.Conversation> result = ImmutableList.builder();
        for (TimelineItem item : new ChatListBuilder().buildAllChats()) {
            if (item instanceof com.alsara.corefeatures.model.chat.conversation.Conversation) {
                result.add((com.alsara.corefeatures.model.chat.conversation.Conversation) item);
            }
        }
        return result.build();
    }

    /**
     * The last message of the most recent chat that has unread messages,
     * over group, private and secured chats; absent when no chat has any.
     */
    public Optional<? extends com.alsara.corefeatures.conversation.Conversation> getTopUnreadChat() {
        CacheEntry top = null;
        for (SecretTimedMessageImpl entry : GroupChatManager.getInstance().getRecentList()) {
            if (entry.getUnreadCount() > 0) {
                top = later(top, entry);
            }
        }
        ChatSessionManager sessions = ChatSessionManager.getInstance();
        for (SecretRecordImpl entry : sessions.getAllSessions()) {
            if (sessions.countUnread(entry.getEntityId()) > 0) {
                top = later(top, entry);
            }
        }
        for (SecretOutgoingMessageImpl entry : ChatRecordManager.getInstance().getAllRecords()) {
            if (entry.isUnread()) {
                top = later(top, entry);
            }
        }
        return top == null ? Optional.<com.alsara.corefeatures.conversation.Conversation>absent() : top.getMessage();
    }

    /**
     * After these users' profiles changed, the names the chat list entries keep in their last
     * messages' participants are taken again from the contact store, as the private chat list
     * does when it builds an item; the rest of each item is read from the stores on every build.
     */
    public void updateChatItems(List<ChatProfile> profiles) {
        Set<Long> ids = new HashSet<>();
        for (ChatProfile profile : profiles) {
            ids.add(profile.getId());
        }
        List<CacheEntry> entries = new ArrayList<>();
        entries.addAll(GroupChatManager.getInstance().getRecentList());
        entries.addAll(ChatSessionManager.getInstance().getAllSessions());
        entries.addAll(ChatRecordManager.getInstance().getAllRecords());
        for (CacheEntry entry : entries) {
            if (entry.getMessage().isPresent()) {
                for (ContactEntry participant : entry.getMessage().get().getParticipants()) {
                    if (ids.contains(participant.getId())) {
                        ChatMessageHelper.applyUserInfoDefault(participant);
                    }
                }
            }
        }
    }

    /**
     * The entry whose last message is newer (the message time the chat list sorts by); entries
     * without a message are skipped.
     */
    private static CacheEntry later(CacheEntry top, CacheEntry entry) {
        if (!entry.getMessage().isPresent()) {
            return top;
        }
        return top == null || entry.getMessage().get().getLastReadTime() > top.getMessage().get().getLastReadTime() ? entry : top;
    }
}
