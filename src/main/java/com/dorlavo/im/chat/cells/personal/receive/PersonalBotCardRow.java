/*
 * Receive-side bot card row for one-to-one chats. It reuses the inherited card binding, reports
 * its own message type, and hides the holder's extra view once the inherited robot data is bound.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.RobotCardCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Personal robot card row.
 */
public class PersonalBotCardRow extends RobotCardCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_BOT_CARD;
    }

    @Override
    protected void bindRobotData(ChatMessageViewHolder holder) {
        super.bindRobotData(holder);
        ViewMediaUtils.hideViews(holder.extraView);
    }
}
