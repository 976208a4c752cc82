package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveMediaOrderCell;

public class GroupReceiveMediaOrderCell extends ReceiveMediaOrderCell {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_MEDIA_ORDER;
    }

    @Override
    public boolean shouldShowStatus() {
        return true;
    }
}
