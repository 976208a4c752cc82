/*
 * Receive-side link message row for one-to-one chats. It reports its own message type and hides
 * the holder's extra view once the inherited link binding has run.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ReceiveLinkMsgCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Personal link row.
 */
public class PersonalLinkRow extends ReceiveLinkMsgCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_LINK_MESSAGE;
    }

    @Override
    protected void bindData(ChatMessageViewHolder holder) {
        super.bindData(holder);
        ViewMediaUtils.hideViews(holder.extraView);
    }
}
