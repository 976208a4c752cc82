/*
 * Receive-side shared inner game row for one-to-one chats. It keeps the inherited cell, reports
 * its own message type and fixes the group-chat flag at false.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ReceiveShareGameCell;

public class PersonalShareGameRow extends ReceiveShareGameCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_SHARE_INNER_GAME;
    }

    /**
     * Always treated as not a group chat message.
     */
    @Override
    public boolean isGroupChat() {
        return false;
    }
}
