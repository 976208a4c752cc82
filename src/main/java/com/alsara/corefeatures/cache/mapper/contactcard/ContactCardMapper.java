/*
 * Turns chat messages carrying contact cards into UserIdentity entries of local id, user id and
 * avatar, one per message in input order. convertAll delegates each message to convert, which
 * checks the content type and then the card type before each downcast.
 */
package com.alsara.corefeatures.cache.mapper.contactcard;

import com.google.common.base.Preconditions;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;

import java.util.ArrayList;
import java.util.List;

public final class ContactCardMapper {
    public static List<UserIdentity> convertAll(List<? extends ChatMessage> messageList) {
        List<UserIdentity> rtnList = new ArrayList<>();

        for (ChatMessage message : messageList) {
            UserIdentity userIdentity = convert(message);
            rtnList.add(userIdentity);
        }
        return rtnList;
    }

    private static UserIdentity convert(ChatMessage message) {

        MessageContent messageContent = message.getContent();
        // checkArgument throws IllegalArgumentException on a message that is not a contact card,
        // so one bad message aborts the whole convertAll call and no partial list is returned.
        Preconditions.checkArgument(MessageContent.ContentType.PERSONAL_CARD == messageContent.getContentType());

        CardContent card = (CardContent) messageContent;
        Preconditions.checkArgument(CardType.CONTACT_CARD == card.getCardType());

        ContactCardContent contactCard = (ContactCardContent) card;
        String userId = contactCard.getUserId();
        String url = contactCard.getAvatar();

        return new UserIdentity(message.getLocalId(), userId, url);
    }
}
