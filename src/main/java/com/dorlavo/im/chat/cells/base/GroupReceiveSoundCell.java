package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.AudioMessageCell;

public final class GroupReceiveSoundCell extends AudioMessageCell {


    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_SOUND;
    }
}
