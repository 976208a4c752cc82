package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.LocationMessageCell;

public final class GroupReceiveLocationCell extends LocationMessageCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_LOCATION;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_location;
    }

    @Override
    protected void bindView(ChatMessageViewHolder holder) {
        setSenderInfo(holder);
        super.bindView(holder);
    }
}
