/*
 * Receive-side audio message row for one-to-one chats. It reports its own message type and keeps
 * the inherited extra binding unchanged. After the inherited view binding it hides both the extra
 * view and the message text view.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.AudioMessageCell;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class PersonalSoundRow extends AudioMessageCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_SOUND;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);
    }

    @Override
    protected void bindView(ChatMessageViewHolder holder) {
        super.bindView(holder);
        ViewMediaUtils.hideViews(holder.extraView);
        ViewMediaUtils.hideViews(holder.messageText);
    }
}
