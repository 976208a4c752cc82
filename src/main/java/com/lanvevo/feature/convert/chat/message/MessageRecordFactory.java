/*
 * Turns a TimedMessage into a SecretOutgoingMessageImpl by copying its fields and attaching a
 * SecuredChatMessage. That message is built from the local ChatLabelRecord found for the current
 * user and the message's updated-at value.
 */
package com.lanvevo.feature.convert.chat.message;

import com.google.common.base.Optional;
import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.chat.secret.data.timed.TimedMessage;
import com.lanvevo.chat.secret.cache.convert.message.SecuredChatMessageFactory;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.chat.secret.cache.model.entry.message.SecuredChatMessage;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

public final class MessageRecordFactory {

    /**
     * Nothing here catches BankJsonException, so it reaches the caller.
     */
    public static SecretOutgoingMessageImpl toRecord(TimedMessage msg) throws BankJsonException {
        // The lookup key pairs the current user id with getUpdatedAt, not with the message id.
        Optional<ChatLabelRecord> labels = MessageManager.getInstance()
                .findMessage(ChatHistoryStore.getInstance().getUserId(),
                        msg.getUpdatedAt());

        // Stays null when no local record exists, and that null is passed to the constructor as
        // the secured-message argument.
        SecuredChatMessage securedChatMessage = null;

        if (labels.isPresent()) {
            securedChatMessage = SecuredChatMessageFactory.fromLocalMessage(labels.get());
        }

        return new SecretOutgoingMessageImpl(msg.getEntityId(),
                msg.getKey(),
                msg.getPinned(),
                msg.isRead(),
                msg.getUpdatedAt(),
                msg.getMessageId(),
                msg.getText(),
                msg.getInitiator(),
                msg.getTitle(),
                securedChatMessage,
                msg.getChatStatus(),
                msg.getNotifyState(),msg.getExpireTime(),msg.getDuration(),msg.getRetryCount());
    }

}
