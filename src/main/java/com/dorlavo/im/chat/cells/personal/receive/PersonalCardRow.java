/*
 * Receive-side contact card row for one-to-one chats. It reports its own message type and hides
 * the holder's extra view after the inherited contact binding fills the row, so the view stays
 * hidden whatever that binding set.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ContactCardCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Personal card row.
 */
public final class PersonalCardRow extends ContactCardCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_CARD;
    }

    @Override
    protected void bindContactData(ChatMessageViewHolder holder, ChatMessage chatMessage) {
        super.bindContactData(holder, chatMessage);
        ViewMediaUtils.hideViews(holder.extraView);
    }
}
