/*
 * Bot card row on the sending side of a private chat: CardCell's rendering, tagged with the
 * PERSONAL_SEND_BOT_CARD type.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.CardCell;

public class PersonalSendBotCardCell extends CardCell {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_BOT_CARD;
    }
}
