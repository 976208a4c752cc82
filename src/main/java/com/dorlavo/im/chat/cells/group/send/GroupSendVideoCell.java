/*
 * Uses VideoMessageCell for a sent group video with the send-side video layout and reports
 * GROUP_SEND_VIDEO. On upload failure it passes the conversation id and unique id to
 * ChatFacade.hasMessageKey.
 */
package com.dorlavo.im.chat.cells.group.send;

import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.facade.ChatFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.cells.bubble.VideoMessageCell;

public final class GroupSendVideoCell extends VideoMessageCell
        implements UploadContract.UploadListener, RowBindable {

    /**
     * Replaces the parent's layout id, so only the inflated row differs from VideoMessageCell's.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_send_video;
    }

    @Override
    protected void onUploadFailed() {
        ChatFacade.getInstance().hasMessageKey(message.getConversationId(), message.getUniqueId());
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_VIDEO;
    }


}
