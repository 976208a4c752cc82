/*
 * Sent location row in a private chat: LocationCell's binding with its own factory type.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.LocationCell;

/**
 * LocationSendCell
 */

public final class PersonalSendLocationCell extends LocationCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_LOCATION;
    }

    @Override
    protected int getLayoutId() {
        // Reuses the group send-location layout for the private chat row.
        return R.layout.chat_row_group_send_location;
    }
}
