/*
 * Uses SendVibrationRow unchanged for a sent vibration and only reports SEND_VIBRATION as its
 * type.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.SendVibrationRow;

public final class SendVibrationCell extends SendVibrationRow {
    @Override
    public MessageType getType() {
        return MessageType.SEND_VIBRATION;
    }
}
