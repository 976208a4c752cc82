/*
 * Binds a downloadable audio-file message to a chat row. Until the file is in the cache the row
 * shows a download progress ring; once it is cached it shows a play/pause icon, a seek bar and an
 * "m:ss/m:ss" position label. Play state and progress are not held by the cell but by
 * AudioPlayerManager, keyed by message uuid and file path, so a recycled row rebinds to the right
 * state. Playback goes through AudioController through one AudioListener per row; startPlayback
 * stores that listener as a tag on the thumb image so a later bind or pause can remove it.
 * Subclasses supply only the layout.
 */
package com.dorlavo.im.chat.cells.receive;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.audio.AudioListener;
import com.dorlavo.im.chat.audio.AudioListenerAdapter;
import com.dorlavo.im.chat.audio.AudioManager;
import com.dorlavo.im.chat.audio.AudioPlayerManager;
import com.dorlavo.im.chat.audio.PlayState;
import com.dorlavo.im.chat.cells.SoundMessageSeekBar;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.text.SimpleDateFormat;

public abstract class AudioRowCell extends GroupMessageBaseCell {
    /**
     * Runs from onPlayStateChanged when this message's playback leaves PREPARE. It starts as a
     * no-op and is replaced by the start argument of play(); setupPlayback reuses whatever was
     * stored last.
     */
    private Runnable startCallback = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Runs from onPlayComplete when the finished file and current name match this message. It
     * starts as a no-op and is replaced by the end argument of play().
     */
    private Runnable endCallback = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Filled lazily by getFilePath and never recomputed once non-empty; resumePlayback reads it
     * directly, so getFilePath must have run first.
     */
    private String audioPath;
    /**
     * Holder of the last row bound by createView; isTouchOnSeekBar, getSeekFraction and seekTo
     * read from it, so createView has to run before them.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    /**
     * The layout must contain every id looked up in createView, with matching view types, or the
     * casts there fail.
     */
    protected abstract int getLayoutResId();

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches the looked-up views in a holder set as the
        // view's tag; a recycled row takes the holder back from that tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
            holder.audioLayout = convertView.findViewById(R.id.llAudioLayout);
            holder.thumbImage = (CustomRoundImage) convertView.findViewById(R.id.fileIcon);
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderName = (TextView) convertView.findViewById(R.id.senderName);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.fileLoading);
            holder.deleteText = (TextView) convertView.findViewById(R.id.title);
            holder.readText = (TextView) convertView.findViewById(R.id.artist);
            holder.extraText = (TextView) convertView.findViewById(R.id.duration);
            holder.soundSeekBar = (SoundMessageSeekBar) convertView.findViewById(R.id.soundMessageProgressBar);
            holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // A cached file whose existence check has not yet been done gets its download info
        // rebroadcast through DownloadManager, once for each entry in the returned set.
        if (isFileReady() && !FileUtils.isFileExistsChecked(message.getMsgId())) {
            for (DownloadManager.MultimediaMessageInfo info : DownloadInfoUtils.getDownloadInfo(message).asSet()) {
                DownloadManager.getInstance().broadcastMultimedia(message.getMsgId(), Lists.newArrayList(info));
            }
        }
        bindCommon(holder, convertView);
        setAvatar(holder);
        setTagged(holder.getMenuView());
        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);

    }

    /**
     * Order matters: the thumb view is reset and the progress ring is bound before play state,
     * seek bar and listener are bound. The auto-download check runs last, after the ring has been
     * configured.
     */
    protected void bindCommon(final ChatMessageViewHolder holder, View convertView) {
        DownloadManager.getInstance().resetView(holder.thumbImage);

        // The file counts as present if it is cached under the message id or under the local
        // file's absolute path. Only a missing file gets its progress ring tied to this message's
        // download.
        boolean hasFile = FileUtils.isFileAvailableInCache(message.getMsgId()) || (message.getLocalFile() != null && FileUtils.isFileAvailableInCache(message.getLocalFile().getAbsolutePath()));
        if (!hasFile) DownloadManager.getInstance().bindProgressView(holder.thumbImage, holder.progressBar, message.getMsgId());

        holder.progressBar.setCentreColor(getTextColor(convertView));
        holder.progressBar.setCircleProgressColor(holder.progressBar.getContext().getResources().getColor(R.color.common_main_theme));

        holder.avatarImage.setImageDrawable(getReadIcon(convertView));
        holder.soundSeekBar.setProgressDrawable(getSeekProgressDrawable(convertView));
        holder.soundSeekBar.setThumb(getSeekThumb(convertView));
        setTextColors(holder.deleteText);
        // Shows the badge if there is one, otherwise the file name; the artist line falls back to
        // the "unknown artist" string the same way.
        holder.deleteText.setText(message.getBadgeOptional().or(message.getFileName()));
        holder.readText.setText(message.getArtist().or(convertView.getContext().getString(R.string.unknown_artist)));

        // An unread message hides both the read label and the read icon. A read message shows
        // both, with the read drawable.
        if (!message.isRead()) {
            holder.messageText.setVisibility(View.GONE);
            holder.avatarImage.setVisibility(View.GONE);
        } else {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.avatarImage.setImageResource(R.drawable.ml_chatting_read);
        }

        // Some layouts may lack this view, so it is hidden only when present.
        if (null != holder.iconTwo) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindPlayState(holder);
        setSenderInfo(holder);
        bindSeekBar(holder);
        bindCommonAndCheckBox(holder);
        setupPlayback(holder);
        bindTime(holder);
        checkAutoDownload(holder);
    }

    /**
     * Gives up, in order, when auto-download is not allowed for this chat type and audio, when the
     * id was marked not found, when the content is not AudioFileContent, when the file is already
     * present, or when the size exceeds the auto-download limit. A missing network only shows a
     * toast and the checks continue; startDownload then shows the toast again instead of
     * downloading.
     */
    private void checkAutoDownload(final ChatMessageViewHolder holder) {
        AutoDownloadManager autoDownload = AutoDownloadManager.getInstance();

        if (!autoDownload.isAutoDownloadAllowed(message.getChatType(), MessageContent.ContentType.AUDIO_FILE)) return;
        if (ImageDownloader.isNotFound(message.getMsgId())) return;
        if (!NetworkUtils.isNetworkConnected()) ToastUtil.showToastResource(context, R.string.response_error_network);

        if (!(message.getContentState() instanceof AudioFileContent)) return;

        boolean hasFile = FileUtils.isFileAvailableInCache(message.getMsgId()) || (message.getLocalFile() != null && FileUtils.isFileAvailableInCache(message.getLocalFile().getAbsolutePath()));
        boolean shouldDownload = autoDownload.shouldAutoDownload(((AudioFileContent) message.getContentState()).getSize());

        if (hasFile || !shouldDownload) return;

        startDownload(holder);
    }

    private Drawable getReadIcon(View convertView) {
        return convertView.getContext().getResources().getDrawable(R.drawable.ml_chatting_read);
    }

    private int getTextColor(View convertView) {
        return convertView.getContext().getResources().getColor(R.color.color_333333);
    }

    /**
     * Called on every bind. It replaces the listener tagged on the thumb image with a fresh one
     * bound to this holder, using the callbacks that play() stored last.
     */
    private void setupPlayback(final ChatMessageViewHolder holder) {
        Runnable start = startCallback;

        Runnable end = endCallback;

        startPlayback(holder, start, getAudioCallback(holder), end);
    }

    private Drawable getSeekThumb(View convertView) {
        return convertView.getContext().getResources().getDrawable(R.drawable.from_sound_seekbar_thumb);
    }

    private Drawable getSeekProgressDrawable(View convertView) {
        return convertView.getContext().getResources().getDrawable(R.drawable.from_sound_progress_seekbar);
    }

    /**
     * Switches the ring to its in-progress state with a cancel icon, then defers the load through
     * runWhenNetworkAvailable keyed by the message id. That pending listener is also what
     * isDownloading checks.
     */
    public void startDownload(final ChatMessageViewHolder holder) {
        if (!NetworkUtils.isNetworkConnected()) ToastUtil.showToastResource(context, R.string.response_error_network);
        else {
            holder.progressBar.setStartProgress(true);
            holder.progressBar.showCancelIcon();
            DownloadManager.getInstance().runWhenNetworkAvailable(message.getMsgId(), new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().markNotDownloaded(message.getMsgId());
                    // The load is skipped when the file is not saved but the id is already in the
                    // image cache.
                    if (!DownloadManager.getInstance().isSaved(message.getMsgId()) && ChatImages.isImageCached(message.getMsgId())) {
                        return;
                    }
                    DownloadManager.getInstance().markNotDownloaded(message.getMsgId());
                    DownloadManager.getInstance().loadMultimedia(message.getMsgId(), holder.thumbImage, holder.progressBar, message.getChatType(), message.getConversationId(), message.getUuid(),
                            MessageContent.ContentType.AUDIO_FILE);
                }
            });

        }
    }


    /**
     * Formats seconds as minutes and seconds. Example: position 75 with duration 200 gives
     * "1:15/3:20". A negative position or an unknown duration leaves the label unchanged.
     */
    private void showDuration(ChatMessageViewHolder holder, long position) {
        if (holder.extraText != null) {
            if (position >= 0 && message.getDuration().isPresent()) {
                SimpleDateFormat sdf = new SimpleDateFormat("m:ss");
                String cur = sdf.format(1000L * position);
                String end = sdf.format(message.getDuration().get() * 1000);
                holder.extraText.setText(cur + "/" + end);
            }
        }
    }

    /**
     * Stores the fraction in the shared player state first, so the redraw and the next play() both
     * read the same value.
     */
    private void showProgressOf(final ChatMessageViewHolder holder, float value) {
        setProgress(value);
        refreshProgress(holder);
    }

    /**
     * Converts the stored 0..1 fraction to whole seconds by truncation. Example: 0.5 of a
     * 200-second clip gives 100, so the label reads "1:40/3:20" and the bar is set to 5000. A
     * position beyond the duration leaves label and bar alone. With no duration the label is
     * hidden but keeps its space.
     */
    private void refreshProgress(final ChatMessageViewHolder holder) {
        float value = getProgress();

        if (message.getDuration().isPresent()) {
            holder.extraText.setVisibility(View.VISIBLE);
            long position = (int) (message.getDuration().get() * value);
            if (position <= message.getDuration().get()) {
                showDuration(holder, position);
                // The seek bar works on a 0..10000 scale
                holder.soundSeekBar.setProgress((int) (value * 10000));
            }
        } else {
            holder.extraText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returning false lets the seek bar handle touches normally, so it can be dragged.
     */
    private void enableSeekTouch(final ChatMessageViewHolder holder) {
        holder.soundSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void disableSeekTouch(final ChatMessageViewHolder holder) {
        // Consuming the touch keeps the seek bar from being dragged
        holder.soundSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Toggles playback. The callbacks are stored even when the file is not cached, and in that
     * case nothing else happens. To start, it registers a fresh listener and plays from the stored
     * progress scaled to 0..10000, so 0.25 starts at 2500. To pause, it removes the listener,
     * clears the tag, sets PAUSE, shows the play icon and marks the message played.
     */
    public void play(final ChatMessageViewHolder holder, Runnable start, Runnable end) {
        Drawable pauseIcon = getPauseIcon();
        Drawable playIcon = getPlayIcon();
        this.startCallback = start;
        this.endCallback = end;

        if (!isFileReady()) return;

        String path = getFilePath();
        Boolean isPlaying = getPlayState() == PlayState.PLAYING;

        AudioListener callback = getAudioCallback(holder);
        if (!isPlaying) {
            startPlayback(holder, start, callback, end);
            enableSeekTouch(holder);
            // While the state is PREPARE, a state change reported for this message does not make
            // the listener reset the icon and progress; PLAYING is set once the call returns.
            setPlayState(PlayState.PREPARE);
            AudioController.getInstance().play(message.getMsgId(), path, (int) (getProgress() * 10000), message.getUuid());
            // The first play of an auto-play message that has not been played yet posts a message
            // update.
            if (message.isAutoPlay() && !message.isAudioPlayed()) {
                loadMessageInfo();
            }
            holder.thumbImage.setImageDrawable(pauseIcon);
            setPlayState(PlayState.PLAYING);
            // The current name lets the listeners of all rows tell which message now owns the
            // shared player.
            AudioController.getInstance().setCurrentName(message.getUuid());
        } else {
            AudioController.getInstance().removeListener(callback);
            holder.thumbImage.setTag(R.id.audio_callback, null);
            setPlayState(PlayState.PAUSE);
            AudioController.getInstance().finishRecording();
            holder.thumbImage.setImageDrawable(playIcon);
            message.setPlayed(true);
        }
    }

    /**
     * Checks the cache by message id only, unlike bindCommon, which also accepts the local file
     * path.
     */
    private boolean isFileReady() {
        return FileUtils.isFileAvailableInCache(message.getMsgId());
    }

    /**
     * Returns null when no listener has been registered on this thumb image.
     */
    private AudioListener getAudioCallback(ChatMessageViewHolder holder) {
        return (AudioListener) holder.thumbImage.getTag(R.id.audio_callback);
    }

    /**
     * The previous listener is removed before a new one is added, so a row keeps at most one
     * listener on AudioController.
     */
    private void startPlayback(final ChatMessageViewHolder holder, final Runnable start, AudioListener callback, final Runnable end) {
        final String path = getFilePath();
        if (callback != null) {
            AudioController.getInstance().removeListener(callback);
        }
        callback = new AudioListenerAdapter() {
            @Override
            public void onProgressUpdate(float percent, String playUrl, String playTitle) {
                String currentDownloadUrl = AudioManager.getInstance().getCurrentPath();
                if (playUrl != null && playUrl.equals(path) && StringUtils.equalsIgnoreCaseNullSafe(currentDownloadUrl, message.getUuid())) {
                    if (percent >= 0 && percent <= 1) {
                        showProgressOf(holder, percent);
                    }
                }
            }

            @Override
            public void onPlayComplete(String s) {
                String path = AudioController.getInstance().getCurrentPath();
                String currentName = AudioController.getInstance().getCurrentName().or("");
                if (StringUtils.equalsIgnoreCaseNullSafe(path, getFilePath()) && StringUtils.equalsIgnoreCaseNullSafe(currentName, message.getUuid())) {
                    enableSeekTouch(holder);
                    if (end != null) end.run();
                }
            }

            @Override
            public void onPlayStateChanged(String url, String title, boolean loop) {
                if (holder == null || holder.thumbImage == null) return;
                if (!StringUtils.equalsIgnoreCaseNullSafe(url, path)) {
                    return;
                }
                String currentName = AudioController.getInstance().getCurrentName().or("");
                if (!StringUtils.equalsIgnoreCaseNullSafe(message.getUuid(), currentName)) {
                    // Another message is playing now, so this one has stopped
                    AudioController.getInstance().removeListener(this);
                    holder.thumbImage.setTag(R.id.audio_callback, null);
                    holder.thumbImage.setImageDrawable(getPlayIcon());
                    message.setPlayed(true);
                } else {
                    // When this message is still current and not preparing, it resets to the play
                    // icon, zero progress and a locked seek bar, then runs the start callback.
                    if (getPlayState() != PlayState.PREPARE) {
                        holder.thumbImage.setImageDrawable(getPlayIcon());
                        message.setPlayed(true);
                        showProgressOf(holder, 0);
                        disableSeekTouch(holder);
                        if (start != null) start.run();
                    }
                }
            }
        };
        // The tag lets setupPlayback, play and the next startPlayback find and remove this
        // listener.
        holder.thumbImage.setTag(R.id.audio_callback, callback);
        AudioController.getInstance().addListener(callback, holder.thumbImage.getContext());
    }

    /**
     * Puts the ring back in its idle download state before cancelling by message id.
     */
    public void cancelDownload(final ChatMessageViewHolder holder) {
        holder.progressBar.setStartProgress(false);
        holder.progressBar.showDownloadIcon();
        DownloadManager.getInstance().cancelDownload(message.getMsgId());
    }

    /**
     * The path is captured once, at bind time. Drag positions are on the 0..10000 scale; for
     * example 2500 is stored as 0.25, and the player seeks only while playing. A paused message
     * resumes from the new point on its next play().
     */
    private void bindSeekBar(final ChatMessageViewHolder holder) {
        final String path = getFilePath();
        if (message.getDuration().isPresent()) {
            holder.soundSeekBar.setSoundDuration(message.getDuration().get());
        }
        holder.soundSeekBar.setTrackingTouchCallback(new SoundMessageSeekBar.TrackingTouchListener() {
            @Override
            public void onStopTracking(int position) {
                if (isPlaying()) {
                    AudioController.getInstance().seekTo(path, position);
                }
                showProgressOf(holder, (float) position / 10000);
            }
        });
    }

    /**
     * Shows either the progress ring or the thumb, depending on the cache. A ring for an active or
     * waiting download shows the cancel icon. The seek bar takes touches only for a cached file
     * whose state is neither null nor STOP; a null state is first set to STOP.
     */
    private void bindPlayState(final ChatMessageViewHolder holder) {

        updatePlayIcon(holder);
        refreshProgress(holder);

        if (!isFileReady()) {
            ViewMediaUtils.showViews(holder.progressBar);
            ViewMediaUtils.hideViews(holder.thumbImage);
            if (isDownloading()) {
                holder.progressBar.setStartProgress(true);
                holder.progressBar.showCancelIcon();
            } else {
                holder.progressBar.setStartProgress(false);
                holder.progressBar.showDownloadIcon();
            }
        } else {
            ViewMediaUtils.showViews(holder.thumbImage);
            ViewMediaUtils.hideViews(holder.progressBar);
        }
        if (isFileReady()) {
            PlayState playState = getPlayState();
            if (playState != null && playState != PlayState.STOP) {
                enableSeekTouch(holder);
                refreshProgress(holder);
            } else {
                if (playState == null) {
                    setPlayState(PlayState.STOP);
                }
                refreshProgress(holder);
                disableSeekTouch(holder);
            }
        } else {
            disableSeekTouch(holder);
            // With a known duration this shows "0:00/" followed by the total.
            showDuration(holder, 0);
        }
    }

    /**
     * Captures uuid and timestamp now and posts the update to ChatCacheManager's executor. The
     * item type picks the facade; any other type does nothing.
     */
    private void loadMessageInfo() {
        final String uuid = message.getUuid();
        final long timestamp = message.getTimestamp();
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                switch (message.getItemType()) {
                    case MESSAGE_FROM:
                        ChatMessageFacade.getInstance().replaceMessage(message.getSeqNo(), uuid, timestamp);
                        break;
                    case MESSAGE_GROUP_FROM:
                        ChatFacade.getInstance().updateChatDetail(message.getConversationId(), uuid, timestamp, String.valueOf(message.getSeqNo()));
                        break;
                    case MESSAGE_SECURED_FROM:
                        SecuredChatFacade.getInstance().updateMessage(
                                message.getConversationId(), uuid, timestamp, message.getSeqNo());

                    default:
                        break;
                }
            }
        });
    }

    /**
     * True while ImageDownloader reports a task status above -1, or while startDownload's deferred
     * network listener is still pending.
     */
    public boolean isDownloading() {
        return ImageDownloader.getTaskStatus(message.getMsgId()) > -1 || DownloadManager.getInstance().hasNetworkListener(message.getMsgId());
    }

    /**
     * Prefers an existing local file and otherwise uses the downloader's local path for the
     * message id.
     */
    private String getFilePath() {
        if (StringUtils.isEmpty(audioPath)) {
            if (message.getLocalFile() != null && message.getLocalFile().exists())
                audioPath = message.getLocalFile().getAbsolutePath();
            else
                audioPath = ImageDownloader.getLocalPath(message.getMsgId());
        }
        return audioPath;
    }

    private AudioPlayerManager getAudioStore() {
        return AudioPlayerManager.getInstance();
    }

    /**
     * State and progress are keyed by uuid and path together, so two messages sharing one file
     * keep separate state.
     */
    private PlayState getPlayState() {
        return getAudioStore().getState(message.getUuid(), getFilePath());
    }

    private void setPlayState(PlayState value) {
        getAudioStore().setState(message.getUuid(), getFilePath(), value);
    }

    private float getProgress() {
        return getAudioStore().getProgress(message.getUuid(), getFilePath());
    }

    private void setProgress(float value) {
        getAudioStore().setProgress(message.getUuid(), getFilePath(), value);
    }

    /**
     * Reads the same shared state, so it reflects any change made through AudioPlayerManager for
     * this uuid and path.
     */
    public boolean isPlaying() {
        return getPlayState() == PlayState.PLAYING;
    }

    /**
     * Any state other than PLAYING, null included, shows the play icon.
     */
    private void updatePlayIcon(final ChatMessageViewHolder holder) {
        final Boolean isPlaying = getPlayState() == PlayState.PLAYING;
        if (!isPlaying) {
            holder.thumbImage.setImageDrawable(getPlayIcon());
        } else {
            holder.thumbImage.setImageDrawable(getPauseIcon());
        }
    }

    private Drawable getPlayIcon() {
        return SkinManager.getInstance().getTheme().getSoundPlayIcon();
    }

    private Drawable getPauseIcon() {
        return SkinManager.getInstance().getTheme().getSoundPauseIcon();
    }

    /**
     * Restarts from the stored fraction scaled to 0..10000, the same way play() does.
     */
    public void resumePlayback() {
        AudioController.getInstance().play(message.getMsgId(), audioPath, (int) (getProgress() * 10000), message.getUuid());
    }

    /**
     * Only the horizontal coordinate is tested against the bar's visible screen rectangle; the
     * vertical coordinate is not used.
     */
    public boolean isTouchOnSeekBar(float clickX, float clickY) {
        boolean isInArea = false;
        if (holder.soundSeekBar != null && holder.soundSeekBar.getLayoutParams() != null) {
            Rect seekButtonRect = new Rect();
            holder.soundSeekBar.getGlobalVisibleRect(seekButtonRect);
            if (clickX >= seekButtonRect.left && clickX <= seekButtonRect.right) {
                isInArea = true;
            }
        }
        return isInArea;
    }

    /**
     * Maps a screen x to a 0..1 fraction clamped to the bar. Example: bar at x 100 with width 400,
     * a click at 200 gives 0.25, and a click at 50 gives 0. The result is 0 when the bar has no
     * layout params.
     */
    public float getSeekFraction(float clickX) {
        float fraction = 0;
        if (holder.soundSeekBar != null && holder.soundSeekBar.getLayoutParams() != null) {
            int[] seekLocation = new int[2];
            holder.soundSeekBar.getLocationOnScreen(seekLocation);
            int seekLeft = seekLocation[0];
            int seekRight = seekLocation[0] + holder.soundSeekBar.getMeasuredWidth();
            if (clickX < seekLeft) {
                fraction = 0.f;
            } else if (clickX > seekRight) {
                fraction = 1.f;
            } else {
                fraction = (clickX - seekLeft) / holder.soundSeekBar.getMeasuredWidth();
            }
        }
        return fraction;
    }

    /**
     * Releases the player unless AudioManager reports it playing, then stores the tapped fraction
     * so the next play() starts from there.
     */
    public void seekTo(float clickX) {
        if (!AudioManager.getInstance().isPlaying()) {
            AudioController.getInstance().releasePlayer();
        }

        float fraction = getSeekFraction(clickX);
        showProgressOf(holder, fraction);
    }

}
