/*
 * Binds a received video message row. The row shows a sized, blurred preview from the message
 * thumbnail and a progress mask whose icon follows download state. It also shows a duration and
 * size label plus the usual header, time, avatar and checkbox state. bindContent tags the preview
 * with the message id before loadImage, which checks that tag so only a row still showing this
 * message loads. loadImage reattaches a running download to the mask, and loadVideoThumbnail may
 * start an automatic download when settings, size and cache allow. Subclasses choose the layout.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.UploadMaskProgress;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class ReceiveVideoCell extends GroupMessageBaseCell {
    private ChatMessageViewHolder holder;
    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    /**
     * The layout a subclass returns has to contain every id looked up in createView.
     */
    protected abstract int getLayoutId();
    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {

            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            View root = convertView.findViewById(R.id.chatRowBubble);
            holder.setMenuView(root);
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.photoView = (RoundedImageView) convertView.findViewById(R.id.ivPictureView);
            holder.uploadMaskProgress = (UploadMaskProgress) convertView.findViewById(R.id.upload_mask);
            holder.photoView.setIsVideo(true);
            // The preview is kept between 120x80 dp and 180x200 dp.
            holder.photoView.setMinimumWidth(ViewMediaUtils.dpToPx(120.0F));
            holder.photoView.setMinimumHeight(ViewMediaUtils.dpToPx(80.0F));
            holder.photoView.setMaxWidth(ViewMediaUtils.dpToPx(180.0F));
            holder.photoView.setMaxHeight(ViewMediaUtils.dpToPx(200.0F));
            holder.sizeText = (TextView) convertView.findViewById(R.id.videoDurationText);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.llVideoDuration);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.ivDestructVideo);
            //Initialize common group header view
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderName = (TextView) convertView.findViewById(R.id.senderName);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            //Initialize messages header view
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);

            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            //selectBox
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            //初始化认证图片
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Progress is switched off before binding. updateVideoStatus and the download calls decide
        // from there for this message.
        holder.uploadMaskProgress.setStartProgress(false);
        bindContent(holder);

        setTagged(holder.photoView);
        setTagged(holder.uploadMaskProgress);

        return convertView;
    }
    private void loadImage(ChatMessageViewHolder holder, final String url) {
        // Loading is skipped unless the preview's tag matches this message id, so a row rebound to
        // another message does not load it.
        if (holder.photoView.getTag() != null && StringUtils.equalsCaseSensitiveNullSafe(String.valueOf(holder.photoView.getTag()), message.getMessageId())) {
            // A missing image size falls back to HelpUrls.largeAvatarSize. The width and height
            // are doubled for loadVideo, so 160x90 requests 320x180.
            Size size = message.getImageSize().or(HelpUrls.largeAvatarSize);
            holder.photoView.loadVideo(url, R.drawable.ml_received_image_holder, message.getThumbnail(), false, size.getWidth() * 2, size.getHeight() * 2, true, message.isSelfDestruct(), Optional.absent());
            // A task status above -1 means ImageDownloader has a download for this URL, so
            // DownloadManager gets the preview and mask to report into. Otherwise, a cached file
            // with download info present is broadcast instead.
            if (ImageDownloader.getTaskStatus(message.getFileUrl()) > -1) {
                DownloadManager.getInstance().loadFile(NetUtils.resolveUrl(message.getFileUrl()), holder.photoView, holder.uploadMaskProgress, DownloadTask.unknownLength, DownloadInfoUtils.getDownloadInfo(message));
            } else  if (FileUtils.isFileAvailableInCache(message.getFileUrl())) {
                if(DownloadInfoUtils.getDownloadInfo(message).isPresent()){
                    DownloadManager.getInstance().broadcastMultimediaOptional(message.getFileUrl(),DownloadInfoUtils.getDownloadInfo(message));
                }
            }
        }
    }
    private void setBubbleCorner(ChatMessageViewHolder holder) {
        int cornerRadius = (int) context.getResources().getDimension(R.dimen.chat_message_bg_corner_radius);
        holder.photoView.setCornerRadius(cornerRadius);
    }

    protected void bindContent (ChatMessageViewHolder holder) {
        // This tag is the key that loadImage checks, so it must be set before loadImage runs.
        holder.photoView.setTag(message.getMessageId());
        Size size = message.getImageSizeOrDefault();
        holder.photoView.setImageSize(size.getWidth(), size.getHeight());
        holder.uploadMaskProgress.setSize(size);

        setBubbleCorner(holder);
        // The placeholder is the message thumbnail decoded as JPEG hex, then run through
        // BlurUtils.
        holder.photoView.setImagePreView(BlurUtils.blur(DataUtils.decodeJpegHex(message.getThumbnail()), 5, false));

        updateVideoStatus(holder);
        // Only video content with a non-empty file URL loads a preview here.
        if (!StringUtils.isEmpty(message.getFileUrl()) && message.getContentType() == MessageContent.ContentType.VIDEO) {
            String path;
            // While the resource is not expired, the preview path is the URL with its extension
            // text replaced by .jpg and mapped to a cache path. An expired resource uses the URL
            // with .webp and no cache mapping. If the extension were .mp4, v.mp4 would become
            // v.jpg.
            if (!FileUploadService.getInstance().isResourceExpired(message.getFileUrl())) {
                //缩略图
                String thumbFileName = message.getFileUrl().replace(FormatUtil.getFileExtension(message.getFileUrl()), ".jpg");
                thumbFileName = CacheManager.getInstance().getCachePath(thumbFileName, false);
                path = thumbFileName;
            } else {
                //缩略图
                String thumbFileName = message.getFileUrl().replace(FormatUtil.getFileExtension(message.getFileUrl()), ".webp");
                path = thumbFileName;
            }
            loadImage(holder, path);
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);

        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
        bindTime(holder);
        setAvatar(holder);
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);
        loadVideoThumbnail(holder);
    }

    /**
     * The local path is preferred, and the file URL is used when it is empty.
     */
    private void loadVideoThumbnail (ChatMessageViewHolder holder) {
        String path;
        if (StringUtils.isEmpty(message.getLocalPath())) {
            path = message.getFileUrl();
        } else {
            path = message.getLocalPath();
        }
        AutoDownloadManager manager = AutoDownloadManager.getInstance();
        // The download branch runs only when auto download is allowed for this chat type and the
        // path is not marked as not found. Being offline only shows a toast, and the checks below
        // still run.
        if (manager.isAutoDownloadAllowed(message.getChatType(), MessageContent.ContentType.VIDEO) &&  ! ImageDownloader.isNotFound(path)) {
            if (! NetworkUtils.isNetworkConnected()) {
                ToastUtil.showToastResource(context, R.string.response_error_network);
            }
            if (message.getContentState() instanceof VideoContent) {
                boolean isCache = FileUtils.isFileAvailableInCache(path);
                // The content size, when present, is widened to long for shouldAutoDownload. The
                // download starts only when the file is not already cached.
                boolean isAutoDownloadEnabled = manager.shouldAutoDownload(((VideoContent) message.getContentState()).getSize().transform(Integer::longValue));
                if (!isCache && isAutoDownloadEnabled) {
                    ViewMediaUtils.downloadVideo(context, path, holder.photoView, holder.uploadMaskProgress, message);
                }
            }
        }

    }

    private void updateVideoStatus (ChatMessageViewHolder holder) {
        // Self-destruct videos cap the label at 72 dp and put the mask in destruct mode. Other
        // rows reset both, because views are reused.
        if (message.isSelfDestruct()){
            holder.uploadMaskProgress.setIsDestructMode(true);
            holder.sizeText.setMaxWidth(ViewMediaUtils.dpToPx(72.0F) );
        }else {
            holder.uploadMaskProgress.setIsDestructMode(false);
            holder.sizeText.setMaxWidth(Integer.MAX_VALUE);
        }
        // With no known task (status -1 or lower), a registered network listener still counts as
        // in progress and shows cancel. Otherwise the play icon shows if the file is available and
        // the download icon if not. A known task always shows cancel.
        if (ImageDownloader.getTaskStatus(message.getFileUrl()) <= -1) {
            if (DownloadManager.getInstance().hasNetworkListener(message.getFileUrl())) {
                holder.uploadMaskProgress.showCancelIcon();
                holder.uploadMaskProgress.setStartProgress(false);
            } else {
                if (FileUtils.isFileAvailable(message.getFileUrl())) {
                    holder.uploadMaskProgress.showPlayIcon();
                } else {
                    holder.uploadMaskProgress.showDownloadIcon();
                }
            }
        } else {
            holder.uploadMaskProgress.showCancelIcon();
            holder.uploadMaskProgress.setStartProgress(false);
        }
        holder.uploadMaskProgress.setCentreColor(context.getResources().getColor(R.color.black50));
        if (message.isSelfDestruct()){
            holder.photoView.setIsDestruct(true);
        }else {
            holder.photoView.setIsDestruct(false);
        }

        ViewMediaUtils.showViews(new View[]{holder.uploadMaskProgress});

        // An absent duration counts as 0, so it still takes this branch. Only a negative duration
        // goes to the else.
        if (message.getDuration().or(0) >= 0) {
            if (message.isSelfDestruct()){
                ViewMediaUtils.showViews(new View[]{holder.stateImage});
            } else {
                ViewMediaUtils.hideViews(new View[]{holder.stateImage});
            }
            // With a size above zero, the label reads the formatted duration, a comma, then the
            // formatted size, narrowed to int. With no size, the label is hidden, its background
            // cleared, and the state image shown even for videos that do not self-destruct.
            if (message.getFileSizeOpt().or(0L) > 0) {
                holder.statusLayout.setBackgroundResource(R.drawable.bg_chat_image_message_status);
                ViewMediaUtils.showViews(new View[]{holder.sizeText});
                holder.sizeText.setText(FormatUtil.formatDuration(message.getDuration().or(0)) + ", " + FormatUtil.formatFileSize(message.getFileSizeOpt().or(0L).intValue()));

            } else {
                ViewMediaUtils.hideViews(new View[]{holder.sizeText});
                holder.statusLayout.setBackgroundColor(getColorById(R.color.common_transparent_color));
                ViewMediaUtils.showViews(new View[]{holder.stateImage});
            }
        } else {
            ViewMediaUtils.hideViews(new View[]{holder.stateImage});
        }
    }

}
