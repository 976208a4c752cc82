/*
 * Renders an outgoing GIF message row in a chat list and drives the upload of that GIF. createView
 * inflates or reuses the row, clears a stale picture, and then binds the content, caption, status
 * and portrait. When the message's extInfo is SENDING_ATTACHMENT, startUpload queues a
 * ChunkUploader with this cell as its listener, and onProgress and onFinished then update the
 * message and the row. PendingMessageQueue.messageCells, keyed by message key, holds the holder,
 * adapter, progress text and task, so callbacks reach whichever row currently shows the message.
 * bind must supply the adapter before a row is created, because startUpload enqueues on that
 * adapter's task queue.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.ChatScheduler;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.RoundedBitmapTransform;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.UploadGifView;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.util.DataUtils;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.StringUtils;

import java.io.File;

/**
 * Subclasses supply the two upload hooks and may override the layout; the shared binders such as
 * bindHeaderViews, bindStatus and bindPortrait are inherited from BaseRowCell.
 */
public abstract class GifSendRowCell extends BaseRowCell implements UploadContract.UploadListener, RowBindable {

    /**
     * Reassigned on every createView call, so it holds the holder of the most recently bound row.
     */
    private ChatMessageViewHolder viewHolder;
    /**
     * Set through bind; startUpload stores it in the shared cell state, and onFinished falls back
     * to it when that state has no adapter.
     */
    private MessageListAdapter adapter;

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }

    @Override
    public View createView(View view, ViewGroup viewGroup) {
        // A null view means a new row, so the layout is inflated and its holder is stored as the
        // view tag; a recycled view brings its holder back through getTag.
        if (view == null) {
            viewHolder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            viewHolder.personalChatImage = (CustomRoundImage) view.findViewById(R.id.ivPersonalChatImage);
            viewHolder.headerLayout = view.findViewById(R.id.flHeaderLayout);
            viewHolder.roundProgress = (UploadGifView) view.findViewById(R.id.ivPictureView);
            viewHolder.bottomLayout = (LinearLayout) view.findViewById(R.id.messageStatusLayout);
            viewHolder.avatarImage = (ImageView) view.findViewById(R.id.chatRowStatusIcon);
            viewHolder.coverIconThree = (ImageView) view.findViewById(R.id.ivDownloadIcon);
            viewHolder.titleText = (TextView) view.findViewById(R.id.chatRowTimeLabel);
            viewHolder.messageText = (TextView) view.findViewById(R.id.chatRowReadNumberLabel);
            viewHolder.durationText = (TextView) view.findViewById(R.id.tvForwardFrom);
            viewHolder.comeFromText = (TextView) view.findViewById(R.id.tvComeFrom);
            viewHolder.iconImage = (ImageView) view.findViewById(R.id.ivSendStatusFailed);
            viewHolder.selectBox = (CheckBox) view.findViewById(R.id.selectorCheckbox);
            viewHolder.autoLinkText = (AutoLinkTextView) view.findViewById(R.id.imageTxt);
            applyTextSize(viewHolder.autoLinkText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) view.getTag();
        }
        // This must run before bindRow, so a recycled row's old bitmap is cleared before the new
        // message's image is set.
        bindImageUrlTag(view);
        bindRow(viewHolder, view);
        bindPortrait(viewHolder);
        return view;
    }

    // Clears the recycled row's image when it now shows a different picture.
    private void bindImageUrlTag(View view) {
        // The key is the message signature, or the avatar path when the signature is empty. For
        // example, a stored tag "a.gif" and a new key "b.gif" clear the bitmap, mask and preview;
        // an empty or missing tag clears nothing.
        Object o = view.getTag(R.id.image_url_tag);
        String signature;
        if (StringUtils.isEmpty(message.getSignature())) {
            signature = message.getAvatarPath();
        } else {
            signature = message.getSignature();
        }
        if (o != null && !StringUtils.isEmpty(o.toString())) {
            if (!StringUtils.equalsIgnoreCaseNullSafe(o.toString(), signature)) {
                UploadGifView uploadImageView = (UploadGifView) view.findViewById(R.id.ivPictureView);
                uploadImageView.getImageView().setImageBitmap(null);
                uploadImageView.getImageView().setMaskImageBitmap(null);
                uploadImageView.getImageView().setImagePreView(null);
            }
        }
        // The current key is always stored, so the next rebind of this view compares against it.
        view.setTag(R.id.image_url_tag, signature);
    }


    @Override
    public void onFinished(UploadTask task, final boolean reuse, DataMessage result, Exception e) {

        // The shared entry is looked up by message key rather than taken from the field, because
        // the row that started the upload may since have been recycled for another message.
        CellReferences cellRefs = getCellState();
        ChatMessageViewHolder pictureScreen = cellRefs.getViewHolder();
        MessageListAdapter adapter = cellRefs.getAdapter();
        if (adapter == null) {
            adapter = this.adapter;
        }
        // When the message's sending flag is true, the callback changes nothing.
        Boolean sendingFlag = PendingMessageQueue.sendingFlags.get(message.getMsgKey());

        if (sendingFlag != null && sendingFlag) {
            return;
        }

        // A reuse value of false takes the failure path; a value of true only acts for GIF tasks,
        // and other task types are ignored.
        if (!reuse) {
            showSendFailed(task, adapter);
        } else {
            if (task.isGifType()) {
                // Stored progress "100" marks the shared state complete.
                cellRefs.setProgress("100");

                // The server's returned data is kept as the remark, and group type 5 is the value
                // updateProgressState uses to show the finished image.
                String fileKey = result.getData();
                message.setGroupType(5);
                message.setRemark(fileKey);

                // The view is touched only when it is visible and still shows this task's file,
                // i.e. the signature equals the task path; a recycled row that shows another
                // message is left alone.
                if (pictureScreen != null &&
                        pictureScreen.roundProgress != null &&
                        pictureScreen.roundProgress.getVisibility() == View.VISIBLE &&
                        StringUtils.equalsIgnoreCaseNullSafe(message.getSignature(), task.getPath())) {


                    pictureScreen.roundProgress.hideProgress();
                    if (message.isHidden()) {
                        pictureScreen.roundProgress.getImageView().showDestructImage();
                    }
                }

                // The status becomes SENDING and the upload status SUCCESS before the subclass
                // hook runs; then a status check is scheduled and the list is refreshed.
                message.setTitle(result.getName());
                message.setStatus(MessageStatus.SENDING);
                message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
                onUploadSuccess();
                ChatScheduler.scheduleSendStatusCheck(message);
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onProgress(UploadTask task, int progress, int changed) {
        // Full progress is only shown once the upload has finished.
        if (progress == 100) {
            // A reported 100 is shown as 99, for example 100 becomes "99"; only onFinished sets
            // "100".
            progress = 99;
        }

        CellReferences cellRefs = getCellState();
        ChatMessageViewHolder pictureScreen = cellRefs.getViewHolder();

        // This uses the same visible-and-same-file guard as onFinished, so progress never lands on
        // a row that shows another message.
        if (task.isGifType()) {
            if (pictureScreen != null && pictureScreen.roundProgress != null &&
                    pictureScreen.roundProgress.getVisibility() == View.VISIBLE &&
                    StringUtils.equalsIgnoreCaseNullSafe(message.getSignature(), task.getPath())) {

                pictureScreen.roundProgress.setProgressText(progress);
                pictureScreen.roundProgress.getImageView().hideDestructImage();
                // The stored string lets startUpload and updateProgressState restore the progress
                // when the row is rebound mid-upload.
                cellRefs.setProgress(String.valueOf(progress));
            }
        }
    }

    @Override
    public void bind(MessageListAdapter adapterView) {
        adapter = adapterView;
    }

    /**
     * Subclasses may return another layout, but it needs the ids that createView looks up.
     */
    protected int getLayoutId() {
        return R.layout.chat_row_send_gif;
    }

    /**
     * Returns the registered entry for the message key, or creates one. A new entry is registered
     * only when the message has a key; otherwise the caller gets a detached object whose changes
     * nobody else sees.
     */
    private CellReferences getCellState() {
        CellReferences cellRefs = null;
        if (message != null && message.getMsgKey() != null) {
            cellRefs = PendingMessageQueue.messageCells.get(message.getMsgKey());
        }

        if (cellRefs == null) {
            cellRefs = new CellReferences();
            if (message != null && message.getMsgKey() != null) {
                PendingMessageQueue.messageCells.put(message.getMsgKey(), cellRefs);
            }
        }

        return cellRefs;
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older platforms and non-Activity contexts
     * count as not destroyed.
     */
    private boolean isContextDestroyed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * Returns silently when the task, message or adapter is null. Otherwise it drops the message
     * from the pending queue and marks both the status and the upload status FAILED.
     */
    private void showSendFailed(UploadTask task, MessageListAdapter adapter) {
        if (task == null || message == null || adapter == null) {
            return;
        }

        PendingMessageQueue.getInstance().removeMessage(message);

        CellReferences cellRefs = getCellState();
        ChatMessageViewHolder pictureScreen = cellRefs.getViewHolder();

        message.setStatus(MessageStatus.FAILED);
        message.setUploadStatus(ChatMessage.UploadStatus.FAILED);
        message.setGroupType(5);

        // The local file is reloaded into the row with 12-radius rounded corners, and loading is
        // skipped when the path is empty or the Activity is destroyed.
        if (!StringUtils.isEmpty(task.getPath()) && pictureScreen.roundProgress != null && !isContextDestroyed(context)) {
            GlideImageLoader.create(context).loadWithTransforms(task.getPath(), pictureScreen.roundProgress.getImageView(),
                    R.drawable.ml_received_image_holder,
                    new Transformation[]{new RoundedBitmapTransform(context, 12, 2)});
        }

        // The subclass hook runs after the failed state is set and before the list refresh.
        onUploadFailed();
        adapter.notifyDataSetChanged();

        // A null entry reads as missing in getCellState, so the next bind of this message builds a
        // fresh CellReferences.
        PendingMessageQueue.messageCells.put(message.getMsgKey(), null);
    }


    private void bindContent(ChatMessageViewHolder viewHolder) {
        // The preview is a blur of radius 5 over the image that DataUtils.decodeJpegHex builds
        // from the message's file suffix, and it shows until the real image loads.
        viewHolder.roundProgress.getImageView().setImagePreView(BlurUtils.blur(DataUtils.decodeJpegHex(message.getFileSuffix()), 5, false));

        // The upload starts only while extInfo is SENDING_ATTACHMENT. The path is chosen as in
        // bindImageUrlTag, and the starred flag is passed as skipCompress.
        if (message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
            startUpload(
                    viewHolder,
                    StringUtils.isEmpty(message.getSignature()) ? message.getAvatarPath() : message.getSignature(),
                    UploadContract.UploadType.gif, message.isStarred());
        }

        ViewMediaUtils.showViews(viewHolder.roundProgress);
        applyCornerRadius(viewHolder);
        viewHolder.roundProgress.setTag(message);

        // When no image can be shown, the download icon appears instead.
        boolean hasLocalImage = isImageAvailable(message.getSignature());
        viewHolder.roundProgress.setImage(message, hasLocalImage);
        viewHolder.coverIconThree.setVisibility(hasLocalImage ? View.GONE : View.VISIBLE);
        if (message.isHidden()) {
            viewHolder.roundProgress.getImageView().showDestructImage();
        } else {
            viewHolder.roundProgress.getImageView().hideDestructImage();
        }
    }

    private void applyCornerRadius(ChatMessageViewHolder viewHolder) {
        viewHolder.roundProgress.setCornerRadius((int) context.getResources().getDimension(R.dimen.chat_message_bg_corner_radius));
    }

    private void bindRow(ChatMessageViewHolder viewHolder, View convertView) {
        // Download state attached to a recycled view is reset before the new content binds.
        DownloadManager.getInstance().resetView(convertView);
        viewHolder.roundProgress.setIsDestruct(message.isHidden());
        bindContent(viewHolder);

        // A FAILED extInfo forces group type 5 before updateProgressState reads it.
        if (message.getExtInfo() == MessageStatus.FAILED) {
            message.setGroupType(5);
        }

        bindHeaderViews(viewHolder.durationText, viewHolder.comeFromText);

        // The caption is given the image's layout width, so the text lines up under the picture.
        bindCaption(viewHolder, viewHolder.roundProgress.getLayoutParams().width);
        setTagged(viewHolder.roundProgress);
        setTagged(viewHolder.autoLinkText);
        setTagged(viewHolder.uploadMaskProgress);

        updateProgressState(message, viewHolder);
    }


    private void bindCaption(ChatMessageViewHolder viewHolder, int width) {
        // A null edit text, a null editable, or text that is only whitespace counts as no caption.
        // The status block then anchors to the image; otherwise it anchors to the caption.
        if (message.getEditText() == null || message.getEditText().getEditableText() == null || message.getEditText().getEditableText().toString().trim().length() == 0) {
            viewHolder.autoLinkText.setVisibility(View.GONE);
            alignStatusTo(viewHolder, R.id.ivPictureView);
            bindStatusStyle(viewHolder, false);
        } else {
            viewHolder.autoLinkText.setVisibility(View.VISIBLE);
            bindStatusStyle(viewHolder, true);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.autoLinkText.getLayoutParams();
            lp.width = width;
            viewHolder.autoLinkText.setLayoutParams(lp);
            viewHolder.autoLinkText.setContent(message.getEditText().getEditableText(), message);
            alignStatusTo(viewHolder, R.id.imageTxt);
        }
    }

    private void bindStatusStyle(ChatMessageViewHolder viewHolder, boolean hasCaption) {
        if (!hasCaption) {
            // With no caption the status sits over the image, with a 7dp right margin, a
            // background and white text; with a caption it uses 4dp, a transparent background and
            // the detailed-time color.
            int margin = ViewMediaUtils.dpToPx(7.0F);
            applyStatusLayout(viewHolder, margin, R.drawable.bg_chat_image_message_status, getColorById(R.color.white));
        } else {
            int margin = ViewMediaUtils.dpToPx(4.0F);
            applyStatusLayout(viewHolder, margin, R.drawable.bg_transparent, getColorById(R.color.chat_item_detailed_time));
        }
    }

    private void applyStatusLayout(ChatMessageViewHolder viewHolder, int margin, int bgRes, int color) {
        viewHolder.bottomLayout.setBackgroundResource(bgRes);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.bottomLayout.getLayoutParams();
        lp.rightMargin = margin;
        viewHolder.bottomLayout.setLayoutParams(lp);
        viewHolder.titleText.setTextColor(color);
        // Only messageText is null-checked here; titleText must exist in the layout.
        if (viewHolder.messageText != null) viewHolder.messageText.setTextColor(color);
    }

    private void alignStatusTo(ChatMessageViewHolder viewHolder, int ruleTarget) {
        RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams) viewHolder.bottomLayout.getLayoutParams();
        // addRule replaces any earlier anchor for the same verb, so rebinding moves the status
        // between the image and the caption.
        bottomLP.addRule(RelativeLayout.ALIGN_BOTTOM, ruleTarget);
        bottomLP.addRule(RelativeLayout.ALIGN_RIGHT, ruleTarget);
        viewHolder.bottomLayout.setLayoutParams(bottomLP);
    }

    private void updateProgressState(ChatMessage message, ChatMessageViewHolder viewHolder) {
        // Group type 3 shows 0 progress and moves to 4. Type 4 restores stored progress when a
        // shared entry exists. Type 5 shows the image and the destruct overlay for hidden
        // messages. Other values change nothing, and bindStatus runs in every case.
        switch (message.getGroupType()) {
            case 3:
                viewHolder.roundProgress.setProgressText(0);
                message.setGroupType(4);
                viewHolder.roundProgress.getImageView().hideDestructImage();
                break;
            case 4:
                CellReferences cellState = PendingMessageQueue.messageCells.get(message.getMsgKey());
                viewHolder.roundProgress.getImageView().hideDestructImage();
                if (cellState != null) {
                    viewHolder.roundProgress.setAutoProgress(true);
                    viewHolder.roundProgress.setProgressText(CacheUtils.ExceptionUtils.getProgressText(cellState.getProgress()));
                }
                break;
            case 5:
                ViewMediaUtils.showViews(viewHolder.roundProgress);
                if (message.isHidden()) {
                    viewHolder.roundProgress.getImageView().showDestructImage();
                }
                break;
            default:
                break;
        }
        super.bindStatus(viewHolder);
    }

    private void startUpload(ChatMessageViewHolder viewHolder, String imagPath, UploadContract.UploadType type, boolean skipCompress) {
        // No upload is queued without a message key or a path.
        if (PendingMessageQueue.messageCells == null || message == null || StringUtils.isEmpty(message.getMsgKey()) || StringUtils.isEmpty(imagPath)) {
            return;
        }

        CellReferences cellRefs = getCellState();

        // The current holder and adapter replace the old ones, so task callbacks reach this row.
        cellRefs.setViewHolder(viewHolder);
        cellRefs.setAdapter(adapter);

        if (cellRefs.getProgress() != null) {
            // An upload for this message is already running; only restore its progress.
            viewHolder.roundProgress.setAutoProgress(true);
            viewHolder.roundProgress.setProgressText(CacheUtils.ExceptionUtils.getProgressText(cellRefs.getProgress()));
            viewHolder.roundProgress.getImageView().hideDestructImage();
        } else {
            // Setting "0" before enqueueing marks the upload as started, so a rebind takes the
            // restore branch instead of queuing a second task.
            cellRefs.setProgress("0");

            UploadTask pictureTask = new ChunkUploader();
            pictureTask.setPath(imagPath);
            if (message != null) {
                pictureTask.setCacheSuffix(message.getTitleText());
            }

            pictureTask.setType(type);
            pictureTask.setSkipCompress(skipCompress);
            // Callbacks come back to this cell, but they find their row through the shared state,
            // not through the fields.
            pictureTask.setListener(this);
            cellRefs.setUploadTask(pictureTask);

            // Here the adapter set through bind is needed.
            adapter.getTaskQueue().enqueue(pictureTask);
        }
    }

    protected boolean isImageAvailable(String signature) {
        // This reads as (auto-download allowed and the signature not marked not-found) or the file
        // is local. For example, with auto-download off it returns true only when the local file
        // is ready.
        return AutoDownloadManager.getInstance().isAutoDownloadAllowed(message.getSubtypeFlag(), MessageContent.ContentType.IMAGE) && !ImageDownloader.isNotFound(signature) || isLocalFileReady();
    }

    private boolean isLocalFileReady() {
        if (message == null)
            return false;

        // The file counts as ready when the disk cache file exists or the app's own CacheManager
        // still holds a weak bitmap; these are two different CacheManager classes.
        String cachePath = CacheManager.getInstance().getCachePath(message.getSignature(), false);
        File localFile = new File(cachePath);
        boolean exists = localFile.exists();
        boolean cached = com.dorlavo.im.utils.CacheManager.getInstance().getWeakBitmap(message.getSignature()) != null;
        if (exists || cached) {
            return true;
        }
        return false;
    }

    /**
     * Called from showSendFailed after the FAILED state is set and before the list refresh.
     */
    abstract protected void onUploadFailed();

    /**
     * Called from onFinished after the SUCCESS state is set and before the status check is
     * scheduled.
     */
    abstract protected void onUploadSuccess();
}
