/*
 * Receive-side image row for one-to-one chats. It supplies the group-receive image layout and its
 * own message type, and decides auto-download from the image setting plus the downloader's
 * not-found record. After the inherited binding it hides the extra view and fills or hides the
 * launching-app strip from the message's receiver info.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import android.view.View;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.receive.ImageMessageCell;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class PersonalImageRow extends ImageMessageCell {
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_IMAGE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_image;
    }

    @Override
    protected boolean canAutoDownload(String mediaUrl) {
        // Both conditions must hold. For example, auto-download allowed for a URL already recorded
        // as not found gives false.
        return AutoDownloadManager.getInstance()
                .isAutoDownloadAllowed(message.getSubtypeFlag(), MessageContent.ContentType.IMAGE)
                && !ImageDownloader.isNotFound(mediaUrl);
    }

    @Override
    protected void bindView(ChatMessageViewHolder holder) {
        super.bindView(holder);
        ViewMediaUtils.hideViews(holder.extraView);
        // Layouts without the app strip leave this field null, so the block is skipped. A null
        // receiver hides the strip. Otherwise the strip shows the receiver's icon, loaded with the
        // default user icon as fallback, and its app name.
        if (holder.infoLinearLayout != null) {
            AppInfo appInfo = message.getReceiver();
            if (appInfo != null) {
                holder.infoLinearLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.create(context).loadWithFallback(appInfo.getIcon(),
                        holder.infoImage, ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon));
                holder.labelTextOne.setText(appInfo.getAppName());
            } else {
                holder.infoLinearLayout.setVisibility(View.GONE);
            }
        }
    }

}
