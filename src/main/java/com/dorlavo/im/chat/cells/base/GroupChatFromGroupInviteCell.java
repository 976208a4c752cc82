package com.dorlavo.im.chat.cells.base;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveGroupInviteLinkCell;

public final class GroupChatFromGroupInviteCell extends ReceiveGroupInviteLinkCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_CHAT_FROM_GROUP_INVITE;
    }
}
