/*
 * Renders a received file message row: file name, formatted size, a type icon or preview, and a
 * round progress bar that doubles as the download and cancel control. Download state is held by
 * DownloadManager and ImageDownloader and keyed by the message's display name. A bind reads that
 * state to decide whether to show the thumbnail, reattach a running download or show an idle
 * download icon, and then may start an automatic download. startDownload and stopDownload switch
 * the same progress bar between its started and idle states.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class FileCell extends GroupMessageBaseCell {
	/**
	 * Holder of the row bound most recently, replaced on each createView call and returned by
	 * getHolder.
	 */
	private ChatMessageViewHolder holder;

	@Override
	public View createView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ChatMessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
			holder.thumbImage = (CustomRoundImage) convertView.findViewById(R.id.fileIcon);
			holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
			holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
			holder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
			holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.fileLoading);
			holder.forwardText = (TextView) convertView.findViewById(R.id.fileTitle);
			holder.quoteText = (TextView) convertView.findViewById(R.id.fileInformation); 
			holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
			holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
			holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
			holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
			holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
			holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);

			convertView.setTag(holder);
		} else {
			holder = (ChatMessageViewHolder) convertView.getTag();
		}
		// The cache reports the file as available but the existence check fails. Each download
		// info entry for the message is then broadcast under its display name before binding.
		if (isFileDownloaded() && !FileUtils.isFileExistsChecked(message.getDisplayName())) {
			for (DownloadManager.MultimediaMessageInfo info : DownloadInfoUtils.getDownloadInfo(message).asSet()) {
				DownloadManager.getInstance().broadcastMultimedia(message.getDisplayName(), Lists.newArrayList(info));
			}
		}
		bindFileData(holder);
		setAvatar(holder);
		setTagged(holder.getMenuView());
		return convertView;
	}

	private boolean isFileDownloaded () {
		return FileUtils.isFileAvailableInCache(message.getDisplayName());
	}


	@Override
	public ChatMessageViewHolder getHolder() {
		return holder;
	}


	@Override
	public void bindExtra(ChatMessageViewHolder holder) {
		super.bindExtra(holder);
	}

	protected void bindFileData(final ChatMessageViewHolder holder) {
        // Runs before the cache check, so the recycled thumbnail is reset before any progress
        // binding below.
        DownloadManager.getInstance().resetView(holder.thumbImage);


        // The file counts as present if either the display name or the message's image file path
        // is in the cache. Only when neither is found are the thumbnail and progress bar bound to
        // download progress.
        boolean valid = FileUtils.isFileAvailableInCache(message.getDisplayName());
        valid = valid || (message.getImageFile() != null && FileUtils.isFileAvailableInCache(message.getImageFile().getAbsolutePath()));

        if(! valid) {
            DownloadManager.getInstance().bindProgressView(holder.thumbImage, holder.progressBar, message.getDisplayName());
        }

		holder.forwardText.setText(message.getFileName());
		// The optional read-time value is formatted as a file size. When it is absent the label is
		// INVISIBLE, which keeps its space in the layout.
		if (message.getReadTime().isPresent()) {
			holder.quoteText.setVisibility(View.VISIBLE);
			holder.quoteText.setText(FileUtils.formatFileSize(message.getReadTime().get()));
		} else {
			holder.quoteText.setVisibility(View.INVISIBLE);
		}

        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
		setTextColors(holder.forwardText, holder.quoteText);
		bindHeaderViews(holder.durationText, holder.headerText);
		bindFileIcon(holder);
		setSenderInfo(holder);
		bindCommonAndCheckBox(holder);
		bindTime(holder);
		// Runs last so it reuses the cache result computed at the top of the bind.
		autoDownload(holder, valid);
	}

	/**
	 * Starts a download only when every gate passes. Auto-download must be allowed for the subtype
	 * and FILE type, the name must not be marked not-found, the content must be FileContent, its
	 * size must pass shouldAutoDownload, and the file must not already be present.
	 */
	private void autoDownload(final ChatMessageViewHolder holder, boolean valid) {
		AutoDownloadManager autoDownloadManager = AutoDownloadManager.getInstance();
		if(! autoDownloadManager.isAutoDownloadAllowed(message.getSubtypeFlag(), MessageContent.ContentType.FILE)) {
			return;
		}

		if(ImageDownloader.isNotFound(message.getDisplayName())) {
			return;
		}

		// Being offline only shows a toast and does not return; startDownload defers the actual
		// load until the network is available.
		if(! NetworkUtils.isNetworkConnected()) {
			ToastUtil.showToastResource(context, R.string.response_error_network);
		}

		if(!(message.getContentState() instanceof FileContent)) {
			return;
		}

		FileContent fileContent = (FileContent) message.getContentState();
		boolean enabled = autoDownloadManager.shouldAutoDownload(fileContent.getSize());

		// 下载
		if(! valid && enabled) {
			startDownload(holder);
		}
	}

	/**
	 * The progress bar switches to started with a cancel icon at once, while the load itself waits
	 * in runWhenNetworkAvailable. Inside the callback, loading runs only if the name is saved or
	 * the image is not yet cached.
	 */
	public void startDownload(final ChatMessageViewHolder holder) {
		holder.progressBar.setStartProgress(true);
		holder.progressBar.showCancelIcon();
		DownloadManager.getInstance().runWhenNetworkAvailable(message.getDisplayName(), new Runnable() {
			@Override
			public void run() {
				DownloadManager.getInstance().markNotDownloaded(message.getDisplayName());
				if (DownloadManager.getInstance().isSaved(message.getDisplayName()) || !ChatImages.isImageCached(message.getDisplayName())) {
					DownloadManager.getInstance().markNotDownloaded(message.getDisplayName());
					DownloadTask task = DownloadManager.getInstance().loadMultimedia(message.getDisplayName(), holder.thumbImage,
							holder.progressBar, message.getSubtypeFlag(), message.getServerTime(), message.getMsgKey(), MessageContent.ContentType.FILE);
					// or(0L) turns an absent value into 0, so no fallback is set. A value of 2048
					// gives setFallbackLength(2048).
					if (task != null && message.getReadTime().or(0L) > 0) {
						task.setFallbackLength(message.getReadTime().get());
					}
				}
			}
		});
	}

	/**
	 * Reverses startDownload's progress-bar state and cancels the download keyed by the display
	 * name.
	 */
	public void stopDownload(final ChatMessageViewHolder holder) {
		holder.progressBar.setStartProgress(false);
		holder.progressBar.showDownloadIcon();
		DownloadManager.getInstance().cancelDownload(message.getDisplayName());
	}

	/**
	 * Picks the icon: a generic file icon for an empty hint tag, the default avatar URL for an
	 * image hint tag, the file name's icon when its id is positive, and the generic icon
	 * otherwise. It then shows either the thumbnail or the progress bar.
	 */
	private void bindFileIcon(final ChatMessageViewHolder holder) {
		String hintTag = message.getHintTag();

        // Radius 1 is set first; only the image branch replaces it with the default radius.
        holder.thumbImage.setRadius(1);
		if (StringUtils.isEmpty(hintTag)) {
			holder.thumbImage.setImageResource(R.drawable.chat_icon_file_others_done);
		} else {
            int iconId = FileUtils.getIconResByFileName(message.getFileName());
            if(FileUtils.isImageFile(hintTag)) {
                holder.thumbImage.applyDefaultRadius();
                holder.thumbImage.loadUrl(AvatarUrls.getDefaultAvatar(message.getDisplayName()));
            } else if(iconId > 0) {
                holder.thumbImage.setImageResource(iconId);
            } else {
                holder.thumbImage.setImageResource(R.drawable.chat_icon_file_others_done);
            }
		}

		boolean isAvailable = FileUtils.isFileAvailableInCache(message.getDisplayName());
		if (isAvailable) {
			ViewMediaUtils.showViews(holder.thumbImage);
			ViewMediaUtils.hideViews(holder.progressBar);
		} else {
            // A preview needs a non-empty file suffix and an image hint tag that is not a video.
            // The suffix is decoded as JPEG hex and blurred with radius 5 for the progress bar
            // background.
            boolean isImage = !StringUtils.isEmpty(message.getFileSuffix()) && FileUtils.isImageFile(hintTag) && !FileUtils.isVideoFile(hintTag);
            if(isImage) {
                holder.progressBar.setBackgroundImage(BlurUtils.blur(DataUtils.decodeJpegHex(message.getFileSuffix()), 5, false),
                        AvatarUrls.getDefaultAvatar(message.getDisplayName()));
            } else if(FileUtils.isImageFile(hintTag) && !FileUtils.isVideoFile(hintTag)){
                holder.progressBar.setBackgroundImage(null, AvatarUrls.getDefaultAvatar(message.getDisplayName()));
            } else {
                holder.progressBar.setBackgroundImage(null, "");
            }

			// A running or pending download is reattached to these views with a cancel icon.
			// Otherwise the bar shows the idle download icon.
			if (isDownloading()) {
                DownloadManager.getInstance().loadMultimedia(message.getDisplayName(), holder.thumbImage,
						holder.progressBar, message.getSubtypeFlag(), message.getServerTime(), message.getMsgKey(), MessageContent.ContentType.FILE);
                holder.progressBar.showCancelIcon();
			} else {
                holder.progressBar.setStartProgress(false);
                holder.progressBar.showDownloadIcon();
			}

			ViewMediaUtils.showViews(holder.progressBar);
		}
	}
	
	/**
	 * Either a task status above -1 or a pending network listener for the display name counts as
	 * downloading.
	 */
	private boolean isDownloading() {
		return  ImageDownloader.getTaskStatus(message.getDisplayName()) > -1 ||
                DownloadManager.getInstance().hasNetworkListener(message.getDisplayName());
	}
	
    /**
     * Layout resource supplied by each subclass and inflated in createView.
     */
    protected abstract int getLayoutId();
}
