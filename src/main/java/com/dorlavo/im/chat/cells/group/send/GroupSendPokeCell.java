/*
 * Uses GroupPokeCell unchanged for a sent group poke and only reports GROUP_SEND_POKE as its type.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.GroupPokeCell;

public final class GroupSendPokeCell extends GroupPokeCell {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_POKE;
    }
}
