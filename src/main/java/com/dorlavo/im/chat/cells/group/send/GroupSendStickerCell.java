/*
 * Uses SendStickerRow unchanged for a sent group sticker and only reports GROUP_SEND_STICKER as
 * its type.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.SendStickerRow;

public final class GroupSendStickerCell extends SendStickerRow {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_STICKER;
    }
}
