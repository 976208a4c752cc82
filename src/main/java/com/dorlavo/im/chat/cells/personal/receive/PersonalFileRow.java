/*
 * Receive-side file row for one-to-one chats. It reuses the inherited file cell with the
 * group-receive file layout, reports its own message type, and hides the holder's extra view after
 * the inherited file data is bound.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.FileCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Personal file row.
 */
public final class PersonalFileRow extends FileCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_FILE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_file;
    }

    @Override
    protected void bindFileData(ChatMessageViewHolder holder) {
        super.bindFileData(holder);
        ViewMediaUtils.hideViews(holder.extraView);
    }
}
