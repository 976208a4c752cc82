package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveLinkMsgCell;

public class GroupReceiveLinkMessageCell extends ReceiveLinkMsgCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_LINK_MESSAGE;
    }
}
