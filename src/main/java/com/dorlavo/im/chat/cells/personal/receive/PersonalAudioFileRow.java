/*
 * Receive-side audio-file row for one-to-one chats. It keeps the inherited audio row behaviour,
 * supplies the group-receive audio-file layout and its own message type, and hides the holder's
 * extra view once the shared binding has run.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.AudioRowCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Personal audio file row.
 */
public final class PersonalAudioFileRow extends AudioRowCell {

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_row_group_receive_audio_file;
    }

    @Override
    protected void bindCommon(ChatMessageViewHolder holder, View view) {
        // The shared binding runs first so that the hide below decides the extra view's final
        // visibility.
        super.bindCommon(holder, view);
        ViewMediaUtils.hideViews(holder.extraView);
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_AUDIO_FILE;
    }

}
