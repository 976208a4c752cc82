/*
 * Sent sticker row in a private chat, drawn by SendStickerRow and reported to the factory as
 * TO_STICKER.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.SendStickerRow;

/**
 * StickerCell
 */

public final class StickerCell extends SendStickerRow {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.TO_STICKER;
    }
}
