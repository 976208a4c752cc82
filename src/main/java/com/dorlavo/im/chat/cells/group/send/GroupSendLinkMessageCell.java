/*
 * Shows a sent group link message with LinkMessageCell and reports GROUP_SEND_LINK_MESSAGE. It
 * declares LinkView.LinkCallback but adds no callback bodies of its own.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.cells.bubble.LinkMessageCell;

public final class GroupSendLinkMessageCell extends LinkMessageCell
        implements LinkView.LinkCallback {


    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_LINK_MESSAGE;
    }
}
