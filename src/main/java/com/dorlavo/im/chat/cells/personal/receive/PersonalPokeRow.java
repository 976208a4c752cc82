/*
 * Receive-side poke row for one-to-one chats. It reports its own message type and hides the
 * holder's extra view after the inherited content binding.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ReceivePokeCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Personal poke row.
 */
public final class PersonalPokeRow extends ReceivePokeCell {


    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_POKE;
    }

    @Override
    protected void bindContent(ChatMessageViewHolder holder) {
        super.bindContent(holder);
        ViewMediaUtils.hideViews(holder.extraView);
    }
}
