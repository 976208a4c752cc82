/*
 * Shows a sent group bot card with CardCell's layout and binding and only reports
 * GROUP_SEND_BOT_CARD.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.CardCell;

public class GroupSendBotCardCell extends CardCell {


    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_BOT_CARD;
    }
}
