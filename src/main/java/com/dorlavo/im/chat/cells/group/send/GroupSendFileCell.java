/*
 * Keeps FileRowCell's file row and supplies the two send outcomes for a group file. On failure it
 * passes the conversation id and unique id to ChatFacade.hasMessageKey; on success it hands the
 * message to PendingMessageQueue.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.lanvevo.facade.ChatFacade;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.FileRowCell;
import com.dorlavo.im.chat.sending.PendingMessageQueue;

public final class GroupSendFileCell
        extends FileRowCell {

    @Override
    protected void onSendFailed() {
        ChatFacade.getInstance().hasMessageKey(message.getConversationId(), message.getUniqueId());
    }

    @Override
    protected void onSendSucceeded() {
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_FILE;
    }

}
