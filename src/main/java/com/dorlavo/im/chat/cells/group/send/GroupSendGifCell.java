/*
 * Keeps GifSendRowCell's row for a sent group GIF and supplies the upload outcomes. On success it
 * hands the message to PendingMessageQueue.addOrDispatch; on failure it passes the conversation id
 * and unique id to ChatFacade.hasMessageKey.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.lanvevo.facade.ChatFacade;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.GifSendRowCell;
import com.dorlavo.im.chat.sending.PendingMessageQueue;

public final class GroupSendGifCell
        extends GifSendRowCell {


    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_GIF;
    }

    @Override
    protected void onUploadSuccess() {
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    protected void onUploadFailed() {
        ChatFacade.getInstance().hasMessageKey(message.getConversationId(), message.getUniqueId());
    }

}
