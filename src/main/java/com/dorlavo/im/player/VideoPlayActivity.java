/*
 * Plays one video with IjkVideoView and overlays controls for seeking, volume, brightness, mute,
 * save and rotation. Callers use gotoVideoPage, which stores the path, views and chat message in
 * PlayParams statics before launching. onCreate reads them back and resolves remote paths, and
 * onResume sets the path and starts playback 200 ms later. A one-second Timer copies the playback
 * position and buffer level onto a 0–100 SeekBar, and updateProgress turns the bar value back into
 * a seek position. Touches go through a GestureDetector whose onScroll picks progress, volume or
 * brightness on the first step of each gesture.
 */
package com.dorlavo.im.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.common.VideoFinishEvent;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.player.media.IjkVideoView;
import com.dorlavo.im.player.media.PlayParams;
import com.dorlavo.im.player.media.VideoCloseEvent;
import com.dorlavo.im.player.media.VideoMediaController;
import com.dorlavo.im.player.media.VideoPlayerHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener {

    /**
     * The modes onScroll can choose for a drag; whichGesture holds one of them and is compared
     * with equals.
     */
    private static final String GESTURE_MODIFY_PROGRESS = "GESTURE_MODIFY_PROGRESS";
    private static final String GESTURE_MODIFY_VOLUME = "GESTURE_MODIFY_VOLUME";
    private static final String GESTURE_MODIFY_BRIGHT = "GESTURE_MODIFY_BRIGHT";

    private ImageView closeIv;
    private ImageView startLoadingIv;
    private ImageView soundIv;
    private ImageView playIv;
    private IjkVideoView videoView;
    private TableLayout mHudView;
    //音量light
    private LinearLayout voice_light_ll;
    private ImageView voice_light_iv;
    private TextView voice_light_tv;


    private GestureDetector mGestureDetector;
    private Animation rotateAnim;
    private RelativeLayout rlBottom;
    private ImageView progressBar;
    private ImageView globol;
    private LinearLayout startLoadingLl;
    private LinearLayout progressLl;
    private TextView currentProgressTv;
    private ImageView progressBarInside;
    private TextView progressTv;
    private SeekBar seekBar;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private int mVolume;
    private AnimationDrawable startLoadingAnim;
    private VideoMediaController mMediaController;
    private long lastClickTime;

    private Timer mTimer;
    private ImageView saveIv;
    private String videoUrl;
    private TextView totalProgressTv;
    private TextView durationTv;

    /**
     * Records whether this screen muted STREAM_MUSIC, so that onDestroy can unmute it.
     */
    private boolean mute;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * These are set only in onConfigurationChanged and stay 0 until then, so the volume and
     * brightness gestures, which need screenWidth > screenHeight, are unavailable before a
     * configuration change.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True from onDown until the first onScroll of a gesture, so the gesture mode is chosen from
     * the first scroll step only.
     */
    private boolean firstDown;
    private String whichGesture;

    private VideoPlayerHelper helper;
    private boolean doFinish;
    /**
     * Saved in onPause and on a user pause, then restored by a seek in onResume.
     */
    private int currentPosition;
    /**
     * When false, onResume does not restart playback. It is cleared on completion and on a user
     * pause, and set again when the user presses play.
     */
    private boolean isResume = true;
    private boolean donwloading = false;


    /**
     * Passes requestCode 0, which makes the other overload launch with startActivity and expect no
     * result.
     */
    public static void gotoVideoPage(Context context, String videoUrl, View loadingIv, View anchor
            , ChatMessage item, boolean local) {
        gotoVideoPage(context, videoUrl, loadingIv, anchor, item, local, 0);
    }

    /**
     * Does nothing when StringUtils.isEmpty(videoUrl) is true. Parameters travel through
     * PlayParams statics rather than Intent extras, so the activity reads whatever was set last. A
     * positive requestCode requires context to be an Activity because of the cast.
     */
    public static void gotoVideoPage(Context context, String videoUrl, View loadingIv, View anchor
            , ChatMessage item, boolean local, int requestCode) {

        if (!StringUtils.isEmpty(videoUrl)) {
            PlayParams.setLocal(local);
            PlayParams.setPath(videoUrl);
            PlayParams.setAnchorView(anchor);
            PlayParams.setLoadingView(loadingIv);
            PlayParams.setChatMessage(item);
            Intent intent = new Intent(context, VideoPlayActivity.class);
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColor(this, R.color.black);
        setContentView(R.layout.activity_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Subscribes to VideoCloseEvent; onDestroy unregisters.
        AppEventBus.getEventBus().register(this);
        initUI();
        // addListener runs before initData. Its callbacks that use startLoadingAnim and videoUrl
        // fire only after onResume sets the path, by which time initData has set them.
        addListener();
        initData();
    }

    private void initUI() {
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.mt_video_progress_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        mWindowManager = getWindowManager();
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        closeIv = (ImageView) findViewById(R.id.iv_close);
        playIv = (ImageView) findViewById(R.id.iv_play);
        soundIv = (ImageView) findViewById(R.id.iv_sound);
        mHudView = (TableLayout) findViewById(R.id.hud_view);
        voice_light_ll = (LinearLayout) findViewById(R.id.ll_light_voice);
        voice_light_iv = (ImageView) findViewById(R.id.iv_light_voice);
        voice_light_tv = (TextView) findViewById(R.id.tv_light_voice);
        progressTv = (TextView) findViewById(R.id.tv_progress);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        durationTv = (TextView) findViewById(R.id.tv_during);
        globol = (ImageView) findViewById(R.id.iv_globol);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        progressLl = (LinearLayout) findViewById(R.id.ll_progress);
        currentProgressTv = (TextView) findViewById(R.id.tv_current_progress);
        totalProgressTv = (TextView) findViewById(R.id.tv_total_progress);
        startLoadingIv = (ImageView) findViewById(R.id.iv_start_loading);
        startLoadingLl = (LinearLayout) findViewById(R.id.ll_start_loading);
        progressBarInside = (ImageView) findViewById(R.id.iv_progress_bar_inside);
        saveIv = (ImageView) findViewById(R.id.iv_save);
        videoView.setHudView(mHudView);
        mMediaController = new VideoMediaController(this);
        videoView.setMediaController(mMediaController);
    }

    private void initData() {

        // Keeps the window attributes so setBrightness can change screenBrightness and apply them
        // again.
        mLayoutParams = getWindow().getAttributes();

        // The native player libraries are loaded before the video view is given a path.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        helper = new VideoPlayerHelper(this);
        hideSaveIfLocal();
        String path = PlayParams.getPath();
        // Local paths are played as they are; remote ones go through NetUtils.resolveUrl first.
        if (PlayParams.isLocal()) {
            videoUrl = path;
        } else {
            videoUrl = NetUtils.resolveUrl(path);
        }

        mAudioManager = (AudioManager) ShanliaoApplication.getSharedContext().getSystemService(Context.AUDIO_SERVICE);
        // Clears any earlier mute so the stream matches mute = false below.
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Gives the volume gesture its starting value.
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mute = false;
        // The loading animation runs until the prepared or error listener stops it.
        startLoadingLl.setVisibility(View.VISIBLE);
        startLoadingIv.setImageResource(R.drawable.loading_animation);
        startLoadingAnim = (AnimationDrawable) startLoadingIv.getDrawable();
        startLoadingAnim.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts VideoFinishEvent before unregistering, so other subscribers learn that the player
        // has closed.
        AppEventBus.getEventBus().post(new VideoFinishEvent());
        AppEventBus.getEventBus().unregister(this);
        // Stops the one-second progress task started in addListener, so it posts no more UI
        // updates.
        mTimer.cancel();
        // Restores sound only if this screen muted it.
        if (mute && mAudioManager != null) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mute = false;
        }
    }

    @Subscribe
    public void onEvent(VideoCloseEvent videoCloseEvent) {

        if(videoCloseEvent.shouldClose()){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns to the position saved in onPause or on a user pause.
        if (currentPosition > 0) {
            videoView.seekTo(currentPosition);
        }

        progressTv.setText(videoView.formatTime(videoView.getCurrentPosition()));
        // Multiplying by 1D makes the division floating point. For example, 30000 out of 120000
        // gives 0.25, which truncates to bar 25.
        double progress = videoView.getCurrentPosition() / (videoView.getDuration() * 1D);
        int barProgress = (int) (progress * 100);
        seekBar.setProgress(barProgress);

        // Restarts only if the user had not paused and playback had not completed. The path is set
        // again on the UI thread 200 ms later, then playback starts.
        if (isResume) {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(videoUrl)) {
                        videoView.setVideoPath(videoUrl);
                    }

                    videoView.start();
                }
            }, 200);
        }
    }

    /**
     * Save is hidden when PlayParams marks the video local. showControls calls this again after it
     * makes the controls visible.
     */
    private void hideSaveIfLocal() {
        if (PlayParams.isLocal()) {
            saveIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size is refreshed on each configuration change, such as rotation, for onScroll's
        // left-half and right-half test.
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
    }

    private void addListener() {
        mGestureDetector = new GestureDetector(this, this);
        saveIv.setOnClickListener(this);
        soundIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        globol.setOnClickListener(this);
        // When the video is prepared, the loading view is removed, the duration is shown, and
        // updateProgress seeks to the bar's current percentage. At the start the bar is 0, so it
        // seeks to 0.
        videoView.setOnPreparedListener(iMediaPlayer -> {
            Logger.log2("onCompletion OnPrepared");
            startLoadingAnim.stop();
            startLoadingLl.setVisibility(View.GONE);
            durationTv.setText(videoView.formatTime(videoView.getDuration()));
            updateProgress(false);
            totalProgressTv.setText("/" + videoView.formatTime(videoView.getDuration()));
        });

        // On completion the bar is reset to 0 and updateProgress seeks back to the start. Clearing
        // isResume stops the next onResume from playing again.
        videoView.setOnCompletionListener(iMediaPlayer -> {
            playIv.setImageResource(R.drawable.ml_video_play);
            seekBar.setProgress(0);
            updateProgress(false);
            videoView.pause();
            isResume = false;
        });

        // Only MEDIA_INFO_BUFFERING_END changes the UI, by hiding the buffering spinner views;
        // other info codes are only logged. Returning true reports every info event as handled.
        videoView.setOnInfoListener(new IjkMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {

                switch (arg1) {
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Logger.log2("MEDIA_INFO_BUFFERING_START:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progressBar.clearAnimation();
                        progressBar.setVisibility(View.GONE);
                        progressBarInside.setVisibility(View.GONE);
                        Logger.log2("MEDIA_INFO_BUFFERING_END:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        Logger.log2("MEDIA_INFO_NETWORK_BANDWIDTH:" + arg2);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        Logger.log2("MEDIA_INFO_BAD_INTERLEAVING:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        Logger.log2("MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        Logger.log2("MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        Logger.log2("MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        Logger.log2("MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        Logger.log2("MEDIA_INFO_VIDEO_ROTATION_CHANGED:" + arg2);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        Logger.log2("MEDIA_INFO_AUDIO_RENDERING_START:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        Logger.log2("MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Logger.log2("MEDIA_INFO_VIDEO_RENDERING_START:");
                        break;
                }
                return true;
            }
        });

        // Shows a play-error toast and removes the loading view. Returning false reports the error
        // as not handled by this listener.
        videoView.setOnErrorListener(new IjkMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                ToastUtil.showToastResource(VideoPlayActivity.this, R.string.play_error);
                startLoadingAnim.stop();
                startLoadingLl.setVisibility(View.GONE);
                return false;
            }
        });

        videoView.setOnTouchListener((view, motionEvent) -> {
            boolean result;

            // Stops parent views from taking over the touch stream, so drags keep reaching this
            // listener.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            Logger.log2("点击 Video ");
            switch (motionEvent.getAction()) {
                // When the finger lifts, any visible volume, brightness or progress overlay is
                // hidden.
                case MotionEvent.ACTION_UP:

                    if (voice_light_ll.getVisibility() == View.VISIBLE) {
                        mMediaController.hideView(voice_light_ll);
                    }

                    if (progressLl.getVisibility() == View.VISIBLE) {
                        mMediaController.hideView(progressLl);
                    }
                    long cur = System.currentTimeMillis();
                    // Lifts more than 200 ms after lastClickTime are consumed here without
                    // reaching the gesture detector; only lifts within 200 ms are passed to it.
                    if (cur - lastClickTime > 200) {
                        result = true;
                    } else {
                        result = mGestureDetector.onTouchEvent(motionEvent);
                    }
                    break;
                // Down and move events feed the GestureDetector, which calls onDown, onShowPress
                // and onScroll.
                default:
                    result = mGestureDetector.onTouchEvent(motionEvent);
                    break;
            }
            return result;
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBar.setThumb(getDrawable(R.drawable.ml_video_play_green));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, updateProgress(true) seeks to the dragged percentage and shows the
                // progress overlay; hideView(progressLl) is then called on the media controller.
                updateProgress(true);
                mMediaController.hideView(progressLl);
                seekBar.setThumb(getDrawable(R.drawable.ml_video_play_green));
            }
        });

        // Runs every 1000 ms starting at once, moving to the UI thread to update the time text,
        // the bar and the buffer level. onDestroy cancels it.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        int result = videoView.getCurrentPosition();
                        Logger.logWithTag("current = " + result);
                        // At position 0 the time text keeps its previous value.
                        if (result > 0) {
                            String currentPositionText = videoView.formatTime(result);
                            progressTv.setText(currentPositionText);
                        }
                        double progress = result / (videoView.getDuration() * 1D);
                        // Rounds up, so 1000 out of 120000 (0.83%) shows as 1. A result of 0 is
                        // skipped, so the bar is not pushed back while the position reads 0.
                        int barProgress = (int) Math.ceil(progress * 100);
                        if (barProgress > 0) {
                            seekBar.setProgress(barProgress);
                        }
                        // The buffer percentage is already on the 0–100 scale of the seek bar.
                        int cache = videoView.getBufferPercentage();
                        seekBar.setSecondaryProgress(cache);
                    }
                });

            }
        }, 0, 1000);

    }


    @Override
    public void onBackPressed() {

        doFinish = true;

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position before pausing, so onResume can seek back to it.
        currentPosition = videoView.getCurrentPosition();
        videoView.pause();

        mMediaController.hideView(progressLl);
        mMediaController.hideView(voice_light_ll);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishing on stop means the screen never stays in the back stack once it is no longer
        // visible.
        finish();
    }

    @Override
    public void finish() {
        // Every way of closing reports RESULT_OK with VIDEO_EXTRA_CLOSE_LAST_PAGE set to true to a
        // caller that used a request code.
        Intent intent = new Intent();
        intent.putExtra("VIDEO_EXTRA_CLOSE_LAST_PAGE", true);
        setResult(RESULT_OK, intent);
        super.finish();
        // Zero animation resources make the exit happen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // In landscape the orientation is set back to portrait first, and finishing is
                // handed to ThreadUtils.runOnUiThread.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ThreadUtils.runOnUiThread(() -> {
                        view.requestFocusFromTouch();
                        finish();
                    });
                } else {
                    view.requestFocusFromTouch();
                    finish();
                }
                break;
            case R.id.iv_sound:
                view.requestFocusFromTouch();
                // Toggles mute on the music stream and keeps the icon and the mute flag in step.
                // Nothing changes when the audio manager is null.
                if (mute) {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        soundIv.setImageResource(R.drawable.ml_video_voice_open);
                        mute = false;
                    }
                } else {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        soundIv.setImageResource(R.drawable.ml_video_voice_mute);
                        mute = true;
                    }
                }
                break;
            case R.id.iv_save:

                // When the download flag is set, a toast is shown instead of starting a second
                // download.
                if(donwloading){
                    ToastUtil.showToastResource(this, R.string.already_downloading);
                }else{
                    startDownload();
                }
                break;
            case R.id.iv_play:
                view.requestFocusFromTouch();
                // Pausing records the position and clears isResume, so a later onResume leaves the
                // video paused. Playing sets isResume again.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    isResume = false;
                    currentPosition = videoView.getCurrentPosition();
                    playIv.setImageResource(R.drawable.ml_video_play);
                } else {
                    isResume = true;
                    videoView.start();
                    playIv.setImageResource(R.drawable.ml_video_stop);
                }
                break;
            case R.id.iv_globol:
                // Switches between portrait and landscape and changes the button icon to match.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    globol.setImageResource(R.drawable.ml_video_screen_full);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    globol.setImageResource(R.drawable.ml_video_screen_sc);
                }
                break;
            default:
                break;
        }
    }

    private void startDownload() {
        ToastUtil.showToastResource(this, R.string.start_download);
        // Hands the resolved URL, plus the loading view, anchor view and chat message from
        // PlayParams, to ViewMediaUtils.
        ViewMediaUtils.downloadVideo(this, videoUrl, PlayParams.getLoadingView(), PlayParams.getAnchorView(), PlayParams.getChatMessage());
    }

    /**
     * Sets the music volume with no UI flags (0) and stores it as the gesture's new starting
     * value, with a negative value stored as 0. The value is shown as a whole percent of the
     * maximum: for example, 7 of 15 is 0.4667, which shows as about 47%.
     */
    private void setVolume(int current) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        current = current < 0 ? 0 : current;
        mVolume = current;
        double persent = (mVolume * 1D) / (mMaxVolume * 1D);
        voice_light_iv.setImageResource(R.drawable.ml_video_voice);
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(0);
        voice_light_tv.setText(nf.format(persent));
        mMediaController.showView(voice_light_ll);
    }

    /**
     * Adds addValue/255 to the window brightness and clamps the result to 0–1; for example, +10
     * adds about 0.039. If the attribute still holds the platform's -1 "no override" value, a
     * small increase is clamped to 0.
     */
    public void setBrightness(float addValue) {
        mLayoutParams.screenBrightness = mLayoutParams.screenBrightness + addValue / 255f;
        if (mLayoutParams.screenBrightness > 1f) {
            mLayoutParams.screenBrightness = 1f;
        } else if (mLayoutParams.screenBrightness < 0) {
            mLayoutParams.screenBrightness = 0f;
        }
        getWindow().setAttributes(mLayoutParams);
        // Brightness is already on a 0–1 scale, so it is formatted directly as a percent.
        double persent = (mLayoutParams.screenBrightness * 1D) / (1 * 1D);
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(0);
        voice_light_tv.setText(nf.format(persent));
        voice_light_iv.setImageResource(R.drawable.ml_video_light);

        mMediaController.showView(voice_light_ll);
    }


    /**
     * Converts the bar's 0–100 value into a position as duration × progress / 100; for example,
     * bar 25 with a duration of 120000 seeks to 30000. Both time labels are then updated, and the
     * progress overlay is shown when tip is true.
     */
    private void updateProgress(boolean tip) {
        double progressInt = seekBar.getProgress();
        double current = videoView.getDuration() * progressInt / 100;
        int p = (int) current;
        videoView.seekTo(p);
        Logger.logWithTag("p = " + p + ", current = " + videoView.getCurrentPosition());

        // When formatTime returns "--:--", both labels show 00:00 instead.
        if ("--:--".equals(videoView.formatTime(videoView.getCurrentPosition()))) {
            progressTv.setText("00:00");
            currentProgressTv.setText("00:00");
        } else {
            progressTv.setText(videoView.formatTime(videoView.getCurrentPosition()));
            currentProgressTv.setText(videoView.formatTime(p));
        }
        if (tip) {
            mMediaController.showView(progressLl);
        }
    }

    private void showControls() {
        // Removes every pending callback and message on the shared UI handler, not only an earlier
        // auto-hide, so the 5-second hide timer starts again.
        ThreadUtils.getUiHandler().removeCallbacksAndMessages(null);
        rlBottom.setVisibility(View.VISIBLE);
        closeIv.setVisibility(View.VISIBLE);
        soundIv.setVisibility(View.VISIBLE);
        hideSaveIfLocal();
        // After 5000 ms the bottom bar and the close, sound and save buttons are hidden.
        ThreadUtils.runOnUiThreadDelayed(()->{
            rlBottom.setVisibility(View.GONE);
            closeIv.setVisibility(View.GONE);
            soundIv.setVisibility(View.GONE);
            saveIv.setVisibility(View.GONE);
        }, 5000);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks the next onScroll call as the first step of this gesture.
        firstDown = true;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // A press held briefly brings up the controls.
        showControls();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 is the gesture's down event and e2 the latest event, so both points must lie in the
        // same screen half.
        float firstX = e1.getX();
        float currentX = e2.getX();
        if (firstDown) {
            // On the first step, a mostly horizontal drag means seek. A mostly vertical drag means
            // volume on the right half or brightness on the left half, but only when the screen is
            // wider than tall; otherwise whichGesture keeps the previous gesture's value.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                whichGesture = GESTURE_MODIFY_PROGRESS;
            } else {

                if (screenWidth > screenHeight) {
                    if (firstX >= screenWidth / 2
                            && currentX >= screenWidth / 2) {
                        whichGesture = GESTURE_MODIFY_VOLUME;
                    } else if (firstX < screenWidth / 2
                            && currentX < screenWidth / 2) {
                        whichGesture = GESTURE_MODIFY_BRIGHT;
                    }
                }

            }
        }

        if (GESTURE_MODIFY_PROGRESS.equals(whichGesture)) {
            // Moves the bar one percent per scroll event, only when horizontal movement is more
            // than three times vertical movement. A positive distanceX (finger moving left) steps
            // back; values between -1 and 0 do nothing.
            if (Math.abs(distanceX) > (Math.abs(distanceY)) *3) {
                if (distanceX > 0) {
                    seekBar.setProgress(seekBar.getProgress() - 1);
                    updateProgress(true);
                } else if( distanceX <= -1){
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    updateProgress(true);
                }
            }

        }else if (GESTURE_MODIFY_VOLUME.equals(whichGesture)) {
            // Each step where vertical movement is more than four times horizontal movement
            // changes the volume by a tenth of the maximum, up for a positive distanceY (finger
            // moving up). For example, with a maximum of 15 the step is 1.5: 7 becomes (int) 8.5 =
            // 8, or (int) 5.5 = 5 going down.
            if (Math.abs(distanceY) > (Math.abs(distanceX)) * 4) {
                float percent = 0;
                if (distanceY > 0) {
                    percent = mMaxVolume * 0.1f ;
                } else if (distanceY < 0) {
                    percent = -mMaxVolume * 0.1f;
                }
                int current = (int) Math.min(Math.max(mVolume + percent, 0), mMaxVolume);// 设置音量
                if (percent != 0) {
                    setVolume(current);
                }
            }
        } else if (GESTURE_MODIFY_BRIGHT.equals(whichGesture)) {
            if (Math.abs(distanceY) > (Math.abs(distanceX)) * 4) {
                // distanceY / 20 * 10 equals distanceY / 2, and setBrightness then divides by 255,
                // so a 20-pixel upward step adds 10/255.
                float percent = distanceY / 20;
                if (percent != 0) {
                    setBrightness(percent * 10);
                }
            }
        }
        // Later steps of the same gesture keep the chosen mode.
        firstDown = false;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default key handling runs first. Volume-up then also unmutes the stream and resets the
        // sound icon and the mute flag.
        boolean result =  super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                soundIv.setImageResource(R.drawable.ml_video_voice_open);
                mute = false;
                break;


            default:
                break;

        }
        return result;
    }


}
