/*
 * Draws one voice-message bubble in a chat row: a play icon, a loading spinner, a progress bar and
 * a time label, driven by an AudioState held in playState. Callers bind it with setTargetMessage
 * plus setAudioSource, setAudioFile or showProgressWithMessage. These resolve a remote URL to a
 * cached local path through DownloadManager and pick a state in refreshPlayState; reset() then
 * redraws from that state. Taps reach onClick, which starts, shares or cancels a download, pauses,
 * or plays through showMessageWithFlag. Download and player callbacks update this view and,
 * through the shared AudioPlaylist's ready items, other rows with the same URL. A finished clip
 * may chain to the next voice message, and player-end events are posted through uiHandler.
 */
package com.dorlavo.im.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.audio.AudioManager;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.audio.AudioSource;
import com.dorlavo.im.chat.cells.ChatMessageStatusView;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.session.AudioTrackPrefs;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.PlayViewHolder;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.audio.AudioState;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The lint warning is silenced because uiHandler is an anonymous Handler subclass, which keeps an
 * implicit reference to this view.
 */
@SuppressLint("HandlerLeak")
public class SoundDisplayView extends BaseAodioPlayView implements View.OnClickListener {
    /**
     * These are public so row binders can fill them. senderNameLayout and ownerText are looked up
     * only for the left layout and stay null with the right one.
     */
    public LinearLayout senderNameLayout;
    public TextView senderNameView;//对方的名字
    public CustomRoundImage personalChatImage;//我的头像
    public ChatMessageStatusView statusView;//发送状态的图标

    public TextView ownerText;//群主

    /**
     * This is static, so one value is shared by every instance. It holds the local file a tap or
     * playNextIfNeeded is waiting on. setDownloadSuccess plays only when it equals that view's
     * filePath, and showMessageWithFlag clears it once playback starts.
     */
    private static String pendingPlayFile = null;
    private Context context;
    private View bubbleView;
    private TextView forwardFromView;
    private View audioContentView;
    private ImageView playIcon;
    private TextView timeText;
    private SoundProgressBarView progressBar;
    private ImageView loadingIcon;
    /**
     * showMessage, showMessageWithFlag and startPlayOrDownload read this without a null check, so
     * setTargetMessage must run before them.
     */
    private ChatMessage targetMessage;
    private long roomId;
    /**
     * When the source is an http URL, this is the cache path that setFilePath gets from
     * DownloadManager for remoteUrl.
     */
    private String filePath;// 本地文件名
    private String audioUuid;// 语音的uuid
    private String remoteUrl;// 语音下载所需URL
    /**
     * Both durations are in seconds and are set to the same value by the binding methods. The
     * value -1 left by resetState means unknown.
     */
    private int messageDuration;// 音频内在的时长(用于在信息尚未获得时显示)
    private AudioState playState = AudioState.None;// 当前语音的状态
    private int audioDuration = -1;// 音频的时长, 单位: s
    private boolean isLeftLayout;


    private int downloadProgress = -1;
    /**
     * The shared flag on this task decides what a tap does while the view is in the IsDownloading
     * state.
     */
    private DownloadTask downloadTask;
    private int bubbleBackgroundRes = 0;
    private int downloadRetryCount = 0;
    private int playRetryCount = 0;
    private String noneStatusText = "";
    private boolean layoutDone = false;
    private boolean needsAutoPlay = false;
    /**
     * This is true after the user pauses with a tap, and false after a play tap or a player-end
     * message. While it is true, refreshPlayState keeps the progress and reset() keeps the elapsed
     * time label.
     */
    private boolean isUserPaused = false;
    /**
     * This is true while a download waits in runWhenNetworkAvailable. showProgressWithMessage
     * treats it like a running task.
     */
    private boolean isDownloadingInBackground = false;

    private boolean isPreparing = false;
    /**
     * Progress is kept in ten-thousandths of the clip, so a fraction of 0.25 is 2500.
     */
    private int maxProgress = 10000;
    private int playProgress = 0;
    private int lastProgress = 0;
    private boolean isSeeking = false;

    // 是否是会话页面的Item调用@SoundDisplayView
    private Boolean incoming = null;

    /**
     * The default background is set before readAttributes so the attribute can fall back to it.
     * readAttributes must also run before initViews, because isLeftLayout chooses which layout
     * gets inflated.
     */
    public SoundDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bubbleBackgroundRes = R.drawable.chat_item_to_normal;
        setClickable(true);
        readAttributes(attrs);
        initViews();
    }

    private void initViews() {
        // isLeftLayout defaults to true when the attribute is absent.
        int resId = isLeftLayout ? R.layout.sound_display_left_view : R.layout.sound_display_view;
        inflate(context, resId, this);

        bubbleView = findViewById(R.id.chatRowBubble);
        forwardFromView = (TextView) findViewById(R.id.tvForwardFrom);
        audioContentView = findViewById(R.id.audioContent);
        playIcon = (ImageView) findViewById(R.id.ivMessagePlay);
        timeText = (TextView) findViewById(R.id.tvMessageTime);
        loadingIcon = (ImageView) findViewById(R.id.audioLoading);
        progressBar = (SoundProgressBarView) findViewById(R.id.chatRowMark);

        if (isLeftLayout) {
            senderNameLayout = (LinearLayout) findViewById(R.id.llSenderName);
            ownerText = (TextView) findViewById(R.id.tvIsOwer);
        }

        senderNameView = (TextView) findViewById(R.id.senderName);
        personalChatImage = findViewById(R.id.ivPersonalChatImage);
        statusView = (ChatMessageStatusView) findViewById(R.id.statusView);

        // The click listener goes on the audio content, not the whole view, so only taps there
        // reach onClick; enablePlay and disablePlay toggle it.
        bubbleView.setBackgroundResource(bubbleBackgroundRes);
        audioContentView.setOnClickListener(this);
    }

    private void readAttributes(AttributeSet attrs) {
        // Index 1 of the styleable is the bubble background resource and index 0 is the
        // left-layout flag. recycle() hands the TypedArray back once both are read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppAttrs.SearchBarStyleable.ShanliaoRecordPlayView);
        bubbleBackgroundRes = a.getResourceId(1, bubbleBackgroundRes);
        isLeftLayout = a.getBoolean(0, true);
        a.recycle();
    }

    /** Inline playback on: taps on the audio content play it again. */
    public void enablePlay() {
        if (audioContentView != null) {
            audioContentView.setOnClickListener(this);
        }
    }

    /** Inline playback off: taps on the audio content no longer reach this view. */
    public void disablePlay() {
        if (audioContentView != null) {
            audioContentView.setOnClickListener(null);
        }
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * roomId is passed to every DownloadManager.loadAudio call made from this view.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * progress is on the 0..maxProgress scale. An offset worth 50 ms of the clip is added before
     * drawing. For a 10 s clip, 50 / 10000 * 10000 gives 50, so a progress of 5000 draws as 5050.
     * The time shown is 5050 * 10 / 10000, which is 5 after integer division, and displays as
     * "0:05".
     */
    public void setProgressChange(int progress) {
        if (progressBar != null) {
            updatePlayIcon();

            // 按音频时长折算出一小段额外进度，叠加在当前进度上
            int offset = (int) (50.0F / (audioDuration * 1000) * 10000.0F);
            // The clamp keeps the drawn value at or below 10000 when the offset pushes past the
            // end.
            int tempProgress = Math.min(maxProgress, offset + progress);

            Logger.logWithTag("setProgressChange audioDuration = " + audioDuration
                    + ", tempProgress = " + tempProgress + "， progress = " + progress);
            progressBar.setProgress(tempProgress);
            setTimeToText(tempProgress * audioDuration / maxProgress);
        }
    }

    /**
     * A negative duration, such as the -1 for unknown, leaves the label unchanged. A new formatter
     * is built on each call.
     */
    private void setTimeToText(long duration) {
        if (timeText != null && duration >= 0) {
            SimpleDateFormat sq = new SimpleDateFormat("m:ss", Locale.getDefault());
            sq.setTimeZone(TimeZone.getTimeZone("UTC"));
            // duration is in seconds, so it is scaled to milliseconds for the formatter; with the
            // "m:ss" pattern only minutes and seconds appear, so 75 shows as "1:15". The formatter
            // uses UTC, so the device's time zone offset does not shift the minutes.
            String time = sq.format(duration * 1000);
            timeText.setText(time);
        }
    }

    /**
     * Everything is reset to unknown: -1 for the durations and progress, null for the path, URL
     * and id. isUserPaused, downloadTask and targetMessage are left alone. Binding methods call
     * this first and then set the path, id and durations.
     */
    public void resetState() {
        playState = AudioState.None;
        audioDuration = -1;
        downloadProgress = -1;
        playProgress = -1;
        messageDuration = -1;
        remoteUrl = null;
        filePath = null;
        audioUuid = null;
        noneStatusText = "";
        if (playIcon != null && loadingIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * This runs on uiHandler message 1 from onPlayComplete. It records this clip as the
     * controller's current path and name, registers for callbacks and redraws as playing.
     */
    private void startPlayback() {
        AudioController.getInstance().setCurrentName(audioUuid);
        AudioController.getInstance().setCurrentPath(filePath);
        AudioController.getInstance().addListener(this, context);
        playState = AudioState.IsPlaying;
        reset();
    }

    public void resetPlayUi() {
        refreshPlayState(false);
    }

    /**
     * The base state comes from whether the local file exists, then whether a remote URL is known,
     * otherwise None. With checkPlayback, a rebound row that matches the controller's current path
     * and name while the manager is active and not paused becomes IsPlaying and re-registers its
     * listener. Any other row has its progress cleared. Without checkPlayback, progress is cleared
     * only when the user has not paused.
     */
    public void refreshPlayState(boolean checkPlayback) {
        if (isFileReady()) {
            playState = AudioState.ReadyForPlay;
        } else if (remoteUrl != null) {
            playState = AudioState.ReadyForDownloading;
        } else {
            playState = AudioState.None;
        }
        if (checkPlayback) {
            if (AudioManager.getInstance().isActive()) {
                // getCurrentName() falls back to an empty string through or(""), so a missing name
                // never matches a non-empty audioUuid.
                if (AudioController.getInstance().getCurrentPath() == null ||
                        !AudioController.getInstance().getCurrentPath().equals(filePath) ||
                        !AudioController.getInstance().getCurrentName().or("").equals(audioUuid)) {
                    resetProgress();
                } else if (!AudioManager.getInstance().isPaused()) {
                    playState = AudioState.IsPlaying;
                    AudioController.getInstance().addListener(this, context);
                }
            } else {
                resetProgress();
            }
        } else {
            if (!isUserPaused && AudioController.getInstance().getCurrentSource() != null &&
                    AudioController.getInstance().getCurrentSource().equals(audioUuid)) {
                resetProgress();
            }
            if (!isUserPaused && AudioController.getInstance().getCurrentPath() == null) {
                resetProgress();
            }
            // Even with checkPlayback off, a clip with less than about one second left is put back
            // to the start.
            maybeStopNearEnd(true);
        }
        reset();
    }

    public TextView getTvForwardFrom() {
        return forwardFromView;
    }


    /**
     * The holder belongs to the next message. Its source is registered in the playlist first. An
     * http URL that is not cached is downloaded now, or once the network returns, but only if
     * SystemUtils allows auto-loading for this view's targetMessage subtype, not the holder's
     * message. Every other case only sets needsAutoPlay.
     */
    private void startPlayOrDownload(final String audioUrl, final PlayViewHolder holder) {
        if (!StringUtils.isEmpty(audioUrl) && holder != null && holder.playView != null) {
            getPlaylist().setCurrentSource(
                    new AudioSource(holder.message.getMsgKey(), audioUrl));
            if (audioUrl.startsWith("http") &&
                    !AudioController.getInstance().fileExists(
                            DownloadManager.getInstance().getFilePath(audioUrl)) &&
                    SystemUtils.shouldAutoLoadSound(targetMessage.getSubtypeFlag())) {
                if (!NetworkUtils.isNetworkConnected()) {
                    // Offline, the load is deferred, and isDownloadingInBackground stays true
                    // until the runnable runs.
                    DownloadManager.getInstance().runWhenNetworkAvailable(audioUrl, new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager.getInstance().loadAudio(audioUrl, holder.playView, false, roomId);
                            isDownloadingInBackground = false;
                        }
                    });
                    isDownloadingInBackground = true;
                } else {
                    DownloadManager.getInstance().loadAudio(audioUrl, holder.playView, false, roomId);
                }
            } else {
                needsAutoPlay = true;
            }
        }

    }

    @Override
    public void onProgressUpdate(float progress, String playable, String messageId) {
        // Both the file path and the message id must match, so progress from another clip is never
        // drawn here.
        if (playable != null && playable.equals(filePath) && messageId != null && messageId.equals(audioUuid)) {
            if (progress >= 0.0F && progress <= 1.0F) {
                // For example, a progress of 0.37 becomes 3700.
                playProgress = (int) (progress * maxProgress);// 万分位
                setProgressChange(playProgress);
            }
        }
    }

    /**
     * started is true for a user-started play. The playlist's muted flag is set to the inverse of
     * targetMessage.isPinned(), and looping is set to whether the manager is active;
     * playNextIfNeeded reads both. showMessage marks the message listened before the next voice
     * message is looked up.
     */
    @Override
    public void showMessageWithFlag(String url, String msgKey, boolean started) {
        ChatMessage validMessage = null;
        getPlaylist().clearCurrentSource();
        getPlaylist().setMuted(!targetMessage.isPinned());
        getPlaylist().setLooping(AudioManager.getInstance().isActive());
        showMessage(url, msgKey);
        validMessage = findNextAudioMessage(audioUuid);// 查找下一条语音
        // Before this clip plays, the next message's file is fetched so it can follow without a
        // wait.
        if (playState == AudioState.ReadyForPlay && started) {// 播放刚启动时，为下一条开启播放器
            if (validMessage != null) {
                String key = validMessage.getRemoteUrl();
                String messageId = validMessage.getMsgKey();
                PlayViewHolder holder = getPlaylist().getReadyItems().get(messageId);
                startPlayOrDownload(key, holder);
            }
            playState = AudioState.IsPlaying;
            pendingPlayFile = null;
            AudioController.getInstance().addListener(this, context);
            // playProgress is passed so a clip released by a pause resumes where it stopped.
            AudioController.getInstance().play(url, filePath, playProgress, audioUuid);
            if (msgKey != null && msgKey.equals(audioUuid)) {
                reset();
            }
        }
        // When not user-started, the ready item for msgKey is played only if its stored bubble
        // state is ReadyForPlay, and the next message is prepared in either case.
        if (!started && getPlaylist().containsReadyItem(msgKey) && validMessage != null) {
            if (getPlaylist().getReadyItems().get(msgKey).bubble == AudioState.ReadyForPlay) {
                AudioController.getInstance().play(url, DownloadManager.getInstance().getFilePath(url), audioUuid);
            }
            String key = validMessage.getRemoteUrl();
            String messageId = validMessage.getMsgKey();
            PlayViewHolder holder = getPlaylist().getReadyItems().get(messageId);
            startPlayOrDownload(key, holder);
        }
    }

    public void stopPlayer() {
        AudioController.getInstance().finishRecording();
        resetPlayUi();
    }

    /**
     * resetState must come first, because setFilePath fills only remoteUrl for URLs and relies on
     * it already being null for local paths. refreshPlayState(true) then detects whether this clip
     * is the one currently playing.
     */
    public void setAudioSource(String path, int duration, String id) {
        resetState();
        setFilePath(path);
        setAudioUuid(id);
        messageDuration = duration;
        audioDuration = duration;
        refreshPlayState(true);
    }

    private void setFilePath(String path) {
        // A null or empty path takes the local branch, so filePath becomes that value and
        // remoteUrl stays as resetState left it.
        if (!StringUtils.isEmpty(path) && path.startsWith("http")) {// 所提供的是一个URL
            remoteUrl = path;// 记录URL
            filePath = DownloadManager.getInstance().getFilePath(path);// 本地的文件地址
        } else {
            filePath = path;// 本地文件
        }
    }

    public void setAudioUuid(String uuid) {
        audioUuid = uuid;
    }

    /**
     * The uuid and duration are kept across resetState, so only the path changes, for example when
     * a cached file replaces a URL.
     */
    @Override
    public void setAudioFile(String path) {
        String id = audioUuid;
        int duration = messageDuration;
        resetState();
        setAudioUuid(id);
        messageDuration = duration;
        audioDuration = duration;
        setFilePath(path);
        refreshPlayState(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This drops any deferred network-wait download registered under remoteUrl once the row
        // leaves the window.
        DownloadManager.getInstance().removeNetworkListener(remoteUrl);
    }

    @Override
    public void showProgressWithMessage(String path, int duration, String messageId) {
        resetState();
        setFilePath(path);
        setAudioUuid(messageId);
        messageDuration = duration;
        audioDuration = duration;
        refreshPlayState(true);
        // A non-null task, or a download already waiting for the network, puts the view in
        // IsDownloading with the spinner showing.
        downloadTask = DownloadManager.getInstance().loadAudioSimple(path, this);
        if (downloadTask != null || isDownloadingInBackground) {
            playState = AudioState.IsDownloading;
            reset();
        }
    }

    @Override
    public void showProgress(String url, int progress) {
        // The URL comparison ignores case. Progress for any other URL is passed to the rows in the
        // playlist that use it.
        if (StringUtils.equalsIgnoreCaseNullSafe(url, remoteUrl)) {
            downloadProgress = progress;
            playState = AudioState.IsDownloading;
            showLoading();
        } else {
            setStateForPath(url, AudioState.IsDownloading, true);
        }
    }

    /**
     * This is created on first use and reused, so repeated showLoading calls restart one animator
     * instead of stacking new ones.
     */
    ValueAnimator loadingAnimator;

    public void showLoading() {
        if (playIcon != null && loadingIcon != null) {
            // INVISIBLE, not GONE, keeps the play icon's space so the bubble does not change width
            // while loading.
            playIcon.setVisibility(View.INVISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            //动画
            startLoadingRotation();
        }
    }

    private void hideLoading() {
        if (playIcon != null && loadingIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.GONE);
            //停止动画
            stopLoadingRotation();
        }
    }

    /**
     * Messages are walked in playlist order. Before the key is matched, and for messages whose
     * isPinned() is true after it, only keys are compared. The first later message with isPinned()
     * false is returned. For [A, B pinned, C] and key A the result is C. The result is null when
     * the key is absent or nothing qualifies, and the key match ignores case.
     */
    private ChatMessage findNextAudioMessage(String msgKey) {
        List<ChatMessage> allMessage = getPlaylist().getMessages();
        ChatMessage chatMessage = null;
        if (allMessage.size() > 0) {
            boolean found = false;
            for (int i = 0; i < allMessage.size(); i++) {
                if (!found || allMessage.get(i).isPinned()) {
                    // 消息已被阅读 / 找到下一条语音
                    if (StringUtils.equalsIgnoreCaseNullSafe(msgKey, allMessage.get(i).getMsgKey())) {
                        found = true;
                    }
                } else {
                    chatMessage = allMessage.get(i);
                    break;
                }
            }
        }
        return chatMessage;
    }

    public void setNoneStatus(String statusText) {
        resetState();
        noneStatusText = statusText;
        refreshPlayState(true);
    }

    public boolean isFileReady() {
        return AudioController.getInstance().fileExists(filePath);
    }

    /**
     * The result is -1 while the duration is unknown, and setTimeToText ignores -1, so the label
     * keeps its last text.
     */
    private int getAudioDurationText() {
        if (audioDuration != -1) {
            return audioDuration;
        }
        return -1;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    /**
     * This is the single redraw from playState. It returns early if the inflated views are
     * missing. It reapplies the stored background and shows the status icon, which only the None
     * state hides again.
     */
    @Override
    public void reset() {
        resetAnimateIcon();
        if (bubbleView == null || playIcon == null || timeText == null || progressBar == null) {
            return;
        }
        bubbleView.setBackgroundResource(bubbleBackgroundRes);
        ViewMediaUtils.showViews(new View[]{statusView});
        switch (playState) {
            default:
                break;
            case FailDownloading:
                stopPlayAnimation();
                resetProgress();
                break;
            case ReadyForDownloading:
                stopPlayAnimation();
                updateTimeColor();
                // A known length is shown while the file is not yet downloaded. Without one, the
                // whole view is hidden.
                if (messageDuration > 0) {
                    setTimeToText(messageDuration);
                    setVisibility(View.VISIBLE);
                } else {
                    resetProgress();
                    setVisibility(View.GONE);
                }
                break;
            case IsDownloading:
                stopPlayAnimation();
                resetProgress();
                showLoading();
                break;
            case IsPlaying:
            case IsRecording:
                startPlayAnimation();
                timeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                updateTimeColor();
                break;
            case ReadyForPlay:
                stopPlayAnimation();
                timeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                // A user-paused clip keeps the elapsed time that seekToFraction wrote, instead of
                // showing the full length.
                if (!isUserPaused) {
                    setTimeToText(getAudioDurationText());
                }
                updateTimeColor();
                break;
            case None:
                stopPlayAnimation();
                timeText.setGravity(Gravity.CENTER);
                // The None state shows the invalid-message string centred, in place of a time.
                timeText.setText(getResources().getString(R.string.sound_message_invalid));
                updateTimeColor();
                ViewMediaUtils.hideViews(new View[]{statusView});
                break;
        }
        // Gravity and visibility may have changed, so a new layout pass is requested.
        requestLayout();
    }

    private void updateTimeColor() {
        ChatItemType type;
        // A null incoming flag is treated as outgoing, so outgoing bubble colours are used.
        if (incoming != null && incoming.booleanValue()) {
            type = ChatItemType.MESSAGE_FROM;
        } else {
            type = ChatItemType.MESSAGE_TO;
        }
        int timeTextColor = SkinManager.getInstance().getBubbleTextColor(type);
        timeText.setTextColor(timeTextColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout applies the current state once. layoutDone is never cleared, so later
        // layouts skip this.
        if (!layoutDone) {
            layoutDone = true;
            reset();
        }
    }

    private void startPlayAnimation() {
        updatePlayIcon();
        final Drawable bg = playIcon.getDrawable();
        // Only an AnimationDrawable is animated; any other drawable is left as a still image.
        if (bg instanceof AnimationDrawable) {
            ((AnimationDrawable) bg).start();
        }
    }

    protected void stopPlayAnimation() {
        if (playIcon != null) {
            Drawable bg = playIcon.getDrawable();
            if (bg instanceof AnimationDrawable) {
                ((AnimationDrawable) bg).stop();
            }
            // After stopping, the icon is swapped back to its idle or paused image.
            resetAnimateIcon();
        }
    }

    private void maybeStopNearEnd(boolean flag) {
        // Threshold is one second's worth of progress: with maxProgress 10000 and a 20 s message
        // it is 500. messageDuration of 0 gives a threshold of 0, and -1 (the value set by
        // resetState) gives a negative threshold; in both cases the check never fires.
        int threshold = messageDuration != 0 ? maxProgress / messageDuration : 0;
        // For the 20 s example, a playProgress of 9600 leaves 400, which is below 500, so the bar
        // and time go back to the start.
        if (flag && (maxProgress - playProgress) < threshold) {
            resetProgress();
        }
    }

    private void resetProgress() {
        stopAnimateAndReset(false);
    }

    /**
     * finished true skips the resume seek in setStopSoundAnimateResBgId. The bar goes to 0 and the
     * label shows the full length, or stays unchanged when the length is -1.
     */
    private void stopAnimateAndReset(boolean finished) {
        setStopSoundAnimateResBgId(finished);
        playProgress = 0;
        progressBar.setProgress(playProgress);
        setTimeToText(audioDuration);
    }

    @Override
    public void onPlayProgressInt(String playFile, int pro) {

    }

    /**
     * The result is never null: an unset flag reads as false.
     */
    public Boolean isIncoming() {
        return incoming != null && incoming.booleanValue();
    }

    /**
     * Margins and bar direction depend on this flag, so both are reapplied on every change.
     */
    public void setIncoming(Boolean incoming) {
        this.incoming = incoming;
        applyMargins();
        applyProgressDirection();
    }

    private void applyMargins() {
        if (audioContentView != null) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) audioContentView.getLayoutParams();
            boolean isIncoming = incoming != null && incoming.booleanValue();
            // Both branches give 5 dp, so each side gets 5 dp whatever the direction.
            layoutParams.leftMargin = isIncoming ? ViewMediaUtils.dpToPx(5) : ViewMediaUtils.dpToPx(5);
            layoutParams.rightMargin = isIncoming ? ViewMediaUtils.dpToPx(5) : ViewMediaUtils.dpToPx(5);
            audioContentView.setLayoutParams(layoutParams);
        }
    }

    private void applyProgressDirection() {
        if (progressBar != null) {
            boolean isIncoming = incoming != null && incoming.booleanValue();
            // The bar is set to fill from the left whatever incoming is.
            progressBar.setProgressDirection(SoundProgressBarView.ProgressDirection.LEFT);
        }
    }

    public void setMarkBackgroundDrawable(Drawable background) {
        // progressBar comes from the inflated layout, so this needs initViews to have found it.
        progressBar.setBackground(background);
    }

    public void setMarkBackgroundResource(int resid) {
        progressBar.setBackgroundResource(resid);
    }

    /**
     * Background requests are sent to the inner bubble, not to this container.
     */
    @Override
    public void setBackgroundResource(int resid) {
        setBubbleBackground(resid, true);
    }

    public void setBubbleBackground(int resid, boolean isInitial) {
        // The resource is stored so later reset() calls reapply it.
        this.bubbleBackgroundRes = resid;
        bubbleView.setBackgroundResource(resid);
        if (isInitial) {
            resetAnimateIcon();
        }
        updateTimeColor();
    }

    private void resetAnimateIcon() {
        setStopSoundAnimateResBgId(false);
    }

    /**
     * When isPlayingThis() holds, the stop icon is shown. Unless finished is set, this view also
     * re-registers with AudioManager and moves its bar and time to the manager's paused fraction.
     * In every other case the idle voice icon for the current direction is used.
     */
    private void setStopSoundAnimateResBgId(boolean isFinishPlayThis) {
        if (playIcon != null) {
            if (!isPlayingThis()) {
                playIcon.setImageDrawable(
                        isIncoming() ? SkinManager.getInstance().getTheme().getVoiceOtherIcon() : SkinManager.getInstance().getTheme().getVoiceMyIcon()
                );
            } else {
                playIcon.setImageDrawable(
                        isIncoming() ? SkinManager.getInstance().getTheme().getVoiceOtherStopIcon() : SkinManager.getInstance().getTheme().getVoiceMyStopIcon()
                );
                float progress = AudioManager.getInstance().getPlayProgress();
                if (!isFinishPlayThis) {
                    AudioManager.getInstance().addListener(this, context);
                    seekToFraction(progress);
                }
            }
        }
    }

    private boolean isPlayingThis() {
        // This is true only when the manager is paused and its current source equals audioUuid,
        // compared with case.
        return AudioManager.getInstance().isPaused() &&
                StringUtils.equalsCaseSensitiveNullSafe(
                        AudioManager.getInstance().getCurrentSource(), audioUuid);
    }

    private boolean isCurrentlyPlaying() {
        // This is true when the manager is active with audioUuid as its current source, compared
        // with case.
        return AudioManager.getInstance().isActive() &&
                StringUtils.equalsCaseSensitiveNullSafe(
                        AudioManager.getInstance().getCurrentSource(), audioUuid);
    }

    /**
     * The stop icon shows while the manager is active on this clip; otherwise the idle icon for
     * the bubble direction shows.
     */
    private void updatePlayIcon() {
        if (playIcon != null) {
            if (!isCurrentlyPlaying()) {
                playIcon.setImageDrawable(
                        isIncoming() ? SkinManager.getInstance().getTheme().getVoiceOtherIcon() : SkinManager.getInstance().getTheme().getVoiceMyIcon());
            } else {
                playIcon.setImageDrawable(
                        isIncoming() ? SkinManager.getInstance().getTheme().getVoiceOtherStopIcon() : SkinManager.getInstance().getTheme().getVoiceMyStopIcon()
                );
            }
        }
    }

    /**
     * 开始旋转 loadingIcon
     */
    private void startLoadingRotation() {
        if (loadingIcon != null) {
            if (loadingAnimator == null) {
                loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, View.ROTATION, 0f, 360f);
            }
            // A running animation is cancelled so start() begins again from 0 degrees.
            if (loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            // 1000 repeats of a 1000 ms turn keep the spinner going for about 1001 seconds unless
            // it is stopped first.
            loadingAnimator.setRepeatCount(1000);
            loadingAnimator.setDuration(1000);
            loadingAnimator.start();
        }
    }

    /**
     * 停止 loadingIcon 动画
     */
    private void stopLoadingRotation() {
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        // Removing a child from this group also stops the spinner, so the animator does not keep
        // running on a removed icon.
        super.onViewRemoved(child);
        // 同时也停止 loadingIcon 动画
        stopLoadingRotation();
    }

    public void seekToFraction(float currentPosition) {
        // The state becomes ReadyForPlay. If the manager is not already paused, the playlist is
        // marked paused and the player is released first.
        playState = AudioState.ReadyForPlay;

        if (!AudioManager.getInstance().isPaused()) {
            getPlaylist().setPaused(true);
            pausePlayer();
        }
        // currentPosition is treated as a fraction from 0 to 1 of the clip, so with 30 s and 0.5
        // the time is 15 s. Here it is fed AudioManager.getPlayProgress(), which is how far the
        // paused clip has played, 0 to 1.
        long cuPosition = (int) (audioDuration * currentPosition);

        // Fractions above 1 are skipped. With audioDuration -1, any fraction from 0 to 1 gives 0
        // or a value above -1, so nothing is drawn.
        if (cuPosition <= audioDuration) {
            setTimeToText(cuPosition);
            // For example, a fraction of 0.5 becomes 5000.
            playProgress = (int) (maxProgress * currentPosition);
            setProgressChange(playProgress);
        }
    }

    /**
     * A user-paused clip with some progress counts as playing, so callers treat a paused row like
     * an active one.
     */
    public boolean isInPlayingState() {
        if ((isUserPaused && playProgress != 0 && playState == AudioState.ReadyForPlay) || playState == AudioState.IsPlaying) {
            return true;
        }
        return false;
    }

    /**
     * This is the same as a ReadyForPlay tap, but it does nothing once the user has paused. A busy
     * toast replaces playback while the audio mode is on, and an earpiece hint is shown when the
     * saved-track preference is off.
     */
    public void handleAudioClick() {
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            ToastUtil.showToast(ShanliaoApplication.getSharedContext(), AppUtils.getCallBusyMessage());
        } else {
            if (!AudioTrackPrefs.isSavedMessageTrack()) {
                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_use_earpiece_listen);
            }
            if (!isUserPaused) {
                getPlaylist().setPaused(false);
                showMessageWithFlag(remoteUrl, audioUuid, true);
            }
        }
    }

    /**
     * The lock serialises the onClick bodies so two taps cannot interleave their state changes.
     */
    private Object clickLock = new Object();

    @Override
    public void onClick(View view) {
        synchronized (clickLock) {
            switch (playState) {
                case FailDownloading:
                case ReadyForDownloading:
                    // The pending file lets setDownloadSuccess start playback once this download
                    // finishes.
                    pendingPlayFile = filePath;
                    playState = AudioState.IsDownloading;
                    if (!NetworkUtils.isNetworkConnected()) {
                        DownloadManager.getInstance().runWhenNetworkAvailable(remoteUrl, new Runnable() {
                            @Override
                            public void run() {
                                DownloadTask task = DownloadManager.getInstance().loadAudio(remoteUrl, SoundDisplayView.this, false, roomId);
                                if (task != null) {
                                    downloadTask = task;
                                    // A task started by a tap is marked shared, so the next tap
                                    // cancels it.
                                    downloadTask.setShared(true);
                                }
                                isDownloadingInBackground = false;
                            }
                        });
                        isDownloadingInBackground = true;
                    } else {
                        downloadTask = DownloadManager.getInstance().loadAudio(remoteUrl, this, false, roomId);
                        if (downloadTask != null) {
                            downloadTask.setShared(true);
                        }
                    }
                    showLoading();
                    break;
                case IsDownloading:
                    // The deferred network callback is removed first, so a cancelled download
                    // cannot restart once the network returns.
                    DownloadManager.getInstance().removeNetworkListener(remoteUrl);
                    // With no task there is nothing to cancel, and the state is recomputed from
                    // the file and URL. A shared task is cancelled and the view goes back to
                    // ReadyForDownloading. A task that is not shared is only marked shared, and
                    // the spinner stays.
                    if (downloadTask == null) {
                        resetPlayUi();
                    } else if (downloadTask.isShared()) {
                        downloadTask.cancel();
                        downloadTask.setShared(false);
                        playState = AudioState.ReadyForDownloading;
                        resetPlayUi();
                    } else {
                        downloadTask.setShared(true);
                        showLoading();
                    }
                    break;
                case IsPlaying:
                    // isUserPaused keeps playProgress, so the next play resumes from here once the
                    // player is released.
                    isUserPaused = true;
                    playState = AudioState.ReadyForPlay;
                    getPlaylist().setPaused(true);
                    pausePlayer();
                    resetAnimateIcon();
                    break;
                case ReadyForPlay:
                    if (AudioTalkBallController.getInstance().getAudioMode()) {
                        ToastUtil.showToast(ShanliaoApplication.getSharedContext(), AppUtils.getCallBusyMessage());
                    } else {
                        if (!AudioTrackPrefs.isSavedMessageTrack()) {
                            ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_use_earpiece_listen);
                        }
                        // A play tap clears the user pause and the playlist pause before playing
                        // through showMessageWithFlag with started set to true.
                        isUserPaused = false;
                        getPlaylist().setPaused(false);
                        showMessageWithFlag(remoteUrl, audioUuid, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    public void pausePlayer() {
        // 释放播放器资源
        AudioController.getInstance().releasePlayer();
    }

    @Override
    public void showMessage(String url, String id) {
        ChatMessage message = null;
        // When the id is this row's message, it is marked listened through setAudioListened,
        // flagged played and marked read in the playlist. Otherwise the ready item with that id is
        // used. If it has a view whose message key matches, that view handles the call; if not,
        // its message is marked here.
        if (StringUtils.equalsIgnoreCaseNullSafe(id, targetMessage.getMsgKey())) {
            message = targetMessage;
            if (targetMessage.getMessageFrom() != ChatItemType.MESSAGE_FROM
                    && targetMessage.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                    && targetMessage.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM) {
            }
            message = targetMessage;
            setAudioListened(message);
            targetMessage.setPlayed(true);
            getPlaylist().markRead(id);
        } else {
            PlayViewHolder holder = getPlaylist().getReadyItems().get(id);
            if (holder != null) {
                if (holder.playView != null && StringUtils.equalsIgnoreCaseNullSafe(id, holder.message.getMsgKey())) {
                    holder.playView.showMessage(url, id);
                } else {
                    message = holder.message;
                    setAudioListened(message);
                    holder.message.setPlayed(true);
                }
            }
        }
    }

    private void setAudioListened(ChatMessage message) {
        long msgtime = message.getMsgTime();
        String msgKey = message.getMsgKey();
        long userid = message.getReceiverId();
        // The facade call depends on the message's direction: one-to-one, group or secured
        // incoming. Any other direction, such as outgoing, records nothing.
        switch (message.getMessageFrom()) {
            case MESSAGE_FROM:
                ChatMessageFacade.getInstance().removeMessage(msgtime, msgKey, userid);
                break;
            case MESSAGE_GROUP_FROM:
                ChatFacade.getInstance().updateChatDetail(message.getServerTime(), msgKey, userid, String.valueOf(msgtime));
                break;
            case MESSAGE_SECURED_FROM:
                SecuredChatFacade.getInstance().updateMessage(message.getServerTime(), msgKey, userid, msgtime);
                break;
            default:
                break;
        }
    }

    public void setAudioReaderImgVisible(boolean visible) {
    }

    @Override
    public void setTargetMessage(ChatMessage message) {
        targetMessage = message;
        // Only incoming kinds update the reader indicator, with the inverse of isPinned(). A null
        // message is stored without any check.
        if (message != null && (message.getMessageFrom() == ChatItemType.MESSAGE_FROM
                || message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
                || message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM)) {
            setAudioReaderImgVisible(!message.isPinned());
        }
    }

    public AudioState getCurrentState() {
        return playState;
    }

    public void setStateForPath(String url, AudioState state, boolean notify) {
        // Every ready item whose message URL matches, ignoring case, gets the state. It goes into
        // the holder's bubble field, which showMessageWithFlag reads, and into its view, which is
        // redrawn when notify is set. Several rows that share one URL are all updated.
        Iterator<Map.Entry<String, PlayViewHolder>> it = getPlaylist().getReadyItems().entrySet().iterator();
        Map.Entry<String, PlayViewHolder> entry = null;
        PlayViewHolder holder = null;
        while (it.hasNext()) {
            entry = it.next();
            holder = entry.getValue();
            if (StringUtils.equalsIgnoreCaseNullSafe(url, holder.message.getRemoteUrl())) {
                if (holder.playView != null) {
                    holder.playView.setState(state);
                }
                holder.bubble = state;
                if (notify && holder.playView != null) {
                    holder.playView.reset();
                }
            }
        }
    }

    @Override
    public void setState(AudioState state) {
        // Only the field changes; nothing is redrawn until reset().
        playState = state;
    }

    @Override
    public void updateMessage(String url, String errorStr, boolean notify) {
        // Every row using the failed URL is marked FailDownloading first. This view then handles
        // its own URL: an error text of "404" shows a fixed string resource, and any other text is
        // shown as it is. The spinner is hidden whatever the URL.
        setStateForPath(url, AudioState.FailDownloading, true);
        //处理下载失败图标等问题
        if (StringUtils.equalsIgnoreCaseNullSafe(url, remoteUrl)) {
            if (remoteUrl != null) {
                playState = AudioState.FailDownloading;
                reset();
                if (errorStr != null && notify) {
                    if (errorStr.equals("404")) {
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.the_voice_file_is_abnormal_and_cannot_be_downloaded));
                    } else {
                        ToastUtil.showToast(getContext(), errorStr);
                    }
                }
            } else {
                // This branch is reached when both the URL and remoteUrl are null, and the state
                // is recomputed from the file.
                resetPlayUi();
            }
        }
        hideLoading();
    }

    @Override
    public void setDownloadSuccess(String url) {
        // The spinner is hidden only for this view's own URL, and playback starts only if this
        // file was the one waiting. A download finishing for another row sets needsAutoPlay and,
        // if the manager is idle, has the playlist play that URL with this view's audioUuid.
        setStateForPath(url, AudioState.ReadyForPlay, true);
        if (StringUtils.equalsIgnoreCaseNullSafe(url, remoteUrl)) {
            hideLoading();
            if (pendingPlayFile != null && pendingPlayFile.equals(filePath)) {
                showMessageWithFlag(remoteUrl, audioUuid, true);
            }
        } else {
            needsAutoPlay = true;
            if (!AudioManager.getInstance().isActive()) {
                getPlaylist().playMessage(url, audioUuid);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onPlayComplete(String path) {
        // The completion path is compared with audioUuid, ignoring case. A match posts message 1
        // so startPlayback runs on the handler's thread.
        if (audioUuid != null && StringUtils.equalsIgnoreCaseNullSafe(path, audioUuid)) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPlayStart(String path) {
    }

    @Override
    public void onPlayStateChanged(String path, String uuid, boolean stopped) {
        // Only events for this clip's path and uuid act here. A stop clears the progress with
        // finished set; a non-stop event clears the controller's current path and name. Both
        // unregister and redraw through uiHandler, then may chain to the next clip. The playlist's
        // looping flag is cleared after every event, matching or not.
        if (path != null && path.equals(filePath) && uuid != null && uuid.equals(audioUuid)) {
            if (!stopped) {
                AudioController.getInstance().setCurrentPath(null);
                AudioController.getInstance().setCurrentName(null);
                uiHandler.sendEmptyMessage(2);
                AudioController.getInstance().removeListener(this);
            } else {
                AudioController.getInstance().removeListener(this);
                uiHandler.sendEmptyMessage(2);
                stopAnimateAndReset(true);
            }
            playNextIfNeeded(getPlaylist().isLooping());
        }
        getPlaylist().setLooping(false);
    }

    private void playNextIfNeeded(boolean isLooping) {
        // When looping, nothing follows. When not muted, the source is cleared and nothing
        // follows. When muted and the playlist is neither paused nor disabled, an empty source
        // name makes it queue the next message. That message plays if cached; otherwise it is
        // downloaded with pendingPlayFile set. A named source is played as it is.
        if (!isLooping) {
            if (!getPlaylist().isMuted()) {
                // 消息间音频不连续，无需执行播放下一条
                getPlaylist().clearCurrentSource();
                return;
            } else {
                if (!getPlaylist().isPaused() && getPlaylist().isEnabled()) {
                    if (StringUtils.isEmpty(getPlaylist().getCurrentSourceName())) {
                        // 消息间音频未设置，查找下一条播放
                        if (getPlaylist().getReadyItems().size() > 0 && enqueueNextAudio()) {
                            // The holder is looked up by the source id that enqueueNextAudio has
                            // just set.
                            PlayViewHolder holder = getPlaylist().getReadyItems().get(getPlaylist().getCurrentSourceId());
                            String path = holder.message.getRemoteUrl();
                            if (AudioController.getInstance().fileExists(DownloadManager.getInstance().getFilePath(path))) {
                                getPlaylist().playMessage(path, holder.message.getMsgKey());
                            } else {
                                pendingPlayFile = DownloadManager.getInstance().getFilePath(path);
                                startPlayOrDownload(path, holder);
                            }
                        }
                    } else {
                        getPlaylist().playMessage(
                                getPlaylist().getCurrentSourceName(),
                                getPlaylist().getCurrentSourceId());
                    }
                }
            }
        }
    }

    /**
     * The current source is always cleared. It is replaced only when the next message found is
     * already among the ready items, and the return value says whether that happened.
     */
    private boolean enqueueNextAudio() {
        boolean enqueued = false;
        ChatMessage nextMessage = findNextAudioMessage(audioUuid);
        getPlaylist().clearCurrentSource();
        if (nextMessage != null) {
            if (getPlaylist().getReadyItems().containsKey(nextMessage.getMsgKey())) {
                // 已下载完成，设置为音频源
                getPlaylist().setCurrentSource(new AudioSource(nextMessage.getMsgKey(), nextMessage.getRemoteUrl()));
                enqueued = true;
            }
        }
        return enqueued;
    }

    private AudioPlaylist getPlaylist() {
        // AudioPlaylist is a singleton, so every bubble reads and writes the same playlist, source
        // and flags.
        return AudioPlaylist.getInstance();
    }

    @Override
    public void onVolumeChanged(double volume) {

    }

    @Override
    public void onSessionChanged(String path, String uuid) {
    }

    /**
     * The handler is bound to the thread that builds the view. Message 1 starts playback and
     * message 2 clears the user pause and redraws; any other value is ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
                case 1:
                    startPlayback();
                    break;
                case 2:
                    isUserPaused = false;
                    resetPlayUi();
                    break;
            }

        }
    };


}
