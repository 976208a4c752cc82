package com.dorlavo.im.chat.cells.base;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ImageMessageCell;
import com.dorlavo.im.http.ImageDownloader;

public final class GroupReceiveImageCell extends ImageMessageCell {

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_image;
    }

    @Override
    protected boolean canAutoDownload(String mediaUrl) {
        return AutoDownloadManager.getInstance().isAutoDownloadAllowed(message.getChatType(), MessageContent.ContentType.IMAGE) &&
                !ImageDownloader.isNotFound(mediaUrl);
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_IMAGE;
    }
}
