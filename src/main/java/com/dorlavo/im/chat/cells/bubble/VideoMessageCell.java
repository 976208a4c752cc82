/*
 * Shows a video chat bubble and runs the upload of an outgoing video. createView inflates or
 * reuses a row and fills the view holder. setupView then binds the preview, the play, cancel or
 * download icon, the header and the upload state. While a message is still sending its attachment,
 * bindContent calls uploadVideo, which derives compression settings from the file through
 * prepareVideoInfo and parseVideoFile and enqueues a ChunkUploader with this cell as listener.
 * onProgress and onFinished reach the current row through the CellReferences entry kept in the
 * shared PendingMessageQueue.messageCells map under the message key, so a recycled row can pick up
 * a running upload.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.google.common.base.Optional;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessage.UploadStatus;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.ChatScheduler;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.bitmapfun.ImageCache;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.UploadImageView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;
import java.util.List;

/**
 * Subclasses supply the row layout through getLayoutId and their own reaction to a failed send
 * through onUploadFailed.
 */
public abstract class VideoMessageCell extends BaseRowCell implements UploadContract.UploadListener, RowBindable {
    /**
     * Set by bind. uploadVideo copies it into the shared references and takes its task queue, and
     * onFinished falls back to it when the references hold no adapter.
     */
    private MessageListAdapter adapter = null;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    /**
     * Filled by createView, either freshly built or taken back from the recycled view's tag.
     */
    private ChatMessageViewHolder holder;
    /**
     * Written by prepareVideoInfo during uploadVideo. bindContent and onFinished read it to build
     * the size stored on the message.
     */
    private UploadInfo videoInfo;

    @Override
    public View createView(View view, ViewGroup parent) {
        // A null view means a new row whose views are looked up once; otherwise the holder stored
        // in the tag is reused.
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);

            holder.setMenuView(view.findViewById(R.id.chatRowBubble));
            holder.personalChatImage = (CustomRoundImage) view.findViewById(R.id.ivPersonalChatImage);
            holder.headerLayout = view.findViewById(R.id.flHeaderLayout);

            holder.pictureView = (UploadImageView) view.findViewById(R.id.ivPictureView);
            // The limits are given in dp and converted to pixels, so the bubble keeps the same
            // physical bounds on every screen density.
            holder.pictureView.setSizeLimits(ViewMediaUtils.dpToPx(120.0F), ViewMediaUtils.dpToPx(80.0F), ViewMediaUtils.dpToPx(180.0F), ViewMediaUtils.dpToPx(200.0F));
            holder.pictureView.setIsVideo(true);
            holder.sizeText = (TextView) view.findViewById(R.id.videoDurationText);
            holder.statusLayout = (LinearLayout) view.findViewById(R.id.llVideoDuration);
            holder.stateImage = (ImageView) view.findViewById(R.id.ivDestructVideo);

            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) view.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) view.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) view.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) view.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) view.findViewById(R.id.tvComeForm);

            holder.iconImage = (ImageView) view.findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) view.findViewById(R.id.selectorCheckbox);

            // Storing the holder as the tag lets a recycled row skip all findViewById lookups on
            // later binds.
            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }

        // The failure icon is hidden on each bind, so a reused row does not keep it from an
        // earlier message.
        if (holder.iconImage != null) {
            holder.iconImage.setVisibility(View.GONE);
        }

        // Runs before setupView, so stale images are cleared before the new content is bound.
        applyImageUrlTag(view);
        setupView(holder, view);

        bindPortrait(holder);
        return view;
    }

    /**
     * Compares the URL saved under image_url_tag on the last bind with the current one (the thumb
     * URL, or the signature when the thumb is empty). When they differ, the bitmap, mask and
     * preview are cleared so a recycled row does not flash the previous picture. For example,
     * "a.jpg" followed by "b.jpg" clears the images, while "A.jpg" followed by "a.jpg" keeps them
     * because the comparison ignores case.
     */
    private void applyImageUrlTag(View view) {
        Object imageUrlTag = view.getTag(R.id.image_url_tag);
        String imageUrl ;
        if (StringUtils.isEmpty(message.getThumbUrl()))
            imageUrl = message.getSignature();
        else
            imageUrl = message.getThumbUrl();
        // A null or empty tag means the row was never bound, so there is nothing to clear.
        if (imageUrlTag != null && !StringUtils.isEmpty(imageUrlTag.toString()) && !StringUtils.equalsIgnoreCaseNullSafe(imageUrlTag.toString(), imageUrl)) {
            UploadImageView pictureView = (UploadImageView) view.findViewById(R.id.ivPictureView);
            pictureView.getImageView().setImageBitmap(null);
            pictureView.getImageView().setMaskImageBitmap(null);
            pictureView.getImageView().setImagePreView(null);
        }
        view.setTag(R.id.image_url_tag, imageUrl);
    }

    @Override
    public void onFinished(UploadTask request, boolean success, DataMessage message, Exception error) {
        if (this.message != null && this.message.getMsgKey() != null) {
            CellReferences references = getCellReferences();

            ChatMessageViewHolder holder = references.getViewHolder();
            MessageListAdapter adapter = references.getAdapter();
            if (adapter == null) {
                adapter = this.adapter;
            }

            // A true flag for this key means the message is already being sent, so the result is
            // ignored. A null or false flag lets it through.
            Boolean sendFlag = PendingMessageQueue.sendingFlags.get(this.message.getMsgKey());
            if (sendFlag == null || !sendFlag) {
                if (!success) {
                    onSendFailed(request, adapter);
                    if (holder != null && holder.pictureView != null)
                        holder.pictureView.stopProgress();
                } else {
                    if (request.isVideoType()) {
                        // Marking progress as 100 stops bindContent from starting the upload again on
                        // the next bind.
                        references.setProgress("100");
                        // Here message is the DataMessage parameter, which shadows the field.
                        // this.message is the chat message being updated.
                        final String url = message.getData();

                        // Group type 5 is the state that bindUploadStatus handles by only showing
                        // the picture view, so the upload progress path is no longer taken.
                        this.message.setGroupType(5);
                        this.message.setRemark(url);

                        if (holder != null && holder.pictureView != null) {
                            holder.pictureView.hideProgress();
                        }
                        this.message.setMessageStatus(MessageStatus.SENDING);

                        this.message.setVideoDurationOpt(Optional.of(videoInfo.getOffset()));

                        // The thumb URL is rebuilt from the returned data URL together with the
                        // message's title text.
                        this.message.setThumbUrl(NetUtils.resolveUrl(url, this.message.getTitleText()));

                        this.message.setVideoSizeOpt(Optional.of(videoInfo.getPriority()));
                        this.message.setUploadStatus(UploadStatus.SUCCESS);

                        this.message.setFileName(message.getName());

                        if (videoInfo != null) {
                            // The size sent with the message depends on shouldCompress. A video to
                            // be compressed uses the target size (targetWidth and targetHeight), otherwise the
                            // original size (width and height).
                            int width = 0;
                            if (videoInfo.shouldCompress()) {
                                width = videoInfo.getTargetWidth();
                            } else {
                                width = videoInfo.getWidth();
                            }

                            int height = 0;
                            if (videoInfo.shouldCompress()) {
                                height = videoInfo.getTargetHeight();
                            } else {
                                height = videoInfo.getHeight();
                            }

                            // A width of 0 means no usable size is known, and the message keeps
                            // its current size.
                            if (width > 0) {
                                Size size = new Size(width, height, videoInfo.getRotation());
                                // The third Size argument is the rotation, read back through
                                // getCount. A nonzero count already on the message survives when
                                // videoInfo reports rotation 0. For example, a stored 90 is kept
                                // instead of being replaced by 0.
                                if ((this.message != null) && this.message.getImageSize().isPresent() && (this.message.getImageSize().get().getCount() != 0) && (videoInfo.getRotation() == 0))
                                    size.setCount(this.message.getImageSize().get().getCount());
                                // Persists the size into the content before it is set on the
                                // message.
                                updateSizeInfo(size);
                                this.message.setImageSize(size);
                            }
                        }
                        if (holder != null && holder.pictureView != null && this.message.isHidden()) {
                            holder.pictureView.getImageView().clearPreview();
                        }

                        // Swaps the sides for portrait rotations and hands the message to the
                        // pending queue.
                        updateVideoSizeAfterRotation();

                        // Schedules a check of the send status before the list is redrawn with the
                        // new state.
                        ChatScheduler.scheduleSendStatusCheck(this.message);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Writes the new size into the VideoContent and persists it, but only when the content already
     * has a transfer state and its width or height differs. For example, a stored 640x360 with a
     * new 640x360 does nothing, while a new 360x640 is saved. The store is chosen by chat subtype;
     * for other subtypes the change stays in memory only.
     */
    private void updateSizeInfo(Size size) {
        if (message.getContentState() != null && message.getContentState() instanceof VideoContent) {
            VideoContent videoContent = (VideoContent) message.getContentState();
            if (videoContent.getTransferState().isPresent()) {
                Size videoSize = videoContent.getTransferState().get();
                if (videoSize.getHeight() != size.getHeight() || videoSize.getWidth() != size.getWidth()) {
                    videoContent.setTransferState(size);
                    switch (message.getSubtypeFlag()) {
                        case GROUP_CHAT:
                            ChatFacade.getInstance().updateContent(message.getServerTime(), message.getMsgKey(), videoContent);
                            break;
                        case SECURED_PRIVATE_CHAT:
                            SecuredChatFacade.getInstance().updateMessageContent(message.getMsgKey(), videoContent);
                            break;
                        case PRIVATE_CHAT:
                            ChatMessageFacade.getInstance().saveAttributes(message.getMsgKey(), videoContent);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Raw progress of 100 is capped at 99. The key "100" is set only in onFinished after a
     * successful upload, and bindContent treats 100 as "already sent".
     */
    @Override
    public void onProgress(UploadTask request, int progress, int total) {
        if (progress == 100) {
            progress = 99;
        }

        CellReferences references = getCellReferences();
        ChatMessageViewHolder holder = references.getViewHolder();

        // Progress is drawn only while the picture is visible. It is stored as a string in the
        // shared references so a later bind can restore it in uploadVideo or bindUploadStatus.
        if (request.isVideoType() && holder != null && holder.pictureView != null) {
            if (holder.pictureView.getVisibility() == View.VISIBLE) {
                holder.pictureView.setVideoProgress(progress);
                references.setProgress(String.valueOf(progress));
            }
        }
    }

    @Override
    public void bind(final MessageListAdapter adapter) {
        // Keeps the adapter for uploadVideo and as the fallback in onFinished.
        this.adapter = adapter;
    }

    /**
     * Returns the shared entry for the message key, creating and registering one if none exists.
     * Without a key, a fresh entry is returned unregistered, so anything written to it is not seen
     * by later calls. After onSendFailed stores null, the next call creates a new entry.
     */
    private CellReferences getCellReferences() {
        CellReferences references = null;
        if (message != null && message.getMsgKey() != null) {
            references = PendingMessageQueue.messageCells.get(message.getMsgKey());
        }
        if (references == null) {
            references = new CellReferences();
            if (message != null && message.getMsgKey() != null) {
                PendingMessageQueue.messageCells.put(message.getMsgKey(), references);
            }
        }
        return references;
    }

    /**
     * Runs only when the request, message and adapter are all present. It removes the message from
     * the pending queue and marks it failed. It caches a bitmap decoded from the local file,
     * sampled to at most 1920x1080 and corrected for orientation, under the path, and a
     * limited-area decode under the avatar cache key. It then calls the subclass hook and
     * refreshes the list.
     */
    private void onSendFailed(UploadTask request, MessageListAdapter adapter) {
        if (request != null && message != null && adapter != null) {
            PendingMessageQueue.getInstance().removeMessage(message);

            message.setMessageStatus(MessageStatus.FAILED);
            message.setUploadStatus(UploadStatus.FAILED);
            message.setGroupType(5);

            Bitmap temp = CacheUtils.BitmapHelper.decodeSampled(request.getPath(), 1920, 1080);
            Bitmap bitmap = ChatImageUtils.correctBitmapOrientation(temp, request.getPath());
            ImageCache.getInstance().addBitmapToCache(request.getPath(), bitmap);
            ImageCache.getInstance().addBitmapToCache(AvatarUrls.getCacheKey(request.getPath()), ChatImageUtils.decodeBitmapLimitedArea(context, Uri.fromFile(new File(request.getPath()))));

            onUploadFailed();
            adapter.notifyDataSetChanged();
            // Clears the shared entry, so a later getCellReferences starts with a new one instead
            // of the failed upload's state.
            PendingMessageQueue.messageCells.put(message.getMsgKey(), null);
        }
    }

    /**
     * These fields are written by parseVideoFile and read afterwards by prepareVideoInfo, so
     * parseVideoFile must run first.
     */
    private int rotation = 0;
    private float durationSeconds = 0;
    private int originWidth = 0;
    private int originHeight = 0;
    private int width = 0;
    private int height = 0;
    private int bitrate = 0;

    // Reads rotation, size and bitrate of the video track and scales the target size down to at most 640px.
    private boolean parseVideoFile(String videoPath) {
        IsoFile isoFile = null;
        try {
            isoFile = new IsoFile(videoPath);
            // Collects every track box. The loop below tells video from audio by the header size.
            List<TrackBox> trackBoxes = Path.getPaths(isoFile, "/moov/trak/");
            TrackBox videoTrackBox = null;
            boolean isAvc = false;
            boolean isMp4a = false;

            // Path.getPath returns the first match under any track. A file with no mp4a audio
            // entry is rejected.
            Box boxTest = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/");
            if (boxTest != null) {
                isMp4a = true;
            }

            boxTest = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/avc1/");
            if (boxTest != null) {
                isAvc = true;
            }

            if (!isMp4a) {
                return false;
            }
            // For each track, the bitrate is the total sample bytes times 8 divided by the
            // duration in seconds (duration / timescale). For example, 5,000,000 bytes over 20 s
            // gives 2,000,000 bps. A failure here is only logged and leaves the track's bitrate at
            // 0.
            for (TrackBox trackBox : trackBoxes) {
                long sampleSizes = 0;
                long trackBitrate = 0;
                try {
                    MediaBox mediaBox = trackBox.getMediaBox();
                    MediaHeaderBox mediaHeaderBox = mediaBox.getMediaHeaderBox();
                    SampleSizeBox sizeBox = mediaBox.getMediaInformationBox().getSampleTableBox().getSampleSizeBox();
                    long[] sizes = sizeBox.getSampleSizes();
                    for (long size : sizes) {
                        sampleSizes += size;
                    }
                    durationSeconds = (float) mediaHeaderBox.getDuration() / mediaHeaderBox.getTimescale();
                    trackBitrate = (int) (sampleSizes * 8 / durationSeconds);
                } catch (Exception e) {
                    Logger.logError(e);
                }
                TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
                // A track with a nonzero width and height is taken as the video track; if several
                // qualify, the last one wins.
                if (headerBox.getWidth() != 0 && headerBox.getHeight() != 0) {
                    videoTrackBox = trackBox;
                    // Rounds down to a multiple of 100,000 and caps the result at 2,000,000. For
                    // example, 1,234,567 becomes 1,200,000.
                    bitrate = (int) (trackBitrate / 100000 * 100000);
                    if (bitrate > 2000000) {
                        bitrate = 2000000;
                    }
                }
            }
            if (videoTrackBox == null) {
                return false;
            }
            // Only the three standard rotation matrices change rotation; any other matrix leaves
            // the field unchanged.
            Matrix matrix = videoTrackBox.getTrackHeaderBox().getMatrix();
            if (matrix.equals(Matrix.ROTATE_90)) {
                rotation = 90;
            } else if (matrix.equals(Matrix.ROTATE_180)) {
                rotation = 180;
            } else if (matrix.equals(Matrix.ROTATE_270)) {
                rotation = 270;
            }

            width = originWidth = (int) videoTrackBox.getTrackHeaderBox().getWidth();
            height = originHeight = (int) videoTrackBox.getTrackHeaderBox().getHeight();

            // Scales the longer side down to 640 and keeps the aspect ratio. A 1920x1080 video
            // gets a factor of 0.333 and becomes 640x360, and its bitrate is multiplied by
            // max(0.5, 0.333) = 0.5. An 800x600 video becomes 640x480 with its bitrate times 0.8.
            if (width > 640 || height > 640) {
                final float scaleFactor;
                if (width > height) {
                    scaleFactor = 640f / width;
                } else {
                    scaleFactor = 640f / height;
                }
                width = (int) (width * scaleFactor);
                height = (int) (height * scaleFactor);

                if (bitrate != 0) {
                    bitrate *= Math.max(0.5f, scaleFactor);
                }
            }

            // A non-AVC file is rejected unless scaling changed both sides.
            if (!isAvc && (width == originWidth || height == originHeight)) {
                return false;
            }
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        } finally {
            if (isoFile != null) {
                try {
                    isoFile.close();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        // From here on, durationSeconds holds milliseconds.
        durationSeconds *= 1000;
        return true;
    }

    /**
     * For a rotation count of 90 or 270, reorders the sides so the width is the smaller one. For
     * example, 640x360 with count 90 becomes 360x640. The message is then passed to addOrDispatch
     * even when no size is present.
     */
    protected void updateVideoSizeAfterRotation() {
        if (message != null) {
            Optional<Size> size = message.getImageSize();
            if (size.isPresent()) {
                Size orignSize = size.get();
                if (orignSize.getCount() == 90 || orignSize.getCount() == 270) {
                    int width = orignSize.getHeight() > orignSize.getWidth() ? orignSize.getWidth() : orignSize.getHeight();
                    int height = orignSize.getHeight() > orignSize.getWidth() ? orignSize.getHeight() : orignSize.getWidth();
                    Size newSize = new Size(width, height, orignSize.getCount());
                    message.setImageSize(newSize);
                }
            }
            PendingMessageQueue.getInstance().addOrDispatch(message);
        }
    }

    protected void bindContent(ChatMessageViewHolder holder) {
        // The preview is a blur (radius 5) of a JPEG decoded from the hex string in the file
        // suffix, shown until the real thumbnail loads.
        holder.pictureView.getImageView().setImagePreView(BlurUtils.blur(DataUtils.decodeJpegHex(message.getFileSuffix()), 5, false));

        if (message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
            CellReferences references = PendingMessageQueue.messageCells.get(message.getMsgKey());
            // A progress of 100 is written only after a successful upload, so the upload is not
            // started again and the rest of this bind is skipped.
            if (references != null && CacheUtils.ExceptionUtils.getProgress(references.getProgress()) == 100) {
                return;
            }
            // The local file path comes from the thumb URL, or from the signature when the thumb
            // is empty.
            String path = StringUtils.isEmpty(message.getThumbUrl()) ? message.getSignature() : message.getThumbUrl();
            uploadVideo(holder, path, UploadContract.UploadType.video);
        }

        // Same size rule as in onFinished: the target size when compressing, otherwise the
        // original size.
        if (videoInfo != null) {
            int width = 0;
            if (videoInfo.shouldCompress()) {
                width = videoInfo.getTargetWidth();
            } else {
                width = videoInfo.getWidth();
            }

            int height = 0;
            if (videoInfo.shouldCompress()) {
                height = videoInfo.getTargetHeight();
            } else {
                height = videoInfo.getHeight();
            }

            if (width > 0) {
                Size size = new Size(width, height, videoInfo.getRotation());
                if ((this.message != null) && this.message.getImageSize().isPresent() && (this.message.getImageSize().get().getCount() != 0) && (videoInfo.getRotation() == 0))
                    size.setCount(this.message.getImageSize().get().getCount());
                updateSizeInfo(size);
                message.setImageSize(size);
            }
        }

        ViewMediaUtils.showViews(holder.pictureView);
        applyBubbleCorner(holder);
        holder.pictureView.bindMessage(message);
    }

    /**
     * The path is the avatar path, or the signature when that is empty. A download starts only
     * when auto-download is allowed for this chat subtype and for video, the content is a
     * VideoContent, the path is not marked not found, the file is not cached and the manager
     * accepts the video's duration. When offline, a toast is shown but the checks still continue.
     */
    private void autoDownloadVideo(ChatMessageViewHolder holder) {
        String path = null;
        if (StringUtils.isEmpty(message.getAvatarPath())) {
            path = message.getSignature();
        } else {
            path = message.getAvatarPath();
        }
        final AutoDownloadManager manager = AutoDownloadManager.getInstance();
        if (manager.isAutoDownloadAllowed(message.getSubtypeFlag(), MessageContent.ContentType.VIDEO)
                && message.getContentState() instanceof VideoContent && !ImageDownloader.isNotFound(path)) {
            if (!NetworkUtils.isNetworkConnected()) {
                ToastUtil.showToastResource(context, R.string.response_error_network);
            }

            final boolean available = FileUtils.isFileAvailableInCache(path);
            final boolean autoDownload = manager.shouldAutoDownload(((VideoContent) message.getContentState()).getDuration());
            if (!available && autoDownload) {
                ViewMediaUtils.downloadVideo(context, path, holder.pictureView, holder.pictureView.getUploadMask(), message);
            }
        }
    }

    private void applyBubbleCorner(final ChatMessageViewHolder holder) {
        holder.pictureView.setCornerRadius((int) context.getResources().getDimension(R.dimen.chat_message_bg_corner_radius));
    }

    /**
     * The order matters. Download state is reset first. bindContent may start the upload. A failed
     * message is moved to group type 5 before bindUploadStatus reads the group type. The auto
     * download runs last, after the tags are set.
     */
    protected void setupView(ChatMessageViewHolder holder, View row) {
        DownloadManager.getInstance().resetView(row);
        holder.pictureView.setStartProgress(false);
        bindContent(holder);
        bindVideoStatus(holder);

        if (message.getExtInfo() == MessageStatus.FAILED) {
            message.setGroupType(5);
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);

        setTagged(holder.pictureView);
        setTagged(holder.pictureView.getUploadMask());
        bindUploadStatus(message, holder);

        autoDownloadVideo(holder);
    }

    /**
     * A hidden (self-destructing) message narrows the size text to 72dp. Icons are chosen only for
     * messages that are not sending an attachment: play when the local file exists, cancel with
     * progress when a download task status is above -1 or a network listener exists, and download
     * otherwise.
     */
    private void bindVideoStatus(ChatMessageViewHolder holder) {
        if (message.isHidden()) {
            holder.pictureView.setIsDestruct(true);
            holder.sizeText.setMaxWidth(ViewMediaUtils.dpToPx(72.0F));
        } else {
            holder.pictureView.setIsDestruct(false);
            holder.sizeText.setMaxWidth(Integer.MAX_VALUE);
        }
        holder.pictureView.getUploadMask().setCentreColor(context.getResources().getColor(R.color.black50));
        if (message.getExtInfo() != MessageStatus.SENDING_ATTACHMENT) {
            if (FileUtils.isFileAvailable(message.getSignature())) {
                DownloadManager.getInstance().broadcastMultimediaOptional(message.getSignature(),
                        DownloadInfoUtils.getDownloadInfo(message));
                holder.pictureView.getUploadMask().showPlayIcon();
            } else if (ImageDownloader.getTaskStatus(message.getSignature()) > -1 || DownloadManager.getInstance().hasNetworkListener(message.getSignature())) {
                holder.pictureView.getUploadMask().showCancelIcon();
                holder.pictureView.getUploadMask().setStartProgress(true);
            } else {
                holder.pictureView.getUploadMask().showDownloadIcon();
            }
        }

        // The unread-count optional serves as the duration and the last-read optional as the file
        // size; both default to 0. A positive size shows "duration, size" on the status
        // background. Otherwise the text is hidden, the background turns transparent and the state
        // image is shown. A negative count hides the state image.
        if (message.getUnreadCountOptional().or(0) >= 0) {
            if (message.isHidden()) {
                ViewMediaUtils.showViews(holder.stateImage);
            } else {
                ViewMediaUtils.hideViews(holder.stateImage);
            }

            if ((long) message.getLastReadOptional().or(0L) > 0) {
                holder.statusLayout.setBackgroundResource(R.drawable.bg_chat_image_message_status);
                ViewMediaUtils.showViews(holder.sizeText);
                holder.sizeText.setText(FormatUtil.formatDuration(message.getUnreadCountOptional().or(0)) + ", " + FormatUtil.formatFileSize(message.getLastReadOptional().or(0L).intValue()));
            } else {
                ViewMediaUtils.hideViews(holder.sizeText);
                holder.statusLayout.setBackgroundColor(getColorById(R.color.common_transparent_color));
                ViewMediaUtils.showViews(holder.stateImage);
            }
        } else {
            ViewMediaUtils.hideViews(holder.stateImage);
        }
    }

    protected abstract void onUploadFailed();

    protected abstract int getLayoutId();

    /**
     * Group type 4 restores the saved upload progress when a references entry exists, and 5 only
     * shows the picture. Type 3 resets the progress text to 0 and moves to 4, so the next bind
     * takes the progress path. Any other value only gets the shared status binding.
     */
    protected void bindUploadStatus(ChatMessage message, ChatMessageViewHolder holder) {
        switch (message.getGroupType()) {
            case 4:
                CellReferences references = PendingMessageQueue.messageCells.get(message.getMsgKey());
                if (references != null) {
                    holder.pictureView.setAutoProgress(true);
                    int progress = CacheUtils.ExceptionUtils.getProgress(references.getProgress());
                    holder.pictureView.setProgressText(progress);
                }
                break;
            case 5:
                ViewMediaUtils.showViews(holder.pictureView);
                break;
            case 3:
                holder.pictureView.setProgressText(0);
                message.setGroupType(4);
                break;
        }

        super.bindStatus(holder);
    }

    /**
     * Registers this holder and adapter in the shared references, so upload callbacks update
     * whichever row now shows the message. It then prepares videoInfo from the file.
     */
    private void uploadVideo(final ChatMessageViewHolder holder, String path, UploadContract.UploadType uploadType) {
        if (PendingMessageQueue.messageCells != null && message != null && message.getMsgKey() != null) {
            CellReferences references = getCellReferences();
            references.setViewHolder(holder);
            references.setAdapter(adapter);

            holder.pictureView.getUploadMask().showCancelIcon();

            prepareVideoInfo(path);

            // A stored progress means an earlier bind already enqueued the task, so only the bar
            // is restored.
            if (references.getProgress() != null) {
                holder.pictureView.setVideoProgress(CacheUtils.ExceptionUtils.getProgress(references.getProgress()));
            } else {
                // The bar starts at 5 for visible feedback, while "0" is stored. The non-null
                // progress stops later binds from enqueuing a second upload.
                holder.pictureView.setVideoProgress(5);
                references.setProgress("0");

                // The task carries the path, the title text as cache suffix, the message key as
                // source key and videoInfo, and reports to this cell through onProgress and
                // onFinished.
                UploadTask request = new ChunkUploader();
                request.setPath(path);

                if (message != null) {
                    request.setCacheSuffix(message.getTitleText());
                    request.setSourceKey(message.getMsgKey());
                }
                request.setVideo(videoInfo);
                request.setType(uploadType);
                request.setSkipCompress(false);
                request.setListener(this);

                references.setUploadTask(request);
                adapter.getTaskQueue().enqueue(request);
            }
        }
    }

    /**
     * Reuses the selector's item found by the path's index. If there is none, it builds a new
     * UploadInfo with the path as token and path.
     */
    private void prepareVideoInfo(String path) {
        int index = PhotoSelector.getInstance().indexOfPath(path);
        videoInfo = PhotoSelector.getInstance().getMediaItem(index);
        if (videoInfo == null) {
            videoInfo = new UploadInfo(0);
            videoInfo.setToken(path);
            videoInfo.setPath(path);
        }

        File f = new File(path);
        // Only files below 80 MB get target size, rotation and bitrate for compression.
        if (f.exists() && !videoInfo.isDone() && f.length() < 83886080L) {
            // The target values are written only when scaling changed both sides. Otherwise the
            // upload proceeds without compression settings, and setShouldCompress(false) is all
            // that applies.
            if (parseVideoFile(path) && (width > 0) && (width != originWidth) && (height != originHeight)) {
                // For a 90 or 270 rotation, the stored sizes are swapped to display orientation.
                // For example, a 1920x1080 track with rotation 90 gets width 1080, height 1920 and
                // a 360x640 target.
                videoInfo.setRotation(rotation);
                if (rotation == 90 || rotation == 270) {
                    videoInfo.setWidth(originHeight);
                    videoInfo.setHeight(originWidth);
                    videoInfo.setTargetWidth(height);
                    videoInfo.setTargetHeight(width);
                } else {
                    videoInfo.setWidth(originWidth);
                    videoInfo.setHeight(originHeight);
                    videoInfo.setTargetWidth(width);
                    videoInfo.setTargetHeight(height);
                }
                videoInfo.setBitrate(bitrate);
                // The output name is the item's cache path with ".mp4" appended.
                videoInfo.setName(CacheManager.getInstance().getItemCachePath(videoInfo) + ".mp4");
                videoInfo.setShouldCompress(false);
            } else {
                videoInfo.setShouldCompress(false);
            }
        } else {
            videoInfo.setShouldCompress(false);
        }
    }
}
