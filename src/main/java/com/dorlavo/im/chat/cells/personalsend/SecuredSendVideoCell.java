/*
 * Sent video row for secured private chats: PersonalSendVideoCell's layout and upload handling
 * with its own factory type and failure lookup, while the success path stays inherited.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.lanvevo.facade.SecuredChatFacade;
import com.dorlavo.im.chat.cells.ChatCellFactory;

/**
 * SecuredSendVideoCell
 */

public final class SecuredSendVideoCell extends PersonalSendVideoCell {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.SECURED_SEND_VIDEO;
    }

    @Override
    protected void onUploadFailed() {
        // Secured messages are looked up by conversation id through SecuredChatFacade.
        SecuredChatFacade.getInstance().hasMessage(message.getConversationId(), message.getMessageKey());
    }
}
