package com.lanvevo.core.converter.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.manager.ConversationSyncManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.f.a.a.unread.MergedUnreadCounter;
import com.lanvevo.chat.GroupChat;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.alsara.corefeatures.convert.IdSetConverter;
import com.alsara.corefeatures.conversation.GroupConversation;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.message.content.MessageContentFactory;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.base2.ChatSyncManager;
import com.alsara.lib.behind.client.datamodel.entity.Details;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupChatListBuilder {
    public static List<GroupRecord> buildItems(List<SecretTimedMessageImpl> secretRecordImpls, Map<Long, GroupInfo> groupInfoMap) {
        final List<GroupRecord> ret = new ArrayList<>();
        Set<Long> ids = IdSetConverter.toIdSet(secretRecordImpls);
        Map<Long, Integer> unreadCounter = MergedUnreadCounter.getInstance().countUnread(ids);
        for (SecretTimedMessageImpl secretRecordImpl : secretRecordImpls) {
            final long chatId = secretRecordImpl.getGroupId();
            GroupInfo groupInfo = groupInfoMap.get(chatId);
            if (groupInfo != null) {
                int unreadCount = unreadCounter.containsKey(chatId) ? unreadCounter.get(chatId) : 0;
                ret.add(buildItem(secretRecordImpl, groupInfo, unreadCount));
            }
        }
        return ret;
    }

    public static GroupRecord buildItem(SecretTimedMessageImpl secretRecordImpl, GroupInfo groupInfo, int unreadCount) {
        final long ownerId = secretRecordImpl.getLocalId(), id = groupInfo.time();

        long code = -1, readTime = -1;
        String name = "";
        MessageContent info = MessageContentFactory.empty();
        String title = "";
        ChatMessage.MessageDirection messageDirection = ChatMessage.MessageDirection.UNKNOWN;
        ChatMessage.MessageStatus chatMessageStatus = ChatMessage.MessageStatus.UNKNOWN;
        String message = "";
        List admins = Collections.emptyList();
        List participants = Collections.emptyList();

        if (secretRecordImpl.getConversation().isPresent()) {
            GroupConversation manageGroupConversation = secretRecordImpl.getConversation().get();
            code = manageGroupConversation.getGroupCode();
            name = manageGroupConversation.getGroupName();
            info = manageGroupConversation.getInfo();
            title = manageGroupConversation.getTitle();
            messageDirection = manageGroupConversation.getOwner();
            chatMessageStatus = manageGroupConversation.getState();
            message = manageGroupConversation.getSummary();
            readTime = manageGroupConversation.getLastReadTime();
            admins = manageGroupConversation.getAdmins();
            participants = manageGroupConversation.getParticipants();

            ChatMessageHelper.applyUserInfoToList(admins, id);
            ChatMessageHelper.applyUserInfoToList(participants, id);
        }

        ImmutableList<Details> contacts = ContactFacade.getInstance().loadContacts(id);
        final boolean applied = ConversationSyncManager.getInstance().isEnabled(id);
        final String alias = secretRecordImpl.getPreview().orNull();
        return new GroupChat(readTime, groupInfo, unreadCount, ownerId,
                code, name, info, title, messageDirection, chatMessageStatus,
                message, alias, admins, groupInfo.isPinnedToTop(), contacts, participants, applied, secretRecordImpl.getLastSeen()
                , secretRecordImpl.getUnreadCount(), secretRecordImpl.getLatestTime(), GroupChatManager.getInstance().getCounter(id),
                getGroupChatId(id), extractText(secretRecordImpl.getConversation()));
    }

    private static String extractText(Optional<GroupConversation> conversationOptional) {
        if (conversationOptional.isPresent()) {
            return conversationOptional.get().getAnnouncement();
        } else {
            return "";
        }
    }

    private static Long getGroupChatId(long chatId) {
        return getChatService().getState(ChatType.GROUP_CHAT, chatId).orNull();
    }

    private static ChatSyncManager getChatService() {
        return ChatSyncManager.getInstance();
    }
}
