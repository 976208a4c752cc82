/*
 * Shows a sent group image with SendImageRow's behaviour, overriding only getType to return
 * GROUP_SEND_IMAGE.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.SendImageRow;

public final class GroupSendImageCell
        extends SendImageRow {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_IMAGE;
    }
}
