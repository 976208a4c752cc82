package com.lanvevo.cache.source;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.secret.cache.model.entry.SecretTimedMessageImpl;
import com.lanvevo.chat.secret.data.timed.TimedReceipt;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.feature.convert.chat.message.ChatMessageConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds SessionCache's first load: one entry per active group row of the current user whose
 * latest message is stored, keyed by the group id, as SessionCache.refresh builds a single one.
 */
public final class ChatEntryMapBuilder {

    public Map<Long, SecretTimedMessageImpl> buildChatMap() {
        final long userId = ChatHistoryStore.getInstance().getUserId();
        final ChatMessageService service = ChatMessageService.getInstance();
        final Map<Long, SecretTimedMessageImpl> entries = new HashMap<>();
        for (TimedReceipt receipt : service.listMessages(userId)) {
            Optional<GroupChatSession> session = service.findMessage(userId, receipt.getEntityId());
            if (session.isPresent()) {
                SecretTimedMessageImpl entry = ChatMessageConverter.toChatMessage(session.get());
                // The row's read ("lrfmmc") and delivery ("lgoaamc") cursors.
                entry.setReadSeq(receipt.getReadTime());
                entry.setDeliverySeq(receipt.getEnd());
                entries.put(receipt.getEntityId(), entry);
            }
        }
        return entries;
    }
}
