/*
 * Shows a received vibration message in a one-to-one chat. It reuses ReceiveVibrationCell's
 * binding under its own message type, then hides the sender view after the parent has bound the
 * content.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveVibrationCell;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class PersonalVibrationCell extends ReceiveVibrationCell {

    @Override
    public MessageType getType() {
        return MessageType.PERSONAL_RECEIVE_VIBRATION;
    }

    @Override
    protected void bindContent(ChatMessageViewHolder holder) {
        super.bindContent(holder);
        ViewMediaUtils.hideViews(holder.senderView);
    }
}
