package com.dorlavo.im.chat.cells.group.send;

import com.lanvevo.facade.ChatFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.AudioCell;
import com.dorlavo.im.chat.sending.PendingMessageQueue;

/**
 * Outgoing group audio file row with the audio layout for sent files.
 */
public final class GroupSendAudioFileCell
        extends AudioCell {

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_send_audio_file;
    }

    @Override
    protected void onUploadFailed() {
        // Runs a chat member check for this conversation and message id when the upload fails.
        ChatFacade.getInstance().hasMessageKey(message.getConversationId(), message.getUniqueId());
    }

    @Override
    protected void onUploadSuccess() {
        // After the upload the message is handed to the pending queue to be added or dispatched.
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_AUDIO_FILE;
    }
}
