/*
 * Row for a sent audio-file message in a one-to-one chat. It reuses AudioCell with its own send
 * layout and hooks the upload outcome: a finished upload goes to PendingMessageQueue, and a failed
 * one queries the facade that matches the chat type.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.AudioCell;
import com.dorlavo.im.chat.sending.PendingMessageQueue;

/**
 * AudioFileCell
 */
public final class PersonalSendAudioFileCell extends AudioCell {

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_send_audio_file;
    }

    @Override
    protected void onUploadFailed() {
        // Only private and secured private chats are handled, so any other chat type makes this
        // failure hook do nothing. Private chats look up by peer id and secured ones by
        // conversation id.
        if (message.getChatType() == ChatType.PRIVATE_CHAT) {
            ChatMessageFacade.getInstance().hasKey(message.getPeerId(), message.getMessageKey());
        } else if (message.getChatType() == ChatType.SECURED_PRIVATE_CHAT) {
            SecuredChatFacade.getInstance().hasMessage(message.getConversationId(), message.getMessageKey());
        }
    }

    @Override
    protected void onUploadSuccess() {
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_AUDIO_FILE;
    }
}
