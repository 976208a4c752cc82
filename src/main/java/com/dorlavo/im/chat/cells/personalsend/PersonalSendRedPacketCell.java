/*
 * Sent red-packet row in a private chat, drawn by SendRedPacketRow and reported to the factory as
 * PERSONAL_SEND_RED_PACKET_NEW.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.SendRedPacketRow;

public class PersonalSendRedPacketCell extends SendRedPacketRow {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_RED_PACKET_NEW;
    }
}
