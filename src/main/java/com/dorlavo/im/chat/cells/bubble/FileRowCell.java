/*
 * Binds an outgoing file message row and runs its transfer: the file icon or thumbnail, the name
 * and size, and a round progress bar used for both download and upload. createView inflates or
 * reuses the holder, asks DownloadManager to broadcast download info for a file that is cached but
 * not yet checked, and then runs bindFileInfo. bindFileInfo starts an upload for a message in
 * SENDING_ATTACHMENT state, shows download controls for a file that is not cached, and otherwise
 * shows the cached file. Upload state lives in PendingMessageQueue.messageCells, keyed by message
 * key, so a recycled row can find the running UploadTask again. The UploadListener callbacks
 * onProgress and onFinished reach the current holder and adapter through that state. Subclasses
 * react to the final result through onSendFailed and onSendSucceeded.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadContract.UploadType;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessage.UploadStatus;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.ChatScheduler;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.DownloadManager.MultimediaMessageInfo;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class FileRowCell extends BaseRowCell implements UploadContract.UploadListener,
        RowBindable {

    /**
     * The holder of the row last built or rebound by createView.
     */
    private ChatMessageViewHolder viewHolder;

    /**
     * Set through bind, used as the queue owner in startUpload, and used as the fallback adapter
     * in onFinished.
     */
    private MessageListAdapter adapter;

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.viewHolder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            this.viewHolder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);

            this.viewHolder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.fileLoading);
            this.viewHolder.forwardText = (TextView) convertView.findViewById(R.id.fileTitle);
            this.viewHolder.quoteText = (TextView) convertView.findViewById(R.id.fileInformation);
            this.viewHolder.thumbImage = (CustomRoundImage) convertView.findViewById(R.id.fileIcon);

            this.viewHolder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            this.viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            this.viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            this.viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            this.viewHolder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            this.viewHolder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            this.viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            this.viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);

            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }
        // A file in the cache whose existence check has not been recorded gets its download info
        // broadcast. Optional.asSet holds zero or one element, so the loop runs at most once.
        if (hasLocalFile()) {
            if (!FileUtils.isFileExistsChecked(message.getDisplayName())) {
                Optional<MultimediaMessageInfo> downloadInfoOpt = DownloadInfoUtils.getDownloadInfo(message);
                for (MultimediaMessageInfo downloadInfo : downloadInfoOpt.asSet()) {
                    DownloadManager.getInstance().broadcastMultimedia(message.getDisplayName(), Lists.newArrayList(downloadInfo));
                }
            }
        }
        bindFileInfo(this.viewHolder, convertView);
        bindPortrait(this.viewHolder);
        setTagged(viewHolder.getMenuView());
        return convertView;
    }

    private boolean hasLocalFile() {
        return FileUtils.isFileAvailableInCache(message.getDisplayName());
    }

    public void startDownload(final ChatMessageViewHolder holder) {
        // Resets the bar to 0 and shows the cancel icon at once. The actual load is deferred until
        // DownloadManager sees a network, keyed by the display name.
        holder.progressBar.setProgress(0);
        holder.progressBar.setStartProgress(true);
        if (FileUtils.isImageFile(message.getHintTag())) {
            holder.progressBar.showCancelIcon();
        } else {
            holder.progressBar.showCancelIcon();
        }
        DownloadManager.getInstance().runWhenNetworkAvailable(message.getDisplayName(), new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().markNotDownloaded(message.getDisplayName());
                // The load runs only when the file is marked saved or is not in the ChatImages
                // cache. Otherwise the cached image is kept and nothing is fetched.
                if (DownloadManager.getInstance().isSaved(message.getDisplayName()) || !ChatImages.isImageCached(message.getDisplayName())) {
                    DownloadManager.getInstance().markNotDownloaded(message.getDisplayName());
                    DownloadManager.getInstance().loadMultimedia(message.getDisplayName(), holder.thumbImage,
                            holder.progressBar, message.getSubtypeFlag(), message.getServerTime(), message.getMsgKey(), ContentType.FILE);
                }
            }
        });
    }

    public void cancelDownload(ChatMessageViewHolder holder) {
        // Stops the transfer for this display name and puts the bar back to its idle download
        // icon.
        DownloadManager.getInstance().cancelDownload(message.getDisplayName());
        holder.progressBar.setStartProgress(false);
        if (FileUtils.isImageFile(message.getHintTag())) {
            holder.progressBar.showDownloadIcon();
        } else {
            holder.progressBar.showDownloadIcon();
        }
    }

    public boolean isDownloading() {
        boolean ret = false;
        // A task status above -1 means ImageDownloader has a task for this name. A network
        // listener registered under the name also counts as downloading.
        if (ImageDownloader.getTaskStatus(message.getDisplayName()) > -1) {
            ret = true;
        } else if (DownloadManager.getInstance().hasNetworkListener(message.getDisplayName())) {
            ret = true;
        }
        return ret;
    }

    private void bindFileIcon(ChatMessageViewHolder holder) {
        String suffix = message.getHintTag();
        // The radius is reset to 1 for file icons. Image thumbnails then switch to the default
        // radius so a recycled view does not keep the wrong corners.
        holder.thumbImage.setRadius(1);
        if (StringUtils.isEmpty(suffix)) {
            holder.thumbImage.setImageResource(R.drawable.chat_icon_file_others_done);
        } else {
            // The icon resource is chosen from the media key. A result of 0 or less means no
            // specific icon, and the generic one is used.
            int res = FileUtils.getIconResByFileName(message.getMediaKey());

            if (FileUtils.isImageFile(suffix)) {
                holder.thumbImage.applyDefaultRadius();
                // A local image file that exists is loaded from its absolute path. Otherwise the
                // image is loaded from the download URL built from the display name.
                if (message.getImageFile() != null && message.getImageFile().exists()) {
                    holder.thumbImage.loadUrl(message.getImageFile().getAbsolutePath());
                } else {
                    holder.thumbImage.loadUrl(AvatarUrls.getDownloadUrl(message
                            .getDisplayName()));
                }
            } else if (res > 0) {
                holder.thumbImage.setImageResource(res);
            } else {
                holder.thumbImage.setImageResource(R.drawable.chat_icon_file_others_done);
            }
        }
    }

    private void bindProgressText(ChatMessageViewHolder holder, String url) {
        // Only non-video images with a non-empty getFileSuffix get a blurred background, decoded
        // from that hex value with radius 5. Other images get no bitmap but keep the URL, and
        // non-images get neither.
        if (!StringUtils.isEmpty(message.getFileSuffix()) && FileUtils.isImageFile(message.getHintTag())
                && !FileUtils.isVideoFile(message.getHintTag())) {
            holder.progressBar.setBackgroundImage(BlurUtils.blur(DataUtils.decodeJpegHex(message.getFileSuffix()), 5, false), url);
        } else {
            if (FileUtils.isImageFile(message.getHintTag()) && !FileUtils.isVideoFile(message.getHintTag())) {
                holder.progressBar.setBackgroundImage(null, url);
            } else {
                holder.progressBar.setBackgroundImage(null, "");
            }
        }
    }

    private void bindFileInfo(final ChatMessageViewHolder holder, final View rowView) {
        // The row may be recycled, so any progress binding DownloadManager holds for it is cleared
        // before the new message is bound.
        DownloadManager.getInstance().resetView(rowView);

        // The file counts as cached when either the display-name entry or the local image file
        // path is in the cache.
        boolean isImageCached = FileUtils.isFileAvailableInCache(message.getDisplayName()) || (message.getImageFile() != null && FileUtils.isFileAvailableInCache(message.getImageFile().getAbsolutePath()));
        if (!isImageCached) {
            DownloadManager.getInstance().bindProgressView(holder.thumbImage, holder.progressBar, message.getDisplayName());
        }
        if (!FileUtils.isImageFile(message.getHintTag())) {
            // Non-image files use the theme colour for the progress ring, and images go back to
            // the bar's default colour.
            holder.progressBar.setCircleProgressColor(holder.progressBar.getContext().getResources()
                    .getColor(R.color.common_main_theme));
        } else {
            holder.progressBar.resetProgressColor();
        }

        setTextColors(holder.forwardText, holder.quoteText);
        holder.forwardText.setText(message.getMediaKey());
        if (message.getFileSizeOpt().isPresent()) {
            holder.quoteText.setVisibility(View.VISIBLE);
            holder.quoteText.setText(FileUtils.formatFileSize(message.getFileSizeOpt().get()));
        } else {
            // INVISIBLE keeps the size line's space in the layout, so rows with and without a size
            // line up.
            holder.quoteText.setVisibility(View.INVISIBLE);
        }

        bindHeaderViews(holder.durationText, holder.extraText);

        bindFileIcon(holder);

        // Three exclusive cases follow: an upload in progress, a file that is not cached and so
        // needs download controls, and a cached file that is shown directly. The upload case needs
        // getImageFile to be non-null.
        if (message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
            ViewMediaUtils.showViews(holder.progressBar);
            startUpload(holder, message.getImageFile().getAbsolutePath(), UploadType.file);
            holder.progressBar.showCancelIcon();
        } else if (!FileUtils.isFileAvailableInCache(message.getDisplayName()) && (message.getImageFile() == null
                || !FileUtils.isFileAvailableInCache(message.getImageFile().getAbsolutePath()))) {
            ViewMediaUtils.showViews(holder.progressBar);
            if (FileUtils.isImageFile(message.getHintTag())) {
                holder.thumbImage.loadUrl(AvatarUrls.getDownloadUrl(message.getDisplayName()));
            } else if (FileUtils.isVideoFile(message.getHintTag())) {
                holder.thumbImage.loadUrl(AvatarUrls.getDownloadUrl(message.getDisplayName()));
            }
            bindProgressText(holder, AvatarUrls.getDownloadUrl(message.getDisplayName()));
            // The bar shows the cancel icon while a download is running or waiting for network,
            // and the download icon otherwise.
            if (isDownloading()) {
                holder.progressBar.setStartProgress(true);
                if (FileUtils.isImageFile(message.getHintTag())) {
                    holder.progressBar.showCancelIcon();
                } else {
                    holder.progressBar.showCancelIcon();
                }
            } else {
                holder.progressBar.setStartProgress(false);
                if (FileUtils.isImageFile(message.getHintTag())) {
                    holder.progressBar.showDownloadIcon();
                } else {
                    holder.progressBar.showDownloadIcon();
                }
            }

        } else {
            ViewMediaUtils.showViews(holder.thumbImage);
            ViewMediaUtils.hideViews(holder.progressBar);
            // The file icon is bound a second time here, after the thumbnail has been shown.
            bindFileIcon(holder);
        }

        // Copies a FAILED message status into the upload status before the status icon is drawn.
        if (message.getExtInfo() == MessageStatus.FAILED) {
            message.setUploadStatus(UploadStatus.FAILED);
        }
        bindStatus(holder);
        checkAutoDownload(holder);
    }


    private void checkAutoDownload(ChatMessageViewHolder viewHolder) {
        AutoDownloadManager downloadSetting = AutoDownloadManager.getInstance();
        // Auto-download runs only when the settings allow it for this subtype, the name was not
        // earlier reported as not found, the content is a FileContent, the size passes the size
        // check and the file is not cached.
        boolean autoDownload = downloadSetting.isAutoDownloadAllowed(message.getSubtypeFlag(), ContentType.FILE);
        if (!autoDownload) {
            return;
        }
        boolean downloadError = ImageDownloader.isNotFound(message.getDisplayName());
        if (downloadError) {
            return;
        }
        // Being offline only shows a toast and does not stop the checks. startDownload then waits
        // for a network before loading.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(context, R.string.response_error_network);
        }
        if (!(message.getContentState() instanceof FileContent)) {
            return;
        }
        boolean isFileCached = FileUtils.isFileAvailableInCache(message.getDisplayName()) || (message.getImageFile() != null
                && FileUtils.isFileAvailableInCache(message.getImageFile().getAbsolutePath()));
        boolean sizeAllowed = downloadSetting.shouldAutoDownload(((FileContent) message.getContentState()).getSize());
        if (!isFileCached && sizeAllowed) {
            startDownload(viewHolder);
        }
    }

    @Override
    public void bind(MessageListAdapter listAdapter) {
        // This adapter must be bound before a first upload, because startUpload enqueues the new
        // task on its task queue.
        this.adapter = listAdapter;
    }

    @Override
    public void onFinished(UploadTask location, boolean success, DataMessage result, Exception error) {
        if (message != null && message.getMsgKey() != null) {
            CellReferences rowState = getOrCreateRowState();
            // 1. find chat holder
            ChatMessageViewHolder chatScreen = rowState.getViewHolder();
            // 2. find conversation from state
            MessageListAdapter conversation = rowState.getAdapter();
            // 3. fall back to the bound adapter if not existing
            conversation = (conversation != null ? conversation : adapter);

            // The result is handled only when no sending flag is set for this message key, or the
            // flag is false.
            Boolean isFileSending = PendingMessageQueue.sendingFlags.get(this.message.getMsgKey());

            // A failure goes to onTransferFailed. A success updates the message only when a holder
            // is known and the finished task's path matches the message's image file, ignoring
            // case.
            if (isFileSending == null || !isFileSending) {
                if (!success) {
                    onTransferFailed(location, conversation);
                } else {
                    // update the message once the upload succeeded
                    if (chatScreen != null && StringUtils.equalsIgnoreCaseNullSafe(message.getImageFile().getAbsolutePath(),
                            location.getPath())) {
                        // A null resolved URL leaves the message untouched. Otherwise the message
                        // takes the URL and name, moves to SENDING with upload SUCCESS, gets a
                        // status check scheduled, and the list is refreshed.
                        String mediaUrl = NetUtils.resolveUrl(result.getData(), result.getToken());
                        if (mediaUrl != null) {
                            this.message.setFileUrl(mediaUrl);
                            this.message.setTitle(result.getName());
                            this.message.setStatus(MessageStatus.SENDING);
                            this.message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
                            ChatScheduler.scheduleSendStatusCheck(this.message);
                            onSendSucceeded();
                            conversation.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(UploadTask task, int percent, int total) {
        // Progress goes to the current holder from the shared row state, not to viewHolder. It is
        // applied only for file uploads whose path matches this message, and only while the bar is
        // visible. The percent is also kept as a string in the state.
        CellReferences rowState = getOrCreateRowState();
        ChatMessageViewHolder chatScreen = rowState.getViewHolder();
        if (task.getType() == UploadType.file) {
            if (chatScreen != null && chatScreen.progressBar != null
                    && chatScreen.progressBar.getVisibility() == View.VISIBLE
                    && StringUtils.equalsIgnoreCaseNullSafe(this.message.getImageFile()
                    .getAbsolutePath(), task.getPath())) {
                chatScreen.progressBar.setProgress(percent);
                rowState.setProgress(String.valueOf(percent));
            }
        }
    }

    protected int getLayoutId() {
        return R.layout.chat_row_send_file;
    }

    /* 聊天中获取缓存状态 */
    private CellReferences getOrCreateRowState() {
        // Returns the state stored under the message key, creating and storing one when none
        // exists. With no message or key, a new state is returned that is not stored anywhere.
        CellReferences rowState = null;
        if (message != null && message.getMsgKey() != null) {
            rowState = PendingMessageQueue.messageCells.get(message.getMsgKey());
        }
        if (rowState == null) {
            rowState = new CellReferences();
            if (message != null && message.getMsgKey() != null) {
                PendingMessageQueue.messageCells.put(message.getMsgKey(), rowState);
            }
        }
        return rowState;
    }

    private void onTransferFailed(UploadTask contact, MessageListAdapter conversation) {
        // Nothing happens unless the task, the message and the adapter are all present.
        if (contact != null && message != null && conversation != null) {
            message.setStatus(MessageStatus.FAILED);
            message.setUploadStatus(UploadStatus.FAILED);

            onSendFailed();

            conversation.notifyDataSetChanged();
            // Storing null under the key makes a later startUpload treat the message as having no
            // upload and build and enqueue a new task.
            PendingMessageQueue.messageCells.put(message.getMsgKey(), null);

        }
    }

    protected void startUpload(ChatMessageViewHolder holder,
                               String fileLocation, UploadType contactType) {
        // With no state under the key, a new ChunkUploader is created, configured, linked to this
        // cell as listener and enqueued once. With existing state, only the holder, the adapter
        // and the existing task's fields are refreshed, so rebinding a recycled row does not start
        // a second upload.
        if (PendingMessageQueue.messageCells != null && message != null && message.getMsgKey() != null) {
            if (PendingMessageQueue.messageCells.get(message.getMsgKey()) == null) {
                CellReferences rowState = new CellReferences();
                if (message != null && message.getMsgKey() != null) {
                    PendingMessageQueue.messageCells.put(message.getMsgKey(), rowState);
                }
                rowState.setViewHolder(holder);
                rowState.setAdapter(adapter);
                rowState.setProgress("0");
                UploadTask contact = new ChunkUploader();
                contact.setPath(fileLocation);
                contact.setCacheSuffix(message.getTitleText());
                contact.setType(contactType);
                // The server time serves as the task's message id. This is set only when the task
                // is created and is not updated in the reuse branch.
                contact.setMessageId(message.getServerTime());
                contact.setFileName(message.getMediaKey());
                contact.setListener(this);
                rowState.setUploadTask(contact);
                this.adapter.getTaskQueue().enqueue(contact);
            } else {
                CellReferences rowState = getOrCreateRowState();
                rowState.setViewHolder(holder);
                rowState.setAdapter(adapter);
                UploadTask contact = rowState.getUploadTask();

                if (contact != null) {
                    contact.setPath(fileLocation);
                    contact.setCacheSuffix(message.getTitleText());
                    contact.setType(contactType);
                    contact.setFileName(message.getMediaKey());
                    contact.setListener(this);
                }
            }

            // bindStatus runs after both branches, so on this path it runs again after the call in
            // bindFileInfo.
            bindStatus(holder);
        }
    }

    /**
     * Called after the message and upload status are set to FAILED and before the list is
     * refreshed.
     */
    protected abstract void onSendFailed();

    /**
     * Called after a successful upload has updated the message and scheduled its send status
     * check, and before the list is refreshed.
     */
    protected abstract void onSendSucceeded();

}
