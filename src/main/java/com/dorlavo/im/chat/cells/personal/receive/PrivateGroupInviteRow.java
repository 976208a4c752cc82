package com.dorlavo.im.chat.cells.personal.receive;

import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ReceiveGroupInviteLinkCell;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * The type Private group invite row.
 */
public final class PrivateGroupInviteRow extends ReceiveGroupInviteLinkCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PRIVATE_FROM_GROUP_INVITE;
    }

    /**
     * Hides the extra view after the base invite-link binding has run.
     */
    @Override
    protected void bindData(ChatMessageViewHolder holder) {
        super.bindData(holder);
        ViewMediaUtils.hideViews(holder.extraView);
    }

}
