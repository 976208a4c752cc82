package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveVideoCell;

public final class GroupReceiveVideoCell extends ReceiveVideoCell {

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_video;
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_VIDEO;
    }
}
