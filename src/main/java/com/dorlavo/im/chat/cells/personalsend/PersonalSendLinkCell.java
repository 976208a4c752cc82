/*
 * Sent link row in a private chat. It declares LinkView.LinkCallback but adds no methods, leaving
 * rendering and callbacks to inherited code.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.cells.bubble.LinkMessageCell;

/**
 * LinkCell
 */

public class PersonalSendLinkCell extends LinkMessageCell implements LinkView.LinkCallback {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_LINK_MESSAGE;
    }
}
