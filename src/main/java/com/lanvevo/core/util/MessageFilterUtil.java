/*
 * Picks user-card contents out of chat messages. filterUserCards performs the test on one list of
 * messages, and three wrappers run it over GroupChatList messages, ChatSnapshot items and
 * MessageList visible messages, concatenating the results in input order.
 */
package com.lanvevo.core.util;

import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatSnapshot;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.GroupChatList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.MessageList;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;

import java.util.ArrayList;
import java.util.List;

public final class MessageFilterUtil {

    public static List<UserCardContent> filterUserCards(List<? extends ChatMessage> messages) {
        final List<UserCardContent> userCards = new ArrayList<>();
        for (ChatMessage message : messages) {
            final MessageContent content = message.getContent();
            // A null content is skipped before its type is read, and because && stops at the first
            // false test, the cast to CardContent is reached only for PERSONAL_CARD content.
            if (content != null && content.getContentType() == MessageContent.ContentType.PERSONAL_CARD
                    && ((CardContent) content).getCardType() == CardType.USER_CARD) {
                // A content passing both tests is cast to UserCardContent; any other class
                // reporting USER_CARD would throw ClassCastException.
                userCards.add((UserCardContent) content);
            }
        }
        return userCards;
    }

    /**
     * Collects the user cards from each group list's messages; e.g. lists holding 2 and 0 cards
     * give a list of 2.
     */
    public static List<UserCardContent> filterUserCardsFromGroupLists(List<GroupChatList> groupLists) {
        final List<UserCardContent> userCards = new ArrayList<>();
        for (GroupChatList list : groupLists) {
            final List<UserCardContent> groupCards = filterUserCards(list.getMessages());
            userCards.addAll(groupCards);
        }
        return userCards;
    }

    /**
     * Collects the user cards from each snapshot's items, in snapshot order.
     */
    public static List<UserCardContent> filterUserCardsFromSnapshots(List<ChatSnapshot> chatSnapshots) {
        final List<UserCardContent> userCards = new ArrayList<>();
        for (ChatSnapshot snapshot : chatSnapshots) {
            final List<UserCardContent> chatCards = filterUserCards(snapshot.getItems());
            userCards.addAll(chatCards);
        }
        return userCards;
    }

    public static List<UserCardContent> filterUserCardsFromBatches(List<MessageList> messageLists) {
        final List<UserCardContent> userCards = new ArrayList<>();
        for (MessageList list : messageLists) {
            // Each batch is scanned through getVisibleMessages.
            final List<UserCardContent> groupCards = filterUserCards(list.getVisibleMessages());
            userCards.addAll(groupCards);
        }
        return userCards;
    }
}
