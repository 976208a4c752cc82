/*
 * Receive-side GIF row for one-to-one chats. It reports its own message type, hides the holder's
 * extra view after the inherited binding, and replaces the inherited isSelfSender check with an
 * image auto-download test.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ReceiveGifCell;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class PersonalGifRow extends ReceiveGifCell {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_GIF;
    }

    @Override
    protected void bindData(ChatMessageViewHolder holder) {
        super.bindData(holder);
        ViewMediaUtils.hideViews(holder.extraView);
    }

    @Override
    protected boolean isSelfSender(String from) {
        // True only when image auto-download is allowed for this message's subtype flag and the
        // downloader has not recorded the given string as not found.
        return AutoDownloadManager.getInstance()
                .isAutoDownloadAllowed(message.getSubtypeFlag(), MessageContent.ContentType.IMAGE)
                && !ImageDownloader.isNotFound(from);
    }
}
