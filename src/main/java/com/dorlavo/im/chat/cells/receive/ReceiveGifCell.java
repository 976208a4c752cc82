/*
 * Renders an incoming GIF message row, with an optional caption, for a chat list that recycles row
 * views. createView inflates the layout and caches its child views in a ChatMessageViewHolder
 * stored as the row's tag, or recovers that holder from a reused row, then bindData fills it from
 * the cell's current message. bindData tags the picture with the message UUID and shows a blurred
 * thumbnail preview. It then either starts the GIF load, when isSelfSender (supplied by
 * subclasses) accepts the media URL or the disk cache holds it, or shows a download icon instead.
 * Finally it sizes the picture and progress mask, lays out the caption, and restyles the status
 * bar depending on whether a caption exists.
 */
package com.dorlavo.im.chat.cells.receive;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.CacheManager;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.UploadMaskProgress;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * Subclasses must implement isSelfSender, and may override getLayoutId and getStatusView to change
 * the inflated layout or the view that is styled as the status bar.
 */
public abstract class ReceiveGifCell extends GroupMessageBaseCell {
    /**
     * Reassigned on every createView call, so getHolder returns the holder of the row most
     * recently bound by this cell.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            // Inflated without a parent, so the layout root's own layout_ attributes are not
            // turned into layout params at this point.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.personalImage = (CustomRoundImage)convertView.findViewById(R.id.ivPersonalChatImage);
            holder.photoView = (RoundedImageView) convertView.findViewById(R.id.ivPictureView);
            holder.uploadMaskProgress = (UploadMaskProgress) convertView.findViewById(R.id.upload_mask);
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.llMessageStatus);
            holder.autoLinkText = (AutoLinkTextView) convertView.findViewById(R.id.imageTxt);
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            // Text size is applied only when the row is first inflated; a reused row keeps the
            // size it was given then.
            applyTextSize(holder.autoLinkText);
            // Storing the holder as the row's tag is what lets the reuse branch below skip every
            // findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder)convertView.getTag();
        }
        // Binding runs for both fresh and reused rows, and it runs before the setTagged calls on
        // the picture, progress mask and caption.
        bindData(holder);
        setTagged(holder.photoView);
        setTagged(holder.uploadMaskProgress);
        setTagged((View) holder.autoLinkText);
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_receive_gif;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void loadGif(ChatMessageViewHolder holder, String url, boolean shouldLoad) {
        // Loads only if the picture's image_tag, turned into a string, still equals this message's
        // UUID under a case-sensitive comparison; a null tag skips the load. bindData sets that
        // tag just before calling here, so the check ties the load to the message the row is
        // currently showing.
        if (holder.photoView.getTag(R.id.image_tag) != null && StringUtils.equalsCaseSensitiveNullSafe(String.valueOf(holder.photoView.getTag(R.id.image_tag)), message.getUuid())) {
            // Passes the thumbnail, the progress mask, the message's image size and its download
            // info, with shouldLoad taken from the caller.
            holder.photoView.loadMediaWithView(url,
                    R.drawable.ml_received_image_holder, message.getThumbnail(), holder.uploadMaskProgress, false, message.getImageSizeOrDefault(), true, shouldLoad, DownloadInfoUtils.getDownloadInfo(message));
        }
    }


    private void applyCornerRadius(ChatMessageViewHolder holder){
        // The int cast truncates the dimension to whole pixels, e.g. 8.75 px becomes 8.
        int radius = (int) context.getResources().getDimension(R.dimen.chat_message_bg_corner_radius);
        holder.photoView.setCornerRadius(radius);
    }

    protected void bindData(ChatMessageViewHolder holder) {
        // Set first so that loadGif's tag comparison matches this message.
        holder.photoView.setTag(R.id.image_tag,message.getUuid());
        holder.photoView.setIsGif(true);
        applyCornerRadius(holder);
        // The preview is the thumbnail decoded from its JPEG hex form and passed to BlurUtils.blur
        // with 5 and false; the no-cache branch below builds the same blurred bitmap again as the
        // main image.
        holder.photoView.setImagePreView(BlurUtils.blur(DataUtils.decodeJpegHex(message.getThumbnail()), 5, false));
        // Auto-load is switched on only when isSelfSender accepts the media URL or the disk cache
        // already holds that URL; otherwise the row shows a download icon and loadGif is never
        // called.
        if (isSelfSender(message.getMediaUrl()) || CacheManager.getInstance().hasDiskCache(message.getMediaUrl())) {
            holder.photoView.setAutoLoad(true);
            // Offline, loadGif is still called with the same arguments as when online; the only
            // difference is that the download icon is shown with progress not started, instead of
            // the mask being hidden.
            if (!NetworkUtils.isNetworkConnected()) {
                //show download icon
                holder.uploadMaskProgress.showDownloadIcon();
                holder.uploadMaskProgress.setVisibility(View.VISIBLE);
                holder.uploadMaskProgress.setStartProgress(false);
                loadGif(holder, message.getMediaUrl(), message.isSelfDestruct());
            } else {
                //loadGif
                holder.uploadMaskProgress.setVisibility(View.GONE);
                loadGif(holder, message.getMediaUrl(), message.isSelfDestruct());
            }
        }else {
            // With no thumbnail, the row falls back to the shared placeholder bitmap from
            // ChatImages.
            if (!StringUtils.isEmpty((CharSequence) message.getThumbnail())) {
                holder.photoView.setImageBitmap(BlurUtils.blur(DataUtils.decodeJpegHex(message.getThumbnail()), 5, false));
            } else {
                holder.photoView.setImageBitmap(ChatImages.placeholderBitmap());
            }
            holder.photoView.setAutoLoad(false);
            holder.uploadMaskProgress.showDownloadIcon();
            holder.uploadMaskProgress.setVisibility(View.VISIBLE);
            holder.uploadMaskProgress.setStartProgress(false);
        }
        
        // The certification icon is optional in the layout, so it and the secondary view are
        // hidden only when that icon exists.
        if(holder.iconTwo != null){
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
        bindHeaderViews(holder.durationText, holder.comeFromText);
        Size imageSize = message.getImageSizeOrDefault();
        // Sizes both the image and the progress mask from the message's image size. The text
        // layout width below is read from photoView's layout params afterwards, so this order
        // matters.
        holder.photoView.setImageSize(imageSize.getWidth(), imageSize.getHeight());
        holder.uploadMaskProgress.setSize(imageSize);
        applyTextLayout(holder, holder.photoView.getLayoutParams().width);
        bindTime(holder);
        setAvatar(holder);
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);
    }



    /**
     * The caption counts as empty when the edit text is null, its editable is null, or its text is
     * blank after trimming; e.g. "  " trims to length 0 and hides the caption. A non-empty caption
     * is given exactly the picture's width so the two line up, and the status bar is anchored to
     * the caption instead of the picture.
     */
    private void applyTextLayout(ChatMessageViewHolder holder, int imageParentWidth) {
        if (message.getEditText() == null
                || message.getEditText().getEditableText() == null
                || message.getEditText().getEditableText().toString().trim().length() == 0) {
            holder.autoLinkText.setVisibility(View.GONE);
            // setStatusStyle runs after this and its rlImageParent rules replace these
            // ivPictureView rules for the same verbs, so without a caption the status bar ends up
            // aligned to rlImageParent.
            alignStatusToAnchor(holder, R.id.ivPictureView);
            setStatusStyle(holder, false);
        } else {
            holder.autoLinkText.setVisibility(View.VISIBLE);
            setStatusStyle(holder, true);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.autoLinkText.getLayoutParams();
            lp.width = imageParentWidth;
            holder.autoLinkText.setLayoutParams(lp);
            holder.autoLinkText.setContent(message.getEditText().getEditableText(), message);
            alignStatusToAnchor(holder, R.id.imageTxt);
        }
    }

    /**
     * addRule replaces any earlier anchor for the same verb, so the last call wins. A status view
     * whose params are not RelativeLayout params is left untouched.
     */
    private void alignStatusToAnchor(ChatMessageViewHolder holder, int anchorId) {
        if(getStatusView(holder).getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getStatusView(holder).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
            getStatusView(holder).setLayoutParams(layoutParams);
        }
    }

    /**
     * 不同文字的状态栏需设置不同的背景，字体色，文字图片
     */
    private void setStatusStyle(ChatMessageViewHolder holder ,boolean hasText) {
        // Without a caption, the status bar overlays the picture with its own background, white
        // time and read count, a white read icon and a 7 dp right margin. With a caption it gets a
        // transparent background, the regular time colour, a right margin of 3 dp for a
        // LinearLayout status view or 2 dp for any other type, and a 3 dp bottom margin on the
        // read icon.
        ViewGroup.LayoutParams params = getStatusView(holder).getLayoutParams();
        if (!hasText) {
            getStatusView(holder).setBackgroundResource(R.drawable.bg_chat_image_message_status);
            if(params instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams)params).rightMargin = ViewMediaUtils.dpToPx(7.0F);
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_RIGHT, R.id.rlImageParent);
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlImageParent);
                getStatusView(holder).setLayoutParams(params);
            }
            holder.titleText.setTextColor(getColorById(R.color.white));
            if(holder.messageText != null)
            holder.messageText.setTextColor(getColorById(R.color.white));
            if(holder.avatarImage != null)
            holder.avatarImage.setImageResource(R.drawable.ml_msg_read_white);
            if(holder.bottomLayout != null)
                holder.bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        }else {
            getStatusView(holder).setBackgroundColor(ViewMediaUtils.getColorValue(R.color.transparent));
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).rightMargin = getStatusView(holder) instanceof LinearLayout ? ViewMediaUtils.dpToPx(3.0F) : ViewMediaUtils.dpToPx(2.0F);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageTxt);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageTxt);
                getStatusView(holder).setLayoutParams(params);
            }
            holder.titleText.setTextColor(getColorById(R.color.chat_message_from_time_color));
            if(holder.messageText != null)
            holder.messageText.setTextColor((getColorById(R.color.chat_message_from_time_color)));
            if(holder.avatarImage != null) {
                holder.avatarImage.setImageResource(R.drawable.ml_chatting_read);
                // The read icon's params are cast to LinearLayout params, so this branch requires
                // that icon to sit directly inside a LinearLayout.
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.avatarImage.getLayoutParams();
                imageParams.bottomMargin = ViewMediaUtils.dpToPx(3.0F);
                holder.avatarImage.setLayoutParams(imageParams);
            }
            if(holder.bottomLayout != null)
                holder.bottomLayout.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
        }
    }

    /**
     * The default status view is the message status layout; every styling and alignment step in
     * this file reaches the status view through this method.
     */
    protected View getStatusView(ChatMessageViewHolder holder) {
        return holder.bottomLayout;
    }


    /**
     * Called from bindData with the message's media URL; returning true turns on auto-load
     * whatever the disk cache holds.
     */
    protected abstract boolean isSelfSender(String senderId);



}
