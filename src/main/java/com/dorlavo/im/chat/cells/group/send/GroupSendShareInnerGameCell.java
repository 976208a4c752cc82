/*
 * Uses SendShareGameRow unchanged for a sent shared game in a group and only reports
 * GROUP_SEND_SHARE_INNER_GAME.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.SendShareGameRow;

public class GroupSendShareInnerGameCell extends SendShareGameRow {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_SHARE_INNER_GAME;
    }
}
