/*
 * Renders an outgoing image message row in a list and keeps its upload progress in step with a
 * shared per-message record. createView inflates or reuses the row and clears a stale preview,
 * then bindCommon drives content, caption, status and portrait binding. While the attachment is
 * sending, the row registers its view holder, adapter and itself as transfer callback in the
 * CellReferences entry kept in PendingMessageQueue.messageCells under the message key. onProgress
 * and onResult then reach whichever holder last showed that message. bind should run before
 * createView, or the cell stores a null adapter and onResult falls back to the field.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.upload.UploadTask;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.UploadImageView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;

public abstract class SendImageRow extends BaseRowCell implements TransferCallback, RowBindable {

    /**
     * Holder of the most recently created or reused row view; it is replaced on every createView
     * call.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    /**
     * Set by bind. It is stored into the shared cell while the attachment is sending, and onResult
     * uses it when the cell carries no adapter.
     */
    private MessageListAdapter adapter;

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new view gets a new holder, with every subview looked up once and the holder kept as
        // the view tag. A recycled view takes its holder back from that tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.personalChatImage = (CustomRoundImage)  convertView.findViewById(R.id.ivPersonalChatImage);
            holder.headerLayout =convertView.findViewById(R.id.flHeaderLayout);
            holder.pictureView = (UploadImageView) convertView.findViewById(R.id.ivPictureView);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.coverIconThree = (ImageView) convertView.findViewById(R.id.ivDownloadIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.autoLinkText = (AutoLinkTextView) convertView.findViewById(R.id.imageTxt);
            holder.infoLinearLayout = (LinearLayout) convertView.findViewById(R.id.launch_app_layout);
            holder.infoImage = (ImageView) convertView.findViewById(R.id.launch_app_icon);
            holder.labelTextOne = (TextView) convertView.findViewById(R.id.launch_app_name);
            setTagged(holder.autoLinkText);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        // Reset on every bind so a recycled row does not keep a failed-send icon from an earlier
        // message.
        holder.iconImage.setVisibility(View.GONE);
        // Runs before bindCommon so old bitmaps are cleared before the picture view is bound to
        // this message.
        resetImagePreview(convertView);
        bindCommon(holder, convertView);
        bindPortrait(holder);
        return convertView;
    }


    /**
     * Clears the picture view when a recycled row last showed a different image URL, then records
     * the current URL under image_url_tag. Example: the tag holds URL A and the message now
     * resolves to B, so bitmap, mask and preview are set to null. If both are A, ignoring case,
     * the loaded image stays. A null or empty tag, as on first use, clears nothing.
     */
    private void resetImagePreview(final View convertView) {
        Object tag = convertView.getTag(R.id.image_url_tag);
        String url;
        // The signature is preferred as the image URL; the avatar path is used only when the
        // signature is empty.
        if (StringUtils.isEmpty(message.getSignature())) {
            url = message.getAvatarPath();
        } else {
            url = message.getSignature();
        }

        if (tag != null && !StringUtils.isEmpty(tag.toString()) && !StringUtils.equalsIgnoreCaseNullSafe(tag.toString(), url)) {
            UploadImageView pictureView = (UploadImageView) convertView.findViewById(R.id.ivPictureView);
            pictureView.getImageView().setImageBitmap(null);
            pictureView.getImageView().setMaskImageBitmap(null);
            pictureView.getImageView().setImagePreView(null);
        }
        convertView.setTag(R.id.image_url_tag, url);
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        // Nothing to do
    }

    /**
     * Upload completion callback. It returns without touching the UI while this message's entry in
     * PendingMessageQueue.sendingFlags is true. On failure it only refreshes the list. On a photo
     * success it hides the progress overlay if the registered holder is visible and bound to this
     * message key, restores the self-destruct overlay for hidden messages, and refreshes the list.
     * A successful non-photo task changes nothing.
     */
    @Override
    public void onResult(UploadTask task, boolean succeeded, DataMessage response, Exception addition) {
        CellReferences cell = getCell();
        ChatMessageViewHolder chatScreen = cell.getViewHolder();
        MessageListAdapter conversation = cell.getAdapter();
        // The cell's adapter takes precedence; the row's own adapter from bind is the fallback.
        conversation = (conversation == null) ? adapter : conversation;
        if (PendingMessageQueue.sendingFlags.get(this.message.getMsgKey()) != null && PendingMessageQueue.sendingFlags.get(this.message.getMsgKey())) {
            return;
        } else {
            if (!succeeded) {
                notifyAdapter(task, conversation);
            } else if (task.isPhotoType()) {
                // The key check matters because the registered holder may have been recycled for a
                // different message since it was stored.
                if (chatScreen != null && chatScreen.pictureView != null && chatScreen.pictureView.getVisibility() == View.VISIBLE && StringUtils.equalsIgnoreCaseNullSafe(this.message.getMsgKey(), task.getSourceKey())) {
                    chatScreen.pictureView.hideProgress();
                    if (this.message.isHidden()) {
                        chatScreen.pictureView.getImageView().showDestructImage();
                    }
                }
                conversation.notifyDataSetChanged();
            }
        }
    }

    /**
     * Per-chunk upload callback. It updates only when the registered holder exists, the task is a
     * photo, and the holder's picture is visible and bound to the same message key as the task.
     */
    @Override
    public void onProgress(UploadTask task, int transferred, int total) {
        CellReferences cell = getCell();
        final ChatMessageViewHolder chatScreen = cell.getViewHolder();
        if (chatScreen != null && task.isPhotoType()) {
            if (chatScreen.pictureView != null && chatScreen.pictureView.getVisibility() == View.VISIBLE && StringUtils.equalsIgnoreCaseNullSafe(message.getMsgKey(), task.getSourceKey())) {
                // A value of 100 is shown as 99, so the overlay never reads complete before
                // onResult hides it; 57 stays 57.
                int queuingFlagProgress = (transferred == 100) ? 99 : transferred;
                chatScreen.pictureView.setProgressText(queuingFlagProgress);
                chatScreen.pictureView.getImageView().hideDestructImage();
                // Stored as text in the shared cell so a later rebind restores the same number,
                // through showAttachmentProgress or the group type 4 case.
                cell.setProgress(String.valueOf(queuingFlagProgress));
            }
        }
    }

    @Override
    public void bind(final MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_send_image;
    }

    /**
     * Get-or-create on PendingMessageQueue.messageCells, keyed by message key. With a null message
     * or key it returns a new CellReferences that is never stored, so anything set on it is lost
     * after the caller is done.
     */
    private CellReferences getCell() {
        CellReferences cell = null;
        if (message != null && message.getMsgKey() != null) {
            cell = PendingMessageQueue.messageCells.get(message.getMsgKey());
        }
        if (cell == null) {
            cell = new CellReferences();
            if (message != null && message.getMsgKey() != null) {
                PendingMessageQueue.messageCells.put(message.getMsgKey(), cell);
            }
        }
        return cell;
    }

    /**
     * Refreshes the list only when task, message and adapter are all non-null.
     */
    private void notifyAdapter(UploadTask task, MessageListAdapter adapter) {
        if (task != null && this.message != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * showAttachmentProgress runs first so any restored progress is set before the picture view
     * binds the message.
     */
    private void bindContent(ChatMessageViewHolder holder) {
        showAttachmentProgress(holder);
        ViewMediaUtils.showViews(holder.pictureView);
        applyCornerRadius(holder);

        // When the image may not be shown, the download icon is made visible in its place.
        boolean canShowImage = canShowImage(message.getSignature());
        holder.coverIconThree.setVisibility(canShowImage ? View.GONE : View.VISIBLE);

        holder.pictureView.bindMessageDetailed(message, canShowImage);

        if (message.isHidden()) {
            holder.pictureView.getImageView().showDestructImage();
        } else {
            holder.pictureView.getImageView().hideDestructImage();
        }
    }

    /**
     * Java precedence groups this as (auto-download allowed for the message subtype and the hint
     * not marked as not found) or image cached. A cached image is therefore shown even when
     * auto-download is off.
     */
    protected boolean canShowImage(String internalHint) {
        return AutoDownloadManager.getInstance().isAutoDownloadAllowed(message.getSubtypeFlag(), ContentType.IMAGE) && !ImageDownloader.isNotFound(internalHint) || isImageCached();
    }

    /**
     * True when the file at the cache path for the signature exists, or the utils cache manager
     * reports a disk cache entry for it. False for a null message.
     */
    private boolean isImageCached(){
        boolean nameFlag = false;
        if(this.message != null){
            String path = CacheManager.getInstance().getCachePath(message.getSignature(), false);
            boolean flag = new File(path).exists();
            boolean isCache = com.dorlavo.im.utils.CacheManager.getInstance().hasDiskCache(message.getSignature());
            if(flag || isCache){
                nameFlag = true;
            }
        }
        return nameFlag;
    }


    private void applyCornerRadius(ChatMessageViewHolder holder) {
        // The pixel dimension is truncated to int, so 10.5 becomes 10.
        final int cornerRadius = (int) context.getResources().getDimension(R.dimen.chat_msg_img_inner_radius);
        holder.pictureView.setCornerRadius(cornerRadius);
    }

    /**
     * Order: reset download state on the view, bind content, mark failed messages, bind app info,
     * header and caption, tag views, apply send status, then bind the portrait.
     */
    private void bindCommon(ChatMessageViewHolder holder, View convertView) {
        DownloadManager.getInstance().resetView(convertView);
        holder.pictureView.setIsDestruct(message.isHidden());
        bindContent(holder);

        // A failed message gets group type 5, which onSendStatusChanged handles by showing the
        // picture again.
        if (message.getExtInfo() == MessageStatus.FAILED) {
            message.setGroupType(5);
        }

        // Layouts without the app info block leave this null, and the block is skipped.
        if (holder.infoLinearLayout != null) {
            AppInfo app = message.getReceiver();
            if (app != null) {
                holder.infoLinearLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.create(context).loadWithFallback(app.getIcon(), holder.infoImage, ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon));
                holder.labelTextOne.setText(app.getAppName());
            } else {
                holder.infoLinearLayout.setVisibility(View.GONE);
            }
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);
        // The caption is sized to the picture's layout width so the two line up.
        int width = holder.pictureView.getLayoutParams().width;
        bindCaption(holder, width);

        setTagged(holder.pictureView);
        setTagged(holder.autoLinkText);
        onSendStatusChanged(message, holder);

        bindPortrait(holder);
    }

    /**
     * A caption counts only when the edit text has non-blank content; whitespace-only text hides
     * it.
     */
    private void bindCaption(ChatMessageViewHolder holder, int width) {

        if (message.getEditText() != null && message.getEditText().getEditableText() != null && message.getEditText().getEditableText().toString().trim().length() != 0) {
            holder.autoLinkText.setVisibility(View.VISIBLE);
            bindStatusBackground(holder, true);

            RelativeLayout.LayoutParams captionParams = (RelativeLayout.LayoutParams) holder.autoLinkText.getLayoutParams();
            captionParams.width = width;
            holder.autoLinkText.setLayoutParams(captionParams);
            holder.autoLinkText.setContent(message.getEditText().getEditableText(), message);
            // The status block is anchored to the bottom-right of the caption when there is one,
            // otherwise to the picture.
            alignStatusTo(holder, R.id.imageTxt);
        } else {
            holder.autoLinkText.setVisibility(View.GONE);
            alignStatusTo(holder, R.id.ivPictureView);
            bindStatusBackground(holder, false);
        }
    }

    /**
     * Under a caption, the status uses a transparent background, a 4dp right margin and the
     * detailed time colour. Over the picture it uses the image status background, a 7dp margin and
     * white text.
     */
    private void bindStatusBackground(ChatMessageViewHolder holder, boolean hasContent) {
        if (hasContent) {
            applyStatusStyle(holder, R.drawable.bg_transparent, ViewMediaUtils.dpToPx(4f), R.color.chat_item_detailed_time);
        } else {
            applyStatusStyle(holder, R.drawable.bg_chat_image_message_status, ViewMediaUtils.dpToPx(7f), R.color.white);
        }
    }

    private void applyStatusStyle(ChatMessageViewHolder holder, int background, int rightMargin, int textColor) {
        holder.bottomLayout.setBackgroundResource(background);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
        params.rightMargin = rightMargin;
        holder.bottomLayout.setLayoutParams(params);

        holder.titleText.setTextColor(getColorById(textColor));
        // The read-count label is optional and is only recoloured when present.
        if (holder.messageText != null) {
            holder.messageText.setTextColor(getColorById(textColor));
        }
    }

    /**
     * Adding a rule that is already set replaces its anchor. A recycled row that switches between
     * caption and picture therefore ends up aligned only to the current anchor.
     */
    private void alignStatusTo(ChatMessageViewHolder holder, int anchor) {
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
        statusParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
        statusParams.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
        holder.bottomLayout.setLayoutParams(statusParams);
    }

    /**
     * Switches on group type. 3 resets shown progress to 0 and moves the message to 4. 4 restores
     * progress from the shared cell when one exists. 5 shows the picture and re-applies the
     * self-destruct overlay for hidden messages. Every value then gets the base status binding.
     */
    private void onSendStatusChanged(ChatMessage msg, ChatMessageViewHolder holder) {
        switch (msg.getGroupType()) {
            case 3: {
                holder.pictureView.setProgressText(0);
                msg.setGroupType(4);
                holder.pictureView.getImageView().hideDestructImage();
                break;
            }
            case 4: {
                CellReferences cell = PendingMessageQueue.messageCells.get(msg.getMsgKey());
                holder.pictureView.getImageView().hideDestructImage();
                if (cell != null) {
                    // Progress is kept as a string in the cell and converted back to int here.
                    holder.pictureView.setProgressText(CacheUtils.ExceptionUtils.toInt(cell.getProgress()));
                }
                break;
            }
            case 5:
                ViewMediaUtils.showViews(holder.pictureView);
                if (msg.isHidden()) {
                    holder.pictureView.getImageView().showDestructImage();
                }
                break;
            default:
                break;
        }
        super.bindStatus(holder);
    }

    /**
     * Acts only while the status is SENDING_ATTACHMENT and the key is non-empty. It registers this
     * holder, the adapter and the row as callback in the shared cell. If progress was already
     * recorded, it shows that value with auto-progress on and the self-destruct overlay hidden.
     */
    private void showAttachmentProgress(ChatMessageViewHolder holder) {
        if (this.message != null && this.message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
            if (PendingMessageQueue.messageCells != null && !StringUtils.isEmpty(this.message.getMsgKey())) {
                CellReferences cell = getCell();
                cell.setViewHolder(holder);
                cell.setAdapter(adapter);
                cell.addCallback(this);
                if (cell.getProgress() != null) {
                    holder.pictureView.setAutoProgress(true);
                    holder.pictureView.setProgressText(CacheUtils.ExceptionUtils.toInt(cell.getProgress()));
                    holder.pictureView.getImageView().hideDestructImage();
                }
            }
        }
    }
}
