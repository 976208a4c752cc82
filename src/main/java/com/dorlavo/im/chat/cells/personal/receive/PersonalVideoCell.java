/*
 * Shows a received video message in a one-to-one chat. It reuses ReceiveVideoCell's binding with
 * its own message type and the group receive-video row layout, then hides the sender view.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveVideoCell;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class PersonalVideoCell extends ReceiveVideoCell {

    @Override
    public MessageType getType() {
        return MessageType.PERSONAL_RECEIVE_VIDEO;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_video;
    }

    @Override
    protected void bindContent(ChatMessageViewHolder holder) {
        super.bindContent(holder);
        // Runs after super.bindContent, so hiding the sender view is the last change made to it
        // for this message.
        ViewMediaUtils.hideViews(holder.senderView);
    }
}
