/*
 * Renders an outgoing sticker row as an animated GIF. createView builds or reuses a view holder
 * stored in the view's tag. It hides the failed-send icon, then loads the GIF from the attachment
 * URL through the download manager. Status, header labels and portrait are bound on every call, so
 * recycled views show the current message.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.DownloadTask;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.GifMovieView;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * Subclasses may change the layout through getLayoutResId; the binding steps stay the same.
 */
public abstract class SendStickerRow extends BaseRowCell {
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    public SendStickerRow() {
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        View v = convertView;
        // Children are looked up only when a view is first inflated; a reused view's holder comes
        // from its tag.
        if (v == null) {
            holder = new ChatMessageViewHolder();
            v = LayoutInflater.from(context).inflate(getLayoutResId(), null);

            holder.chatContainer = (LinearLayout) v.findViewById(R.id.chatContainer);
            holder.durationText = (TextView) v.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) v.findViewById(R.id.tvComeForm);
            holder.personalChatImage = (CustomRoundImage) v.findViewById(R.id.ivPersonalChatImage);
            holder.headerLayout = v.findViewById(R.id.flHeaderLayout);
            holder.gifView = (GifMovieView) v.findViewById(R.id.gmvPlayView);
            holder.bottomLayout = (LinearLayout) v.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) v.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) v.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) v.findViewById(R.id.chatRowReadNumberLabel);
            holder.iconImage = (ImageView) v
                    .findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) v.findViewById(R.id.selectorCheckbox);
            v.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) v.getTag();
        }

        // The failed-send icon is hidden on every bind, whatever the message status.
        holder.iconImage.setVisibility(View.GONE);
        bindContent(holder);
        bindPortrait(holder);
        setTagged(holder.gifView);

        return v;
    }

    /**
     * Overridable layout; any replacement must contain the same view ids, since createView looks
     * them all up.
     */
    protected int getLayoutResId() {
        return R.layout.chat_row_send_sticker;
    }

    /**
     * Loads the sticker into the GIF view and binds the status and header. A missing attachment is
     * logged as fatal and no GIF is loaded for it.
     */
    private void bindContent(ChatMessageViewHolder rowContext) {
        if(rowContext.gifView != null) {
            // The GIF view's maximum size is set to -1 before loading, on every bind.
            rowContext.gifView.setMaxGifSize(-1);
        }
        // stickerContainer is never looked up in createView, so only the GIF view is surely made
        // visible here.
        ViewMediaUtils.showViews(rowContext.stickerContainer, rowContext.gifView);
        if(message.getAttachment() == null) {
            CacheManager.getInstance().logFatalError("SendStickerChatRow messageExtendedEmotionContentData() is null");
        } else {
            DownloadManager.getInstance().loadGif(
                    message.getAttachment().getUrl(), rowContext.gifView,
                    "", true, DownloadTask.unknownLength);
        }

        setTagged(rowContext.gifView);
        bindStatus(rowContext);
        bindHeaderViews(rowContext.durationText, rowContext.comeFromText);
    }
}
