package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveRedPacketCell;

public class GroupReceiveRedPacketCell extends ReceiveRedPacketCell {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_RED_PACKET_NEW;
    }

    @Override
    public boolean isGroupChat() {
        return true;
    }
}
