/*
 * Receive-side sticker row for one-to-one chats, built on the inherited GIF cell with the
 * group-receive sticker layout. It reports its own message type and hides the holder's extra view
 * after the inherited value binding has run.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.GifMessageCell;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class PersonalStickerRow extends GifMessageCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_STICKER;
    }

    @Override
    public void bindValues(ChatMessageViewHolder holder, View convertView) {
        super.bindValues(holder, convertView);
        ViewMediaUtils.hideViews(holder.extraView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_sticker;
    }
}
