/*
 * Uses SendRedPacketRow unchanged for a sent group red packet and only reports
 * GROUP_SEND_RED_PACKET_NEW.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.SendRedPacketRow;

public class GroupSendRedPacketNewCell extends SendRedPacketRow {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_RED_PACKET_NEW;
    }
}
