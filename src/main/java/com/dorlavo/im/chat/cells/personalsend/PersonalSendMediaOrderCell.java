/*
 * Sent media-order row in a private chat, where SendMediaOrderRow does all the binding and this
 * subclass only supplies the factory type.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.SendMediaOrderRow;

public class PersonalSendMediaOrderCell extends SendMediaOrderRow {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_MEDIA_ORDER;
    }
}
