/*
 * Sent shared-game row in a private chat, rendered by SendShareGameRow and reported to the factory
 * as PERSONAL_SEND_SHARE_INNER_GAME.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.SendShareGameRow;

/**
 * InnerGame
 */

public class PersonalSendInnerGameCell extends SendShareGameRow {


    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_SHARE_INNER_GAME;
    }
}
