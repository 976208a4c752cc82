/*
 * Sent card row in a private chat, where CardRowCell does all the drawing and only the factory
 * message type is set here.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.CardRowCell;

/**
 * CardCell
 */

public final class PersonalSendCardCell extends CardRowCell {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_CARD;
    }
}
