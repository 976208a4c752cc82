/*
 * Sent vibration row in a private chat, where SendVibrationRow does the drawing and this class
 * reports SEND_VIBRATION to the factory.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.SendVibrationRow;

/**
 * VibrationCell
 */

public final class VibrationCell extends SendVibrationRow {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.SEND_VIBRATION;
    }
}
