package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveVibrationCell;

public final class GroupReceiveVibrationCell extends ReceiveVibrationCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_VIBRATION;
    }
}
