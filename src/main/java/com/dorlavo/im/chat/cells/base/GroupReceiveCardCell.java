package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ContactCardCell;

public final class GroupReceiveCardCell extends ContactCardCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_CARD;
    }
}
