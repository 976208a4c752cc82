package com.dorlavo.im.chat.cells.base;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.receive.ReceiveGifCell;
import com.dorlavo.im.http.ImageDownloader;

public final class GroupReceiveGifCell extends ReceiveGifCell {

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_GIF;
    }

    @Override
    protected boolean isSelfSender(String imageThumbnailPath) {
        return AutoDownloadManager.getInstance().isAutoDownloadAllowed(message.getChatType(), MessageContent.ContentType.IMAGE) &&
                !ImageDownloader.isNotFound(imageThumbnailPath);
    }
}
