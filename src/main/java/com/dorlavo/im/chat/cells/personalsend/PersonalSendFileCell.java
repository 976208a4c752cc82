/*
 * Sent file row in a private chat, built on FileRowCell. A successful send hands the message to
 * PendingMessageQueue, and a failed one queries the facade chosen by chat type.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.FileRowCell;
import com.dorlavo.im.chat.sending.PendingMessageQueue;

/**
 * FileCell
 */
public final class PersonalSendFileCell extends FileRowCell {

    @Override
    protected void onSendFailed() {
        // Private chats look up by peer id in ChatMessageFacade and secured ones by conversation
        // id in SecuredChatFacade; any other chat type does nothing.
        if (message.getChatType() == ChatType.PRIVATE_CHAT) {
            ChatMessageFacade.getInstance().hasKey(message.getPeerId(), message.getMessageKey());
        } else if (message.getChatType() == ChatType.SECURED_PRIVATE_CHAT) {
            SecuredChatFacade.getInstance().hasMessage(message.getConversationId(), message.getMessageKey());
        }
    }

    @Override
    protected void onSendSucceeded() {
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_FILE;
    }
}
