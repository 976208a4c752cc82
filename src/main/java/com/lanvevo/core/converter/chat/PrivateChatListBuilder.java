/*
 * Turns stored secret records for private chats into PrivateChat list items. The batch path
 * gathers the records' entity ids once, loads account profiles, chat states and unread counts in
 * one bulk call each, then hands each record with a loaded profile to the four-argument buildItem.
 * The single-record path instead asks ChatSessionManager for pin state and count, and GroupManager
 * for details and account type. Both paths turn the record's optional PrivateConversation into a
 * Conversation.MessageSnapshot the same way, and both look up a private chat id through
 * ChatSyncManager.
 */
package com.lanvevo.core.converter.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.convert.user.ChatTargetConverter;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.chat.secret.cache.model.entry.SecretRecordImpl;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.f.a.a.unread.UnreadCounter;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.PrivateChat;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.alsara.corefeatures.convert.IdSetConverter;
import com.alsara.corefeatures.cache.ChatDetailCache;
import com.alsara.corefeatures.conversation.PrivateConversation;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.chat.state.ChatState;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.base2.ChatSyncManager;
import com.alsara.lib.behind.client.datamodel.entity.Details;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PrivateChatListBuilder {
    public static List<PrivateChat> buildItems(List<SecretRecordImpl> privateSecretRecords) {
        // The same id set keys all three bulk lookups below, so each map is indexed by entity id.
        Set<Long> chatSet = IdSetConverter.toIdSet(privateSecretRecords);

        Map<Long, AccountProfile> userMap = ChatCache.getInstance().getAccountsByIds(chatSet);
        final Map<Long, ChatState> detailMap = ChatDetailCache.getInstance().getDetails(ImmutableSet.copyOf(chatSet));
        List<PrivateChat> privateChats = new ArrayList<>();
        Map<Long, Integer> unreadCounter = UnreadCounter.getInstance().countUnreadForChats(chatSet);
        // Output keeps the input order, but a record whose entity id has no loaded profile is
        // skipped, so the result can be shorter than the input.
        for (SecretRecordImpl privateSecretRecord : privateSecretRecords) {
            final long chatId = privateSecretRecord.getEntityId();
            AccountProfile accountInfo = userMap.get(chatId);
            if (accountInfo != null) {
                final ChatState chatState = detailMap.get(chatId);
                // A missing state counts as blocked; for example, chat 42 with no entry in
                // detailMap gives blocked true, as does a present state whose isExpired() is true.
                final boolean blocked = chatState == null || chatState.isExpired();
                // Chats the counter returned nothing for get 0, which avoids unboxing a null
                // Integer.
                int unreadCount = unreadCounter.containsKey(chatId) ? unreadCounter.get(chatId) : 0;
                privateChats.add(buildItem(privateSecretRecord, accountInfo, unreadCount, blocked));
            }
        }
        return privateChats;
    }

    /**
     * Needs no preloaded data: every value comes from per-chat manager calls, so it suits a single
     * record rather than a long list.
     */
    public static PrivateRecord buildItem(SecretRecordImpl privateSecretRecordImpl) {
        final ChatSessionManager manager = getChatManager();
        final long chatId = privateSecretRecordImpl.getEntityId();
        Details details = getChatEntity(chatId);
        boolean pinned = manager.isSessionPinned(chatId);
        // This unread count from the session manager is what goes into PrivateChat's second
        // constructor argument.
        int sortOrder = manager.countUnread(chatId);
        Optional<PrivateConversation> sourceConversationOptional = privateSecretRecordImpl.getMessage();
        /* convert to ui model */
        Optional<Conversation.MessageSnapshot>
                targetConversationOptional;
        // An absent message leaves the snapshot null in the built item, because of orNull below.
        if (sourceConversationOptional.isPresent()) {
            PrivateConversation source = sourceConversationOptional.get();
            ImmutableList<ContactEntry> participants = source.getParticipants();
            // The participant list goes through ChatMessageHelper before it is wrapped, so the
            // snapshot holds the list after that call.
            ChatMessageHelper.applyUserInfoListDefault(participants);
            targetConversationOptional = Optional.of(new Conversation.MessageSnapshot(source.getInfo(), source.getState(), source.getOwner(),
                    source.getLastReadTime(), source.getTitle(), source.getLastReadTime(), source.getSummary(), participants));
        } else {
            targetConversationOptional = Optional.absent();
        }
        // In this path the account type comes from GroupManager, not from a loaded profile.
        AccountProfile.AccountType accountType = GroupManager.getInstance().getProfileEditor(chatId);
        // getPreview().orNull() passes null when the record has no preview.
        return new PrivateChat(privateSecretRecordImpl.getTimestamp(),
                sortOrder, privateSecretRecordImpl.getPreview().orNull(), privateSecretRecordImpl.isSecret(), details,
                targetConversationOptional.orNull(), pinned, accountType, getPrivateChatId(chatId));
    }


    /**
     * user must be non-null, since its id and type are read below; buildItems only calls this
     * after its null check.
     */
    public static PrivateChat buildItem(SecretRecordImpl privateSecretRecordImpl, AccountProfile user, int unreadCount, boolean blocked) {
        long chatId = privateSecretRecordImpl.getEntityId();
        /* convert to ui model */
        Optional<PrivateConversation> sourceConversationOptional = privateSecretRecordImpl.getMessage();
        Optional<Conversation.MessageSnapshot>
                targetConversationOptional;
        if (sourceConversationOptional.isPresent()) {
            PrivateConversation source = sourceConversationOptional.get();
            ImmutableList<ContactEntry> participants = source.getParticipants();
            ChatMessageHelper.applyUserInfoListDefault(participants);
            targetConversationOptional = Optional.of(new Conversation.MessageSnapshot(source.getInfo(), source.getState(), source.getOwner(),
                    source.getLastReadTime(), source.getTitle(), source.getLastReadTime(), source.getSummary(), participants));
        } else {
            targetConversationOptional = Optional.absent();
        }
        // The chat target shown in the item is built from the preloaded profile, not fetched from
        // GroupManager.
        Details chatEntity = ChatTargetConverter.toChatTarget(user);
        final ChatHistoryStore chatHistoryStore = ChatHistoryStore.getInstance();
        // When the profile belongs to the signed-in user, the type comes from
        // ChatHistoryStore.getStatus() and not from the profile itself.
        AccountProfile.AccountType type = user.getId() == chatHistoryStore.getSelfUserId() ? chatHistoryStore.getStatus() : user.getType();
        return new PrivateChat(privateSecretRecordImpl.getTimestamp(),
                unreadCount, privateSecretRecordImpl.getPreview().orNull(), privateSecretRecordImpl.isSecret(), chatEntity, targetConversationOptional.orNull(), blocked, type, getPrivateChatId(chatId));
    }

    private static ChatSessionManager getChatManager() {
        return ChatSessionManager.getInstance();
    }

    private static Details getChatEntity(long chatId) {
        return GroupManager.getInstance().getProfileRecord(chatId);
    }

    /**
     * Boxed Long, which is null when ChatSyncManager has no state for this private chat id.
     */
    private static Long getPrivateChatId(long chatId) {
        return getCoreService().getState(ChatType.PRIVATE_CHAT, chatId).orNull();
    }

    private static ChatSyncManager getCoreService() {
        return ChatSyncManager.getInstance();
    }
}
