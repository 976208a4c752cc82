/*
 * Keeps every behaviour of GroupInviteRowCell and only overrides getType to report
 * GROUP_CHAT_TO_GROUP_INVITE as this row's message type.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.GroupInviteRowCell;

public final class GroupChatToGroupInviteCell extends GroupInviteRowCell {
    @Override
    public MessageType getType() {
        return MessageType.GROUP_CHAT_TO_GROUP_INVITE;
    }
}
