/*
 * Sent image row in a private chat, where SendImageRow does the rendering and this class only
 * reports PERSONAL_SEND_IMAGE to the factory.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.SendImageRow;

/**
 * ImageCell
 */

public class PersonalSendImageCell extends SendImageRow {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_IMAGE;
    }
}
