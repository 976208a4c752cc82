/*
 * Applies the secured-chat part of a conversation sync. processReadState takes the filter's chat
 * group snapshots and raises outgoing vibration items stuck in SENDING or FAILED to
 * SERVER_RECEIVED. It then lets SecuredChatSessionManager take in the whole filter. Last, it
 * writes per-chat values into SecuredChatListenerHub twice: first from the unread flags and
 * message ids, then from each group's first recall id.
 */
package com.lanvevo.chat.message.sync;

import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.logic.manager.hub.SecuredChatListenerHub;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatGroupList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatSnapshot;
import com.lanvevo.core.util.MinIdUtil;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReadStateHandler {

    /**
     * Runs only when a group list is present. Failed statuses are fixed before the session manager
     * takes in the sync data.
     */
    public void processReadState(final ConversationFilter changes) {
        if (changes.getGroupList().isPresent()) {
            final List<ChatSnapshot> groups = changes.getGroupList().get().getChatGroups();
            markFailedAsSent(groups);
            getMessageStore().onChatSync(changes);
            saveDeliveryTimes(groups);
            // Runs after saveDeliveryTimes, so the recall ids are written to the hub after that
            // pass's values.
            saveLastMessageTimes(changes.getGroupList().get());
        }
    }

    private void markFailedAsSent(List<ChatSnapshot> batches) {
        final SecuredChatSessionManager sessionCache = getMessageStore();
        for (ChatSnapshot batch : batches) {
            for (SecretChatSession conv : batch.getItems()) {
                // Only outgoing vibration items are checked; an absent status counts as UNKNOWN
                // and is left unchanged.
                if (conv.isVibration() && MessageDirection.OUT == conv.getDirection()) {
                    MessageStatus state = sessionCache.findMessageStatus(
                            conv.getUniqueId()).or(MessageStatus.UNKNOWN);
                    if (MessageStatus.SENDING == state || MessageStatus.FAILED == state) {
                        sessionCache.updateMessageStatus(conv.getSessionId(), conv.getUniqueId(),
                                conv.getServerId(), conv.getLocalId(), MessageStatus.SERVER_RECEIVED);
                    }
                }
            }
        }
    }

    private SecuredChatSessionManager getMessageStore() {
        return SecuredChatSessionManager.getInstance();
    }

    private void saveLastMessageTimes(ChatGroupList groups) {
        List<ChatSnapshot> list = groups.getChatGroups();
        Map<Long, Long> pairs = new HashMap<>();
        for (ChatSnapshot group : list) {
            long chatId = group.getChatId();
            List<SecuredPrivateChatMessage> source = group.getSource();
            if (!source.isEmpty()) {
                // Uses only the first source message's recall id, not a maximum over both ends.
                // Empty sources are skipped, and nothing is written when no group has messages.
                long pos = source.get(0).getRecallId();
                pairs.put(chatId, pos);
            }
        }
        if (!pairs.isEmpty()) {
            SecuredChatListenerHub.getInstance().replaceAll(pairs);
        }
    }

    private void saveDeliveryTimes(List<ChatSnapshot> batches) {
        SecuredChatListenerHub counter = SecuredChatListenerHub.getInstance();
        Map<Long, Long> pos = new HashMap<>();
        for (ChatSnapshot b : batches) {
            // Unread NEW_2_OLD groups get 0. Every other group with messages gets the value
            // MinIdUtil.minId derives from its source, and groups without messages are skipped.
            if (b.isUnread()
                    && b.getType() == SortOrder.NEW_2_OLD) {
                pos.put(b.getChatId(), 0l);
            } else {
                if (!b.getSource().isEmpty()) {
                    pos.put(b.getChatId(), MinIdUtil.minId(b.getSource()));
                }
            }
        }
        // Called even when the map is empty.
        counter.putValues(pos);
    }

}
