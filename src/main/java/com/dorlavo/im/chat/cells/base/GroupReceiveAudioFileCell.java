package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.AudioRowCell;

public final class GroupReceiveAudioFileCell extends AudioRowCell {

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_row_group_receive_audio_file;
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_AUDIO_FILE;
    }
}
