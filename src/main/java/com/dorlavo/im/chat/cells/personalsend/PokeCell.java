/*
 * Sent poke row in a private chat: GroupPokeCell's rendering, reported to the factory as TO_POKE.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.GroupPokeCell;

/**
 * PokeCell
 */

public final class PokeCell extends GroupPokeCell {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.TO_POKE;
    }
}
