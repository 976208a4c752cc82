/*
 * Renders an audio message row. It reuses or builds the view holder and shows download or upload
 * progress until the file is local, then drives play, pause and seeking through the shared
 * AudioController. Play state and progress are not kept in the cell but in AudioPlayerManager,
 * keyed by message key and local path, so a recycled row rebuilds its icon and seek position from
 * there. Each row keeps one live AudioListener, stored as a tag on the thumb image and replaced on
 * every bind. Uploads are tracked in PendingMessageQueue.messageCells by message key, so progress
 * and completion reach whichever row currently shows the message.
 */
package com.dorlavo.im.chat.cells.bubble;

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
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.util.NetworkUtils;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.ChatScheduler;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.audio.AudioListener;
import com.dorlavo.im.chat.audio.AudioListenerAdapter;
import com.dorlavo.im.chat.audio.AudioManager;
import com.dorlavo.im.chat.audio.AudioPlayerManager;
import com.dorlavo.im.chat.audio.PlayState;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.cells.SoundMessageSeekBar;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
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
import java.util.TimeZone;

public abstract class AudioCell extends BaseRowCell implements UploadContract.UploadListener, RowBindable {
    /**
     * Path of the playable file. getLocalPath fills it on first use, and it is then reused while
     * it stays non-empty.
     */
    private String localPath;
    /**
     * Adapter supplied through bind(). startSend hands it to the upload cell and queue, and
     * onFinished falls back to it when the shared cell has none.
     */
    private MessageListAdapter adapter;
    /**
     * Holder of the view last built or reused in createView. The seek helpers and runWhenFileReady
     * read it, so createView must have run before they are called.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return this.holder;
    }

    /**
     * Builds the holder only for a fresh view; a recycled view carries its holder as its tag. The
     * bind steps then run in order. bindView sets icons and progress views and may start an upload
     * or download. bindSeekBar and bindPlayState restore the seek position from the shared state
     * store. refreshAudioCallback swaps in a listener for this message.
     */
    @Override
    public View createView(View view, ViewGroup parent) {
        if (view == null) {
            holder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View contentFrame = view.findViewById(R.id.llContentFrame);
            // The content frame may be absent from the layout, so it is cast only when found.
            if (contentFrame != null)
                holder.contentFrame = ((LinearLayout) contentFrame);
            holder.personalImage = ((CustomRoundImage) view.findViewById(R.id.ivPersonalChatImage));
            holder.progressBar = ((RoundProgressBar) view.findViewById(R.id.fileLoading));
            holder.deleteText = ((TextView) view.findViewById(R.id.title));
            holder.readText = ((TextView) view.findViewById(R.id.artist));
            holder.extraText = ((TextView) view.findViewById(R.id.duration));
            holder.soundSeekBar = ((SoundMessageSeekBar) view.findViewById(R.id.soundMessageProgressBar));
            holder.thumbImage = ((CustomRoundImage) view.findViewById(R.id.fileIcon));

            holder.setMenuView(view.findViewById(R.id.chatRowBubble));
            holder.bottomLayout = ((LinearLayout) view.findViewById(R.id.messageStatusLayout));
            holder.avatarImage = ((ImageView) view.findViewById(R.id.chatRowStatusIcon));
            holder.titleText = ((TextView) view.findViewById(R.id.chatRowTimeLabel));
            holder.messageText = ((TextView) view.findViewById(R.id.chatRowReadNumberLabel));
            holder.durationText = ((TextView) view.findViewById(R.id.tvForwardFrom));
            holder.comeFromText = ((TextView) view.findViewById(R.id.tvComeForm));
            holder.iconImage = ((ImageView) view.findViewById(R.id.ivSendStatusFailed));
            holder.selectBox = ((CheckBox) view.findViewById(R.id.selectorCheckbox));
            view.setTag(holder);
        } else {
            holder = ((ChatMessageViewHolder) view.getTag());
        }
        // When the file is reported available in cache but isFileExistsChecked says it is missing,
        // each download info returned for the message is broadcast to DownloadManager, wrapped in
        // its own single-item list.
        if ((canAutoDownload()) && (!FileUtils.isFileExistsChecked(message.getDisplayName()))) {
            for (DownloadManager.MultimediaMessageInfo info : DownloadInfoUtils.getDownloadInfo(message).asSet()) {
                DownloadManager.getInstance().broadcastMultimedia(message.getDisplayName(), Lists.newArrayList(new DownloadManager.MultimediaMessageInfo[]{info}));
            }
        }
        bindView(holder, view);

        bindSeekBar(holder);
        bindPlayState(holder);
        refreshAudioCallback(holder);

        bindPortrait(holder);

        setTagged(holder.getMenuView());
        return view;
    }

    /**
     * True when the message's file is already in the cache.
     */
    private boolean canAutoDownload() {
        return FileUtils.isFileAvailableInCache(this.message.getDisplayName());
    }

    /**
     * Replaces any listener left on this holder's thumb image with a fresh one bound to this
     * message and its path.
     */
    private void refreshAudioCallback(final ChatMessageViewHolder holder) {
        AudioListener audioCallback = getAudioCallback(holder);
        registerCallback(holder, audioCallback);
    }

    /**
     * The previous listener is stored as a tag under R.id.audio_callback on the thumb image. The
     * result is null when none was stored or the tag was cleared.
     */
    private AudioListener getAudioCallback(ChatMessageViewHolder holder) {
        Object object = holder.thumbImage.getTag(R.id.audio_callback);
        return (AudioListener) object;
    }

    /**
     * Switches the ring to its in-progress state with a cancel icon at once, then defers the load
     * until DownloadManager reports a network. While that deferral is pending, isDownloading
     * reports true through hasNetworkListener.
     */
    public void startDownload(final ChatMessageViewHolder holder) {
        holder.progressBar.setStartProgress(true);
        holder.progressBar.showCancelIcon();

        DownloadManager.getInstance().runWhenNetworkAvailable(this.message.getDisplayName(), new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().markNotDownloaded(AudioCell.this.message.getDisplayName());

                // Skips the load when the file is not marked saved but ChatImages already has it
                // cached. Otherwise it loads the file into the thumb image, using the ring as the
                // progress view.
                if ((!DownloadManager.getInstance().isSaved(AudioCell.this.message.getDisplayName())) &&
                        (ChatImages.isImageCached(AudioCell.this.message.getDisplayName())))
                    return;
                DownloadManager.getInstance().markNotDownloaded(AudioCell.this.message.getDisplayName());
                DownloadManager.getInstance().loadMultimedia(AudioCell.this.message.getDisplayName(), holder.thumbImage, holder.progressBar, AudioCell.this.message.getSubtypeFlag(), AudioCell.this.message.getServerTime(), AudioCell.this.message.getMsgKey(), ContentType.AUDIO_FILE);
            }
        });
    }

    /**
     * Reads the shared state store, so it reflects playback started from any row with the same
     * message key and path.
     */
    public boolean isPlaying() {
        return getPlayState() == PlayState.PLAYING;
    }

    /**
     * Shows elapsed/total as m:ss. Both values are seconds, turned into milliseconds and formatted
     * in UTC so no local offset is added. The total is the message badge, or 0 when absent.
     * Example: value 30 with a badge of 75 gives 0:30/1:15. A negative value leaves the text
     * unchanged.
     */
    private void showDuration(ChatMessageViewHolder holder, long value) {
        if (holder.extraText != null) {
            if (value >= 0L) {
                SimpleDateFormat format = new SimpleDateFormat("m:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String elapsed = format.format(Long.valueOf(1000L * value));
                String showTime = format.format(Integer.valueOf(1000 * this.message.getBadge().or(Integer.valueOf(0)).intValue()));
                holder.extraText.setText(elapsed + "/" + showTime);
            }
        }
    }

    /**
     * Stores the fraction first, because refreshProgress reads it back from the store to draw it.
     */
    private void updateProgress(ChatMessageViewHolder holder, float progress) {

        setPlayProgress(progress);
        refreshProgress(holder);
    }

    /**
     * Derives elapsed seconds by truncating progress times badge, e.g. 0.4 × 75 = 30. The seek bar
     * position uses a 0..10000 scale, so 0.4 gives 4000. Without a badge the duration text is
     * hidden and the bar is left as it is. Values whose elapsed seconds exceed the badge are not
     * drawn.
     */
    private void refreshProgress(ChatMessageViewHolder holder) {
        float progress = getPlayProgress();
        long elapsed = (int) (progress * this.message.getBadge().or(Integer.valueOf(0)).intValue());
        if (message.getBadge().isPresent()) {
            holder.extraText.setVisibility(View.VISIBLE);
            if (elapsed <= this.message.getBadge().or(Integer.valueOf(0)).intValue()) {
                showDuration(holder, elapsed);
                holder.soundSeekBar.setProgress((int) (progress * 10000));
            }
        } else {
            holder.extraText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The listener returns false, so touches fall through to the seek bar's own handling and the
     * user can drag it. bindPlayState uses this for any state other than STOP.
     */
    private void disableSeekTouch(final ChatMessageViewHolder holder) {
        holder.soundSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * The listener returns true and consumes every touch, so the seek bar ignores drags. It is
     * used when no file is local, when stopped, and after a stop event for this message.
     */
    private void enableSeekTouch(final ChatMessageViewHolder holder) {
        holder.soundSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The bar reports 0..10000. On release the value is divided by 10000 into the stored fraction,
     * e.g. 2500 becomes 0.25. The raw value goes to seekTo only while this message is playing, so
     * a paused row just remembers where play() should resume.
     */
    private void bindSeekBar(final ChatMessageViewHolder holder) {
        final String path = getLocalPath();

        // The bar's duration is the badge value, or 0 when the message has none.
        holder.soundSeekBar.setSoundDuration(this.message.getBadge().or(Integer.valueOf(0)).intValue());
        holder.soundSeekBar.setTrackingTouchCallback(new SoundMessageSeekBar.TrackingTouchListener() {
            @Override
            public void onStopTracking(int progress) {
                if (AudioCell.this.isPlaying()) {
                    AudioController.getInstance().seekTo(path, progress);
                }

                AudioCell.this.updateProgress(holder, progress / 10000.0F);
            }
        });
    }

    /**
     * Chooses touch handling from file presence and the stored state. With no local file, touches
     * are consumed. PLAYING, PAUSE or PREPARE let them through. STOP or no state consumes them,
     * and a missing state is set to STOP so later reads are non-null.
     */
    private void bindPlayState(ChatMessageViewHolder holder) {

        refreshProgress(holder);

        if ((!FileUtils.isFileAvailableInCache(this.message.getDisplayName())) &&
                ((this.message.getImageFile() == null) || (!this.message.getImageFile().exists()))) {
            enableSeekTouch(holder);
            refreshProgress(holder);
            return;
        }

        PlayState playState = getPlayState();
        if ((playState != null) && (playState != PlayState.STOP)) {
            disableSeekTouch(holder);
            refreshProgress(holder);
        } else {
            if (playState == null) {
                setPlayState(PlayState.STOP);
            }

            refreshProgress(holder);
            enableSeekTouch(holder);
        }
    }

    /**
     * Registers a listener that runs the task on each play state change reported for this cell's
     * path. It reads the holder field and its context when called, so a holder must already be
     * bound.
     */
    public void runWhenFileReady(final Runnable task) {
        AudioController.getInstance().addListener(new AudioListenerAdapter() {
            @Override
            public void onPlayStateChanged(String source, String currentSource, boolean playing) {
                String path = getLocalPath();

                if ((holder == null) || (holder.thumbImage == null)) {
                    return;
                }

                if (StringUtils.equalsIgnoreCaseNullSafe(source, path)) {
                    task.run();
                }
            }
        }, holder.thumbImage.getContext());
    }

    /**
     * Removes the old listener before adding the new one, so a recycled row does not keep an extra
     * listener for a message it no longer shows. The new listener is stored on the thumb image tag
     * for the next rebind to find. The path is captured once, when the listener is registered.
     */
    private void registerCallback(final ChatMessageViewHolder holder, AudioListener listener) {
        final String path = getLocalPath();

        if (listener != null) {
            AudioController.getInstance().removeListener(listener);
        }

        AudioListenerAdapter callback = new AudioListenerAdapter() {
            @Override
            public void onProgressUpdate(float progress, String source, String key) {
                String currentSource = AudioManager.getInstance().getCurrentSource();

                // Applies progress only when the event source equals this path exactly, the
                // AudioManager's current source matches this message key ignoring case, and the
                // value lies between 0 and 1. Events for another message sharing the file are
                // ignored.
                if ((source != null) &&
                        (source.equals(path)) && (StringUtils.equalsIgnoreCaseNullSafe(currentSource, AudioCell.this.message.getMsgKey())) && (progress >= 0.0F) && (progress <= 1.0F)) {
                    updateProgress(holder, progress);
                }
            }

            @Override
            public void onPlayStateChanged(String source, String currentSource, boolean playing) {
                if ((holder == null) || (holder.thumbImage == null)) {
                    return;
                }

                // A state change for this path ends playback for this row. If this message is the
                // controller's current name, the row is reset to the start.
                if (StringUtils.equalsIgnoreCaseNullSafe(source, path)) {
                    String currentName = AudioController.getInstance().getCurrentName().or("");
                    if (StringUtils.equalsIgnoreCaseNullSafe(AudioCell.this.message.getMsgKey(), currentName)) {
                        // PREPARE is skipped because play() fires state changes before
                        // play sets PLAYING. Without this check the row would reset at
                        // once.
                        if (AudioCell.this.getPlayState() != PlayState.PREPARE) {
                            AudioCell.this.setPlayState(PlayState.STOP);
                            AudioController.getInstance().removeListener(this);
                            holder.thumbImage.setImageDrawable(AudioCell.this.getPlayIcon());
                            AudioCell.this.message.setNeedsRefresh(true);

                            // Zeroing the stored progress makes the next play start from the
                            // beginning.
                            AudioCell.this.updateProgress(holder, 0.0F);
                            AudioCell.this.enableSeekTouch(holder);
                        }
                    } else {
                        AudioCell.this.setPlayState(PlayState.STOP);
                        AudioController.getInstance().removeListener(this);
                        holder.thumbImage.setTag(R.id.audio_callback, null);
                        holder.thumbImage.setImageDrawable(AudioCell.this.getPlayIcon());
                        AudioCell.this.message.setNeedsRefresh(true);
                    }
                }
            }

            @Override
            public void onSessionChanged(String source, String currentSource) {

                if ((holder == null) || (holder.thumbImage == null)) {
                    return;
                }

                // A session change for this message only pauses. Stored progress is kept, so
                // play() resumes from it.
                if (StringUtils.equalsIgnoreCaseNullSafe(source, path)) {
                    String currentName = AudioController.getInstance().getCurrentName().or("");
                    if (StringUtils.equalsIgnoreCaseNullSafe(AudioCell.this.message.getMsgKey(), currentName)) {
                        AudioCell.this.setPlayState(PlayState.PAUSE);
                        holder.thumbImage.setImageDrawable(AudioCell.this.getPlayIcon());
                    }
                }
            }

            @Override
            public void onPlayComplete(String s) {
                // Completion is matched on the controller's current path and name rather than the
                // argument. On a match the seek bar is opened to the user's touch.
                final String filePath = AudioController.getInstance().getCurrentPath();
                String currentName = AudioController.getInstance().getCurrentName().or("");
                if ((StringUtils.equalsIgnoreCaseNullSafe(filePath, AudioCell.this.getLocalPath())) && (StringUtils.equalsIgnoreCaseNullSafe(currentName, AudioCell.this.message.getMsgKey()))) {
                    disableSeekTouch(holder);
                }
            }
        };
        holder.thumbImage.setTag(R.id.audio_callback, callback);

        AudioController.getInstance().addListener(callback, holder.thumbImage.getContext());
    }

    /**
     * Does nothing until the file exists locally, either in the cache or as the message's own
     * file. A tap while PLAYING stores PAUSE, releases the player and clears the tag. Otherwise
     * playback starts at the stored fraction scaled to 0..10000, e.g. 0.25 starts at 2500.
     */
    public void play(ChatMessageViewHolder holder) {
        Drawable pauseIcon = getPauseIcon();
        Drawable playIcon = getPlayIcon();

        if ((FileUtils.isFileAvailableInCache(this.message.getDisplayName())) ||
                ((this.message.getImageFile() != null) && (this.message.getImageFile().exists()))) {
            String localPath = getLocalPath();
            Boolean playing = isPlaying();
            AudioListener audioCallback = getAudioCallback(holder);

            if ((playing != null) && (playing.booleanValue())) {
                holder.thumbImage.setTag(R.id.audio_callback, null);
                setPlayState(PlayState.PAUSE);
                AudioController.getInstance().releasePlayer();
                holder.thumbImage.setImageDrawable(playIcon);
                this.message.setNeedsRefresh(true);
            } else {
                registerCallback(holder, audioCallback);
                disableSeekTouch(holder);

                setPlayState(PlayState.PREPARE);
                AudioController.getInstance().play(this.message.getDisplayName(), localPath, (int) (getPlayProgress() * 10000f), message.getMsgKey());
                holder.thumbImage.setImageDrawable(pauseIcon);
                setPlayState(PlayState.PLAYING);

                // The current name is set after play returns. The listeners compare it with the
                // message key to decide whether an event belongs to this row.
                AudioController.getInstance().setCurrentName(message.getMsgKey());
            }
        }
    }

    /**
     * Cancels by display name and returns the ring to its idle download state.
     */
    public void cancelDownload(ChatMessageViewHolder holder) {
        DownloadManager.getInstance().cancelDownload(this.message.getDisplayName());
        holder.progressBar.setStartProgress(false);
        holder.progressBar.showDownloadIcon();

    }

    /**
     * True while the downloader reports a task status of 0 or more, or while startDownload is
     * still waiting for a network.
     */
    public boolean isDownloading() {
        return (ImageDownloader.getTaskStatus(this.message.getDisplayName()) > -1) || (DownloadManager.getInstance().hasNetworkListener(this.message.getDisplayName()));
    }

    /**
     * Shows the pause icon only in PLAYING and the play icon in every other state, including
     * PREPARE and PAUSE.
     */
    private void updatePlayIcon(ChatMessageViewHolder holder) {
        Boolean playing = isPlaying();

        if ((playing != null) && (playing.booleanValue())) {
            holder.thumbImage.setImageDrawable(getPauseIcon());
        } else {
            holder.thumbImage.setImageDrawable(getPlayIcon());
        }
    }

    private Drawable getReadIcon(View view) {
        return view.getContext().getResources().getDrawable(R.drawable.ml_chatting_read);
    }

    private int getTextColor() {
        return this.context.getResources().getColor(R.color.color_333333);
    }

    /**
     * Binds the shared visuals, then shows one of three file states. An attachment still sending
     * shows the ring and starts or rejoins its upload. A cached file shows the play or pause icon.
     * Otherwise the ring shows cancel while a download is under way and the download icon when
     * not.
     */
    protected void bindView(ChatMessageViewHolder holder, View view) {
        DownloadManager.getInstance().resetView(view);
        // A file counts as loaded when either its display name or the absolute path of the
        // message's own file is in the cache. Only files that are not loaded get a progress view
        // bound.
        boolean fileLoaded = (FileUtils.isFileAvailableInCache(this.message.getDisplayName())) || ((this.message.getImageFile() != null) && (FileUtils.isFileAvailableInCache(this.message.getImageFile().getAbsolutePath())));
        if (!fileLoaded) {
            DownloadManager.getInstance().bindProgressView(holder.thumbImage, holder.progressBar, this.message.getDisplayName());
        }
        holder.progressBar.setCircleProgressColor(holder.progressBar.getContext().getResources().getColor(R.color.common_main_theme));
        holder.progressBar.setCentreColor(getTextColor());
        holder.avatarImage.setImageDrawable(getReadIcon(view));
        holder.soundSeekBar.setProgressDrawable(getSeekProgressDrawable(view));
        holder.soundSeekBar.setThumb(getSeekThumb(view));

        setTextColors(new TextView[]{holder.deleteText});
        // The title falls back from the badge text to the media key, and the artist line to the
        // unknown-artist string.
        holder.deleteText.setText((CharSequence) this.message.getBadgeOptional().or(this.message.getMediaKey()));
        holder.readText.setText((CharSequence) this.message.getDescOptional().or(view.getContext().getString(R.string.unknown_artist)));

        bindHeaderViews(holder.durationText, holder.comeFromText);

        updatePlayIcon(holder);

        if (this.message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
            ViewMediaUtils.showViews(new View[]{holder.progressBar});
            ViewMediaUtils.hideViews(new View[]{holder.thumbImage});
            // Needs the message's own file, whose absolute path is the upload source.
            startSend(holder, this.message.getImageFile().getAbsolutePath(), UploadContract.UploadType.file);
            holder.progressBar.showCancelIcon();
        } else if ((FileUtils.isFileAvailableInCache(this.message.getDisplayName())) ||
                ((this.message.getImageFile() != null) && (FileUtils.isFileAvailableInCache(this.message.getImageFile().getAbsolutePath())))) {
            ViewMediaUtils.showViews(new View[]{holder.thumbImage});
            ViewMediaUtils.hideViews(new View[]{holder.progressBar});
            updatePlayIcon(holder);
        } else {
            ViewMediaUtils.showViews(new View[]{holder.progressBar});
            ViewMediaUtils.hideViews(new View[]{holder.thumbImage});

            if (isDownloading()) {
                holder.progressBar.setStartProgress(true);
                holder.progressBar.showCancelIcon();
            } else {
                holder.progressBar.setStartProgress(false);
                holder.progressBar.showDownloadIcon();
            }
        }

        // A FAILED status is copied into the upload status before bindStatus draws the row.
        if (this.message.getExtInfo() == MessageStatus.FAILED) {
            this.message.setUploadStatus(ChatMessage.UploadStatus.FAILED);
        }
        bindStatus(holder);

        autoDownloadIfNeeded(holder);
    }

    /**
     * Starts a download only when all of these hold: the policy allows audio for this subtype, and
     * the downloader has not recorded the file as not found. The content must also be an
     * AudioFileContent, the file must not be cached yet, and its size must be within the manager's
     * limit.
     */
    private void autoDownloadIfNeeded(ChatMessageViewHolder holder) {
        AutoDownloadManager manager = AutoDownloadManager.getInstance();
        if (!manager.isAutoDownloadAllowed(this.message.getSubtypeFlag(), ContentType.AUDIO_FILE)) {
            return;
        }
        if (ImageDownloader.isNotFound(this.message.getDisplayName())) {
            return;
        }
        // With no network only a toast is shown; the auto-download still goes ahead and startDownload
        // waits for the network.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(this.context, R.string.response_error_network);
        }


        if ((this.message.getContentState() instanceof AudioFileContent)) {
            boolean downloaded = (FileUtils.isFileAvailableInCache(this.message.getDisplayName())) ||
                    ((this.message.getImageFile() != null) && (FileUtils.isFileAvailableInCache(this.message.getImageFile().getAbsolutePath())));
            boolean withinLimit = manager.shouldAutoDownload(((AudioFileContent) this.message.getContentState()).getSize());

            if ((!downloaded) && (withinLimit)) {
                startDownload(holder);
            }
        }
    }

    private Drawable getSeekThumb(View view) {
        return view.getContext().getResources().getDrawable(R.drawable.from_sound_seekbar_thumb);
    }

    private Drawable getSeekProgressDrawable(View view) {
        return view.getContext().getResources().getDrawable(R.drawable.from_sound_progress_seekbar);
    }

    protected abstract int getLayoutId();

    /**
     * Called from onSendFailed after the message is marked FAILED and before the adapter
     * refreshes.
     */
    protected abstract void onUploadFailed();

    /**
     * Called from onFinished after the URL, name and SENDING status are stored and the status
     * check is scheduled, before the adapter refreshes.
     */
    protected abstract void onUploadSuccess();

    @Override
    public void bind(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Resolves the shared cell for this message key and prefers that cell's adapter. Nothing
     * happens while PendingMessageQueue.sendingFlags holds true for the key. A failure goes to
     * onSendFailed. A success is applied only when a holder is registered, the task path matches
     * the message file ignoring case, and a URL resolves from the response data.
     */
    @Override
    public void onFinished(UploadTask task, boolean success, DataMessage result, Exception e) {
        final CellReferences cell = getCell();

        ChatMessageViewHolder holder = cell.getViewHolder();
        MessageListAdapter adapter = cell.getAdapter();
        if (adapter == null) {
            adapter = this.adapter;
        }

        Boolean sendingFlag = PendingMessageQueue.sendingFlags.get(this.message.getMsgKey());
        if ((sendingFlag == null) || (!sendingFlag.booleanValue())) {
            if (!success) {
                onSendFailed(task, adapter);
            } else if ((holder != null) && (StringUtils.equalsIgnoreCaseNullSafe(this.message.getImageFile().getAbsolutePath(), task.getPath()))) {
                String url = NetUtils.resolveUrl(result.getData(), this.message.getTitleText());
                if (url != null) {
                    this.message.setFileUrl(url);
                    this.message.setFileName(result.getName());
                    this.message.setMessageStatus(MessageStatus.SENDING);
                    this.message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
                    ChatScheduler.scheduleSendStatusCheck(this.message);
                    onUploadSuccess();

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Forwards progress only for file uploads whose ring is visible and whose task path matches
     * the message file. The value is also recorded on the shared cell as a string.
     */
    @Override
    public void onProgress(UploadTask task, int position, int size) {
        final CellReferences cell = getCell();
        ChatMessageViewHolder holder = cell.getViewHolder();

        if ((task.getType() == UploadContract.UploadType.file) && ((holder != null) && (holder.progressBar != null) && (holder.progressBar.getVisibility() == View.VISIBLE)) && (
                (StringUtils.equalsIgnoreCaseNullSafe(this.message.getImageFile().getAbsolutePath(), task.getPath())))) {
            holder.progressBar.setProgress(position);
            cell.setProgress(String.valueOf(position));
        }
    }

    /**
     * Looks the cell up by message key and creates it when absent. With no message or key, the new
     * cell is returned without being stored, so later lookups will not find it.
     */
    private CellReferences getCell() {
        CellReferences cell = null;
        if ((this.message != null) && (this.message.getMsgKey() != null)) {
            cell = PendingMessageQueue.messageCells.get(this.message.getMsgKey());
        }

        if (cell == null) {
            cell = new CellReferences();
            if ((this.message != null) && (this.message.getMsgKey() != null)) {
                PendingMessageQueue.messageCells.put(this.message.getMsgKey(), cell);
            }
        }
        return cell;
    }

    /**
     * Returns early when the task, message or adapter is missing. Putting null for the key makes
     * startSend find no cell on the next bind, so a retry builds and enqueues a fresh upload task.
     */
    private void onSendFailed(UploadTask task, MessageListAdapter adapter) {
        if ((task == null) || (this.message == null) || (adapter == null)) {
            return;
        }
        this.message.setMessageStatus(MessageStatus.FAILED);
        this.message.setUploadStatus(ChatMessage.UploadStatus.FAILED);
        onUploadFailed();
        adapter.notifyDataSetChanged();


        PendingMessageQueue.messageCells.put(this.message.getMsgKey(), null);
    }

    /**
     * Keeps one upload per message key. The first bind creates the cell and a ChunkUploader with
     * the path, the type, the server time as message id, the media key as file name and the title
     * text as cache suffix, then enqueues it. Later binds only point the existing cell at the new
     * holder and adapter and refresh the task's path, type, name and listener. A recycled row
     * therefore keeps receiving progress without a second upload.
     */
    protected void startSend(ChatMessageViewHolder holder, String path, UploadContract.UploadType type) {
        if ((PendingMessageQueue.messageCells == null) || (this.message == null) || (this.message.getMsgKey() == null)) {
            return;
        }

        if (PendingMessageQueue.messageCells.get(this.message.getMsgKey()) == null) {
            CellReferences cell = new CellReferences();
            if ((this.message != null) && (this.message.getMsgKey() != null)) {
                PendingMessageQueue.messageCells.put(this.message.getMsgKey(), cell);
            }
            cell.setViewHolder(holder);
            cell.setAdapter(this.adapter);
            cell.setProgress(String.valueOf(0));
            UploadTask task = new ChunkUploader();
            task.setPath(path);
            task.setType(type);
            task.setMessageId(this.message.getServerTime());
            task.setFileName(this.message.getMediaKey());
            task.setCacheSuffix(this.message.getTitleText());
            task.setListener(this);
            cell.setUploadTask(task);

            this.adapter.getTaskQueue().enqueue(task);

        } else {
            CellReferences cell = getCell();

            cell.setViewHolder(holder);
            cell.setAdapter(this.adapter);
            UploadTask task = cell.getUploadTask();
            if (task != null) {
                task.setPath(path);
                task.setType(type);
                task.setFileName(this.message.getMediaKey());
                task.setListener(this);
            }
        }

        bindStatus(holder);
    }

    /**
     * Prefers the message's own file when it exists on disk, otherwise the downloader's local path
     * for the display name. An empty result is looked up again on the next call.
     */
    private String getLocalPath() {
        if (StringUtils.isEmpty(this.localPath)) {
            if ((this.message.getImageFile() != null) && (this.message.getImageFile().exists())) {
                this.localPath = this.message.getImageFile().getAbsolutePath();
            } else {
                this.localPath = ImageDownloader.getLocalPath(this.message.getDisplayName());
            }
        }
        return this.localPath;
    }

    /**
     * All play state and progress live in this store, keyed by message key plus local path.
     */
    private AudioPlayerManager getAudioStateStore() {
        return AudioPlayerManager.getInstance();
    }

    private PlayState getPlayState() {
        return getAudioStateStore().getState(this.message.getMsgKey(), getLocalPath());
    }

    private void setPlayState(PlayState state) {
        getAudioStateStore().setState(this.message.getMsgKey(), getLocalPath(), state);
    }

    private float getPlayProgress() {
        return getAudioStateStore().getProgress(this.message.getMsgKey(), getLocalPath());
    }

    private void setPlayProgress(float progress) {
        getAudioStateStore().setProgress(this.message.getMsgKey(), getLocalPath(), progress);
    }

    private Drawable getPlayIcon() {
        return SkinManager.getInstance().getTheme().getSoundPlayIcon();
    }

    private Drawable getPauseIcon() {
        return SkinManager.getInstance().getTheme().getSoundPauseIcon();
    }

    /**
     * Reads the localPath field directly rather than through getLocalPath, so an earlier call must
     * have filled it. createView does this through its bind steps.
     */
    public void replay() {
        AudioController.getInstance().play(this.message.getDisplayName(), this.localPath, (int) (getPlayProgress() * 10000f), this.message.getMsgKey());
    }

    /**
     * Only the x coordinate is tested against the bar's visible on-screen rectangle; y is not
     * compared. Returns false when the bar or its layout params are missing.
     */
    public boolean isTouchOnSeekBar(float x, float y) {
        boolean result = false;

        if (this.holder.soundSeekBar != null && this.holder.soundSeekBar.getLayoutParams() != null) {
            Rect bounds = new Rect();
            this.holder.soundSeekBar.getGlobalVisibleRect(bounds);
            if (x>=bounds.left&&x<=bounds.right) {
                result = true;
            }
        }

        return result;
    }

    /**
     * When the AudioManager is not playing, the player is released first. The fraction then
     * updates only the stored progress and the bar, so the next play starts from there.
     */
    public void onSeek(float x) {
        if (!AudioManager.getInstance().isPlaying()) {
            AudioController.getInstance().releasePlayer();
        }

        float progress = seekFraction(x);

        updateProgress(this.holder, progress);
    }

    // Maps a screen x coordinate to a 0..1 position along the seek bar.
    public float seekFraction(float x) {
        // Example: a bar at screen x 100 with a measured width of 400 maps x 200 to 0.25, x 50 to
        // 0 and x 600 to 1. Returns 0 when the bar or its layout params are missing.
        float progress = 0F;

        if (this.holder.soundSeekBar != null && this.holder.soundSeekBar.getLayoutParams() != null) {
            int[] location = new int[2];
            this.holder.soundSeekBar.getLocationOnScreen(location);
            int left = location[0];
            int right = left + this.holder.soundSeekBar.getMeasuredWidth();
            if (x < left) {
                progress = 0F;
            } else if (x>right) {
                progress = 1F;
            } else {
                progress = (x-left)/this.holder.soundSeekBar.getMeasuredWidth();
            }
        }
        return progress;
    }
}
