package com.lanvevo.feature.convert.chat.message;

import com.google.common.base.Optional;
import com.lanvevo.feature.data.cache.message.SecretMessageCache;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessage;
import com.lanvevo.chat.secret.cache.convert.message.SecuredChatMessageFactory;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.chat.secret.cache.model.entry.message.SecuredChatMessage;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

/**
 * Rebuilds an outgoing secret message with a secured message attached when a label record exists.
 */
public final class MessageRecordFactory {

    public static SecretOutgoingMessageImpl toRecord(SecretOutgoingMessage msg) throws BankJsonException {
        Optional<ChatLabelRecord> labels = SecretMessageCache.getInstance()
                .getLabelStore(ChatHistoryStore.getInstance().getUserId(),
                        msg.getRecallId());

        // Stays null when no label record is found for the current user and recall id, and is
        // passed on as null.
        SecuredChatMessage securedChatMessage = null;

        if (labels.isPresent()) {
            securedChatMessage = SecuredChatMessageFactory.fromLocalMessage(labels.get());
        }

        return new SecretOutgoingMessageImpl(msg.getContent(),
                msg.getTitle(),
                msg.getBody(),
                msg.getText(),
                msg.getRecallId(),
                msg.getSender(),
                msg.getTimestamp(),
                msg.getKind(),
                msg.getSize(),
                securedChatMessage,
                msg.getFlags(),
                msg.getExtra(),msg.getTarget(),msg.getLevel(),msg.getCount());
    }

}
