package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveShareGameCell;

public class GroupReceiveInnerGameCell extends ReceiveShareGameCell {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_SHARE_INNER_GAME;
    }

    @Override
    public boolean isGroupChat() {
        return true;
    }
}
