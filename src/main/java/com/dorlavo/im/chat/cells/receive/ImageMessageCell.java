/*
 * Builds and binds the list row for a received image or video with an optional text caption.
 * bindView tags the picture with the message uuid and shows a blurred thumbnail or a placeholder
 * while nothing is cached. It then either leaves a manual play or download button, or starts a
 * load through loadImage, which refuses to run unless that tag still matches. hasLocalImage
 * decides whether a copy is cached by checking two caches. layoutCaption then shows or hides the
 * caption and, together with setStatusStyle and alignStatusToAnchor, moves and recolours the time
 * and read-status bar so it sits over the picture or under the caption.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.UploadMaskProgress;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;

import java.io.File;

/**
 * Base for received image and video rows. Subclasses supply the layout and decide through
 * canAutoDownload whether the media URL counts as downloadable.
 */
public abstract class ImageMessageCell extends GroupMessageBaseCell {

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;

    }

    /**
     * Holds the row built or reused by the latest createView; getHolder returns it.
     */
    private ChatMessageViewHolder viewHolder;

    @Override
    public View createView(View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            // The parent is passed with attachToRoot false so the root's layout params apply
            // without attaching the row.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false);
            viewHolder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            // Chat Row Content
            viewHolder.photoView = (RoundedImageView) convertView.findViewById(R.id.ivPictureView);
            viewHolder.uploadMaskProgress = (UploadMaskProgress) convertView.findViewById(R.id.upload_mask);
            // Chat Sender Info
            viewHolder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            viewHolder.isOwnerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            viewHolder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
            viewHolder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);

            viewHolder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            viewHolder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            // common
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.llMessageStatus);
            viewHolder.autoLinkText = (AutoLinkTextView) convertView.findViewById(R.id.imageTxt);
            viewHolder.infoLinearLayout = (LinearLayout) convertView.findViewById(R.id.launch_app_layout);
            viewHolder.infoImage = (ImageView) convertView.findViewById(R.id.launch_app_icon);
            viewHolder.labelTextOne = (TextView) convertView.findViewById(R.id.launch_app_name);
            viewHolder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            setTagged(viewHolder.autoLinkText);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Runs for fresh and recycled rows; the picture, progress mask and caption are tagged on
        // every call.
        bindView(viewHolder);
        setTagged(viewHolder.photoView);
        setTagged(viewHolder.uploadMaskProgress);
        setTagged((View) viewHolder.autoLinkText);
        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

    /**
     * Starts loading url into the picture only when the picture's image tag equals this message's
     * uuid (case-sensitive), which bindView sets before it calls here; any other tag, or none,
     * returns without loading. isTransient is the message's self-destruct flag.
     */
    private void loadImage(ChatMessageViewHolder holder, String url, boolean isTransient) {
        if (holder.photoView.getTag(R.id.image_tag) == null
                || !StringUtils.equalsCaseSensitiveNullSafe(String.valueOf(holder.photoView.getTag(R.id.image_tag)), message.getUuid())) {
            return;
        }
        DownloadManager.MultimediaMessageInfo info = null;
        // Download info with the conversation id, uuid, chat type and content type is built only
        // when the message has no local file; otherwise an absent Optional is passed.
        if (message.getLocalFile() == null) {
            info = new DownloadManager.MultimediaMessageInfo(message.getConversationId(), message.getUuid(), message.getChatType().getValue(), message.getContentType().getValue());
        }
        if (message != null) {
            // A cached copy turns the mask's automatic progress off; without one, automatic
            // progress is turned on.
            if (hasLocalImage()) {
                holder.uploadMaskProgress.setAutoProgress(false);
            } else {
                holder.uploadMaskProgress.setAutoProgress(true);
            }
        }
        // Passes the placeholder drawable, the thumbnail, the progress mask and the message's
        // image size along with the URL.
        holder.photoView.loadMediaWithView(url, R.drawable.ml_received_image_holder, message.getThumbnail(), holder.uploadMaskProgress, false, message.getImageSizeOrDefault(), true, isTransient,
                Optional.fromNullable(info));
    }

    private void applyCornerRadius(ChatMessageViewHolder holder) {
        holder.photoView.setCornerRadius((int) context.getResources().getDimension(R.dimen.chat_msg_img_inner_radius));
    }

    /**
     * Refreshes the whole row. The image tag must be set before loadImage runs, because
     * loadImage's guard compares it with the uuid.
     */
    protected void bindView(ChatMessageViewHolder holder) {
        holder.photoView.setTag(R.id.image_tag, this.message.getUuid());
        if (this.message.isSelfDestruct()) {
            holder.photoView.showDestructImage();
        } else {
            holder.photoView.hideDestructImage();
        }
        // The picture and the upload mask both take the message's image size.
        Size ImageSize = this.message.getImageSizeOrDefault();
        holder.photoView.setImageSize(ImageSize.getWidth(), ImageSize.getHeight());
        applyCornerRadius(holder);
        boolean hasLocalImage = hasLocalImage();
        // The thumbnail is stored as a hex-encoded JPEG; it is decoded and blurred to serve as the
        // preview.
        holder.photoView.setImagePreView(BlurUtils.blur(DataUtils.decodeJpegHex(this.message.getThumbnail()), 5, false));
        holder.uploadMaskProgress.setSize(this.message.getImageSizeOrDefault());

        // With no cached copy, the picture shows the blurred thumbnail, or the shared placeholder
        // bitmap when the thumbnail is empty.
        if (!hasLocalImage) {
            if (!StringUtils.isEmpty((CharSequence) this.message.getThumbnail())) {
                holder.photoView.setImageBitmap((BlurUtils.blur(DataUtils.decodeJpegHex(this.message.getThumbnail()), 5, false)));
            } else {
                holder.photoView.setImageBitmap(ChatImages.placeholderBitmap());
            }
        }

        // The manual path runs only when the URL does not qualify for auto-download and nothing is
        // cached. Video shows a play icon and other content a download icon; the mask stays
        // visible, progress is not started and auto-load is off. A cached image takes the else
        // branch even when auto-download is refused.
        if (!canAutoDownload(message.getMediaUrl()) && !hasLocalImage) {

            if (!StringUtils.isEmpty((CharSequence) this.message.getThumbnail())) {
                holder.photoView.setImageBitmap((BlurUtils.blur(DataUtils.decodeJpegHex(this.message.getThumbnail()), 5, false)));
            } else {
                holder.photoView.setImageBitmap(ChatImages.placeholderBitmap());
            }
            if (this.message.getContentType() == MessageContent.ContentType.VIDEO) {
                holder.uploadMaskProgress.showPlayIcon();
            } else {
                holder.uploadMaskProgress.showDownloadIcon();
            }

            holder.uploadMaskProgress.setVisibility(View.VISIBLE);
            holder.uploadMaskProgress.setStartProgress(false);
            holder.photoView.setAutoLoad(false);

        } else {
            // The auto path turns auto-load on and shows the mask while nothing is cached. When
            // the network is down it also sets the play icon and leaves progress unstarted, and it
            // still calls loadImage after that.
            holder.photoView.setAutoLoad(true);
            if (!hasLocalImage()) {
                ViewMediaUtils.showViews(holder.uploadMaskProgress);
            }
            if (!NetworkUtils.isNetworkConnected()) {
                if (this.message.getContentType() == MessageContent.ContentType.VIDEO) {
                    holder.uploadMaskProgress.showPlayIcon();
                } else {
                    holder.uploadMaskProgress.showPlayIcon();
                }
                holder.uploadMaskProgress.setStartProgress(false);
            }
            loadImage(holder, this.message.getMediaUrl(), this.message.isSelfDestruct());
        }
        hideSecondaryView(holder);
        bindHeaderViews(holder.durationText, holder.comeFromText);
        // The caption is sized to the picture's current layout width.
        layoutCaption(holder, holder.photoView.getLayoutParams().width);
        bindTime(holder);
        setSenderInfo(holder);
        setAvatar(holder);
        bindCommonAndCheckBox(holder);
    }

    /**
     * Decides from the media URL whether the picture may load without a tap; a false result sends
     * uncached media down the manual path in bindView.
     */
    protected abstract boolean canAutoDownload(String mediaUrl);

    protected abstract int getLayoutId();

    /**
     * Returns true when the URL's file exists at the path given by the imported CacheManager, or
     * when the other CacheManager class reports a disk entry for the URL. Returns false when no
     * message is bound. Each call checks the disk again.
     */
    private boolean hasLocalImage() {
        if (message != null) {
            String cachePath = CacheManager.getInstance().getCachePath(message.getMediaUrl(), false);
            File cacheFile = new File(cachePath);
            boolean exist = cacheFile.exists();
            boolean exist2 = com.dorlavo.im.utils.CacheManager.getInstance().hasDiskCache(message.getMediaUrl());
            return exist || exist2;
        }
        return false;
    }

    private void layoutCaption(ChatMessageViewHolder holder, int rightImageViewHeight) {
        // The caption shows only when the edit text and its editable are both present and the
        // trimmed string is not empty; for example, a caption of three spaces stays hidden.
        boolean showCaption = message.getEditText() == null || message.getEditText().getEditableText() == null
                || message.getEditText().getEditableText().toString().trim().length() == 0 ? false : true;
        if (showCaption) {
            holder.autoLinkText.setVisibility(View.VISIBLE);
            // With a caption, the status bar is styled and then anchored to the caption's
            // bottom-right corner.
            setStatusStyle(holder, true);
            RelativeLayout.LayoutParams autoLinkTextViewParam = (RelativeLayout.LayoutParams) holder.autoLinkText.getLayoutParams();
            // the caption takes the width of the picture above it
            autoLinkTextViewParam.width = rightImageViewHeight;
            holder.autoLinkText.setLayoutParams(autoLinkTextViewParam);
            holder.autoLinkText.setContent(message.getEditText().getEditableText(), message);
            alignStatusToAnchor(holder, R.id.imageTxt);
        } else {
            holder.autoLinkText.setVisibility(View.GONE);
            // addRule replaces an existing rule of the same verb, so the setStatusStyle call that
            // follows re-anchors the bar to rlImageParent, and that anchor is the one that
            // remains.
            alignStatusToAnchor(holder, R.id.ivPictureView);
            setStatusStyle(holder, false);
        }
    }

    private void alignStatusToAnchor(ChatMessageViewHolder holder, int anchorId) {
        RelativeLayout.LayoutParams llMessageStatusParams = (RelativeLayout.LayoutParams) getStatusLayout(holder).getLayoutParams();
        llMessageStatusParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
        llMessageStatusParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
        getStatusLayout(holder).setLayoutParams(llMessageStatusParams);
    }

    /**
     * Without a caption, the bar sits over the picture: it gets a background drawable, a 7 dp
     * right margin, white time and read-count text, and the white read icon. With a caption it is
     * transparent, has a 3 dp margin when it is a LinearLayout or 2 dp for any other view, and
     * takes the time colour and the normal read icon.
     */
    private void setStatusStyle(ChatMessageViewHolder holder, boolean useCaption) {
        if (!useCaption) {
            getStatusLayout(holder).setBackgroundResource(R.drawable.bg_chat_image_message_status);
            RelativeLayout.LayoutParams llMessageStatusParams = (RelativeLayout.LayoutParams) getStatusLayout(holder).getLayoutParams();
            llMessageStatusParams.rightMargin = ViewMediaUtils.dpToPx(7.0F);
            llMessageStatusParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlImageParent);
            llMessageStatusParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rlImageParent);
            getStatusLayout(holder).setLayoutParams(llMessageStatusParams);
            holder.titleText.setTextColor(getColorById(R.color.white));
            if (holder.messageText != null) {
                holder.messageText.setTextColor(getColorById(R.color.white));
            }
            if (holder.avatarImage != null) {
                holder.avatarImage.setImageResource(R.drawable.ml_msg_read_white);
            }
        } else {
            getStatusLayout(holder).setBackgroundResource(R.drawable.bg_transparent);
            RelativeLayout.LayoutParams llMessageStatusParams = (RelativeLayout.LayoutParams) getStatusLayout(holder).getLayoutParams();
            llMessageStatusParams.rightMargin = getStatusLayout(holder) instanceof LinearLayout ? ViewMediaUtils.dpToPx(3.0F) : ViewMediaUtils.dpToPx(2.0F);
            llMessageStatusParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageTxt);
            llMessageStatusParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageTxt);
            getStatusLayout(holder).setLayoutParams(llMessageStatusParams);
            holder.titleText.setTextColor(getColorById(R.color.chat_message_from_time_color));
            if (holder.messageText != null) {
                holder.messageText.setTextColor(getColorById(R.color.chat_message_from_time_color));
            }
            if (holder.avatarImage != null) {
                holder.avatarImage.setImageResource(R.drawable.ml_chatting_read);
            }
        }
    }

    /**
     * Hook for the status bar view. By default it returns the holder's bottomLayout (the
     * llMessageStatus layout), and setStatusStyle and alignStatusToAnchor cast its params to
     * RelativeLayout params.
     */
    protected View getStatusLayout(ChatMessageViewHolder holder) {
        return holder.bottomLayout;

    }
}
