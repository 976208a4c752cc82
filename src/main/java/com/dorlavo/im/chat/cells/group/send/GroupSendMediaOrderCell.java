/*
 * Uses SendMediaOrderRow unchanged for a sent group media order and only reports
 * GROUP_SEND_MEDIA_ORDER.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.SendMediaOrderRow;

public class GroupSendMediaOrderCell extends SendMediaOrderRow {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_MEDIA_ORDER;
    }
}
