/*
 * Receive-side red packet row for one-to-one chats. It reuses the inherited red packet cell,
 * reports its own message type and fixes the group-chat flag at false.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ReceiveRedPacketCell;

public class PersonalRedPacketNewRow extends ReceiveRedPacketCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_RED_PACKET_NEW;
    }

    /**
     * Always treated as not a group chat message.
     */
    @Override
    public boolean isGroupChat() {
        return false;
    }

}
