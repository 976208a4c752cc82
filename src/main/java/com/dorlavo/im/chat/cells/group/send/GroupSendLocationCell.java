/*
 * Reuses LocationCell for a sent group location, swapping in its own group layout and reporting
 * GROUP_SEND_LOCATION.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.LocationCell;

public final class GroupSendLocationCell extends LocationCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_LOCATION;
    }

    /**
     * Only the inflated layout differs from LocationCell's; binding stays inherited.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_send_location;
    }
}
