/*
 * Package-private helper whose single instance method scans the messages once, keeping those that
 * isUserCard accepts.
 */
package com.lanvevo.core.util;

import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the local ids of user-card messages to their timestamps.
 */
class UserCardMapper {

    Map<Long, Long> buildUserCardMap(Collection<? extends ChatMessage> messages) {
        final Map<Long, Long> userCardMap = new HashMap<>();
        for (ChatMessage message : messages) {
            if (isUserCard(message)) {
                final long localId = message.getLocalId();
                final long timestamp = message.getTimestamp();
                // A later message with the same local id replaces the earlier timestamp; e.g. ids
                // 4 and 4 with times 10 and 20 keep 20.
                userCardMap.put(localId, timestamp);
            }
        }
        return userCardMap;
    }

    /**
     * The content is read without a null check, so a null content throws NullPointerException; the
     * CardContent cast runs only after the PERSONAL_CARD test passes.
     */
    private boolean isUserCard(ChatMessage message) {
        return MessageContent.ContentType.PERSONAL_CARD == message.getContent().getContentType()
                && CardType.USER_CARD == ((CardContent) message.getContent()).getCardType();
    }
}
