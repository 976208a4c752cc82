/*
 * Uses CardRowCell unchanged for a sent group card and only reports GROUP_SEND_CARD as its message
 * type.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.CardRowCell;

public final class GroupSendCardCell extends CardRowCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_CARD;
    }
}
