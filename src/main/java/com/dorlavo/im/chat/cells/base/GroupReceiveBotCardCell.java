package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.RobotCardCell;

public class GroupReceiveBotCardCell extends RobotCardCell {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_BOT_CARD;
    }
}
