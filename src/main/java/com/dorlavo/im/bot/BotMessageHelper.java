package com.dorlavo.im.bot;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.lanvevo.app.ChatHistoryStore;

import java.util.UUID;

/**
 * Messages the chat input sends when a bot's keyboard button asks for something of the user.
 */
public final class BotMessageHelper {

    private BotMessageHelper() {
    }

    /**
     * The current user's own card, addressed to the bot (targetUid) that asked for it; the card
     * carries the user's settings from the local store, as the card picker does for one's own card.
     */
    public static ChatMessage createUserCardMessage(long targetUid) {
        ChatHistoryStore store = ChatHistoryStore.getInstance();
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString()).setItemType(ChatItemType.MESSAGE_TO);
        message.setContentType(MessageContent.ContentType.PERSONAL_CARD);
        message.setPeerId(targetUid);
        message.setCardUserId(store.getUserId());
        message.setCardAvatar(store.getPortraitUrl());
        message.setCardName(store.getNickname());
        message.setChatRoom(store.getSettings());
        message.setContactSource(ChatMessage.ContactSource.FRIENDS);
        message.setStatus(MessageStatus.SENDING);
        return message;
    }
}
