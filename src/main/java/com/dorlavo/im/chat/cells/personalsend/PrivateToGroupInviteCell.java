/*
 * Group-invite row sent from a private chat, where GroupInviteRowCell renders it and this class
 * only sets PRIVATE_TO_GROUP_INVITE.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.GroupInviteRowCell;

/**
 * GroupInviteSendCell
 */

public final class PrivateToGroupInviteCell extends GroupInviteRowCell {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PRIVATE_TO_GROUP_INVITE;
    }
}
