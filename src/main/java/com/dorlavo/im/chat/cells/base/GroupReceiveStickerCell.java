package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.GifMessageCell;

public final class GroupReceiveStickerCell extends GifMessageCell {


    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_sticker;
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_EMOTION;
    }

}
