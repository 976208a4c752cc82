/*
 * Sent GIF row in a private chat on GifSendRowCell, passing a finished upload to
 * PendingMessageQueue.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.lanvevo.facade.ChatMessageFacade;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.GifSendRowCell;
import com.dorlavo.im.chat.sending.PendingMessageQueue;

/**
 * GifCell
 */

public final class PersonalSendGifCell extends GifSendRowCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_GIF;
    }

    @Override
    protected void onUploadSuccess() {
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    protected void onUploadFailed() {
        // Unlike the audio and file cells, failure goes to ChatMessageFacade by peer id with no
        // chat-type check, so secured chats get the same lookup.
        ChatMessageFacade.getInstance().hasKey(message.getPeerId(), message.getMessageKey());
    }
}
