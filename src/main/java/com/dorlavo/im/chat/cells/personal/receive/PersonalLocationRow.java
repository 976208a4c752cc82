/*
 * Receive-side location row for one-to-one chats. It reuses the inherited location cell with the
 * group-receive location layout, reports its own message type, and hides the holder's extra view
 * after the inherited view binding.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.LocationMessageCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Location row.
 */
public final class PersonalLocationRow extends LocationMessageCell {


    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_LOCATION;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_location;
    }

    @Override
    protected void bindView(ChatMessageViewHolder holder) {
        super.bindView(holder);
        ViewMediaUtils.hideViews(holder.extraView);
    }

}
