// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (GSYVideoPlayer is not served by Maven
// Central): a FrameLayout that plays a video URL with Android's MediaPlayer on a SurfaceView, with
// a thumbnail layer, a bottom control bar and a fullscreen button.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.IOException;

public class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected final AudioManager mAudioManager;
    protected final ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected final ViewGroup mBottomContainer;

    private final SurfaceView surfaceView;
    private final ImageView fullscreenButton;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int currentState = CURRENT_STATE_NORMAL;
    private String url;
    private String title;
    private boolean cache;
    private boolean ifCurrentIsFullscreen;
    private float speed = 1f;
    private long pendingSeek = -1;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mBottomContainer = bottom;
        fullscreenButton = new ImageView(context);
        bottom.addView(fullscreenButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean setUp(String url, boolean cache, String title) {
        this.url = url;
        this.cache = cache;
        this.title = title;
        currentState = CURRENT_STATE_NORMAL;
        return url != null && !url.isEmpty();
    }

    public void startPlay() {
        if (url == null) {
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        currentState = CURRENT_STATE_PREPAREING;
        mediaPlayer.setOnPreparedListener(mp -> {
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            changeTextureViewShowType();
            if (pendingSeek >= 0) {
                mp.seekTo((int) pendingSeek);
                pendingSeek = -1;
            }
            mp.start();
            currentState = CURRENT_STATE_PLAYING;
            onVideoSpeedPlay(speed);
            mThumbImageViewLayout.setVisibility(GONE);
        });
        mediaPlayer.setOnCompletionListener(mp -> currentState = CURRENT_STATE_AUTO_COMPLETE);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            currentState = CURRENT_STATE_ERROR;
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            currentState = CURRENT_STATE_ERROR;
        }
    }

    public void pause() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void resume() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        releasePlayer();
        currentState = CURRENT_STATE_NORMAL;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getCurrentPosition() {
        boolean started = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
        return mediaPlayer != null && started ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public void onVideoSpeedPlay(float speed) {
        this.speed = speed;
        if (mediaPlayer != null && speed > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /** Lays the video surface out for GSYVideoType's show type and the video's size. */
    public void changeTextureViewShowType() {
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        int videoWidth = mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
        int videoHeight = mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
        if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_DEFAULT && videoWidth > 0 && videoHeight > 0
                && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        }
        surfaceView.setLayoutParams(params);
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        ifCurrentIsFullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public void onClickUiToggle() {
        mBottomContainer.setVisibility(mBottomContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void showProgress() {
        mBottomContainer.setVisibility(VISIBLE);
    }

    public void hideAllWidget() {
        mBottomContainer.setVisibility(GONE);
        if (currentState == CURRENT_STATE_PLAYING) {
            mThumbImageViewLayout.setVisibility(GONE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
