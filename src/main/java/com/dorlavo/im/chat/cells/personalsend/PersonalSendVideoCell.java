/*
 * Sent video row in a private chat on VideoMessageCell, with its own send layout. An upload
 * failure queries ChatMessageFacade by peer id and message key, and SecuredSendVideoCell overrides
 * that lookup for secured chats.
 */
package com.dorlavo.im.chat.cells.personalsend;

import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.facade.ChatMessageFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.cells.bubble.VideoMessageCell;

/**
 * VideoCell
 */


public class PersonalSendVideoCell extends VideoMessageCell implements UploadContract.UploadListener, RowBindable {

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_send_video;
    }

    @Override
    protected void onUploadFailed() {
        ChatMessageFacade.getInstance().hasKey(message.getPeerId(), message.getMessageKey());
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_VIDEO;
    }
}
