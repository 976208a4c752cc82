package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceivePokeCell;

public final class GroupReceivePokeCell extends ReceivePokeCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_POKE;
    }
}
