/*
 * Adapts the GSY StandardGSYVideoPlayer to the VideoPlayerControl contract, mostly by forwarding
 * calls to inherited player methods and adjusting its own layout. setUpSource loads a URL, but
 * first resets the shared scale row in ScaleDialog and the library's global show type, so each new
 * source starts at the default scale. setFullscreenState swaps paddings and icons on the optional
 * overlay views, skipping any that are null. showThumbnail and showCover load images through the
 * SelectionSpec image engine, but only showThumbnail guards against failure.
 */
package com.jalvivo.mh.webapp_extensions.views.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapp_extensions.matisse.internal.entity.SelectionSpec;
import com.jalvivo.mh.webapp_extensions.utils.DensityUtils;
import com.jalvivo.mh.webapp_extensions.views.player.custom.PlayerHostCallbacks;
import com.jalvivo.mh.webapp_extensions.views.player.custom.SourceItem;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.List;

public class CustomVideoPlayer extends StandardGSYVideoPlayer implements VideoPlayerControl {

    /**
     * showCover uses this view without a null check, so it must be set before that call.
     */
    ImageView thumbImage;

    /**
     * Shown only in fullscreen, and it shares the listener given to setFullscreenClickListener.
     */
    ImageView exitFullscreenButton;

    LinearLayout titleContainer;

    ImageView fullscreenIcon;

    RelativeLayout contentLayout;

    VideoPlayerListener listener;
    boolean uiVisible = true;
    private boolean hasSetUp = false;
    int seekStepMs = 15000;
    /**
     * Last speed passed to setSpeed. It stays 0 until then and is recorded even while not playing.
     */
    float playbackSpeed = 0;

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void changeShowType() {
        super.changeTextureViewShowType();
    }

    @Override
    public void setSpeed(float speed, float pitch, String lang) {
        this.playbackSpeed = speed;
        // Only a playing video gets the new speed at once; in any other state the value is just
        // kept in playbackSpeed. The pitch and lang arguments are ignored.
        if (getCurrentState() == CURRENT_STATE_PLAYING) {
            super.onVideoSpeedPlay(speed);
        }
    }

    @Override
    public void setFullscreenClickListener(OnClickListener listener) {
        this.getFullscreenButton().setOnClickListener(listener);
        if (exitFullscreenButton != null) {
            exitFullscreenButton.setOnClickListener(listener);
        }
    }

    @Override
    public void setOverlayView(PlayerHostCallbacks overlayView) {

    }

    @Override
    public void setPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void showThumbnail(String coverURL) {
        // Nothing happens until the base class has created its thumbnail layout.
        if (mThumbImageViewLayout != null) {
            // A new ImageView is created on each call and installed as the thumbnail.
            ImageView imageView = new ImageView(getContext());
            this.setThumbImageView(imageView);
            mThumbImageView.setClickable(false);
            // The layout is made visible before loading, so it stays shown even if the load below
            // fails; such exceptions are printed, not rethrown.
            mThumbImageViewLayout.setVisibility(VISIBLE);

            try {
                SelectionSpec.getInstance().imageEngine.load(imageView.getContext(), imageView, Uri.parse(coverURL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setStartPosition(String url, long progress) {

    }

    @Override
    public void setSourceList(String title, List sourceList, int startIndex) {

    }

    @Override
    public void setMediaData(List<SourceItem> sourceList, String title, File f) {

    }

    @Override
    public void setProgress(long time) {

    }

    @Override
    public void setFullscreenState(boolean fullscreenState) {
        super.setIfCurrentIsFullscreen(fullscreenState);
        // This is 30 dp in pixels. At density 2.0 it is 60 px, which gives the title 120 px of top
        // padding in fullscreen.
        int marginPx = (int) DensityUtils.dp2px(getContext(), 30);
        if (fullscreenState) {
            if (exitFullscreenButton != null) exitFullscreenButton.setVisibility(VISIBLE);
            if (titleContainer != null) titleContainer.setPadding(0, marginPx * 2, 0, 0);
            if (fullscreenIcon != null) fullscreenIcon.setImageResource(getExitFullscreenIconRes());
            if (contentLayout != null) contentLayout.setPadding(marginPx, 0, marginPx, 0);
            // The bottom container is padded without a null check, unlike the optional views
            // above.
            mBottomContainer.setPadding(marginPx, 0, marginPx, 0);
        } else {
            if (exitFullscreenButton != null) exitFullscreenButton.setVisibility(GONE);
            if (titleContainer != null) titleContainer.setPadding(0, 0, 0, 0);
            if (fullscreenIcon != null) fullscreenIcon.setImageResource(getFullscreenIconRes());
            if (contentLayout != null) contentLayout.setPadding(0, 0, 0, 0);
            mBottomContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean setUpSource(String url, boolean cache, String title) {
        hasSetUp = true;
        // reset the scale selection to its default before a new source
        ScaleDialog.currentScaleMode = 1;
        // A static setter in the GSY library, so the default show type is a process-wide setting,
        // not one for this player only.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        // The result is whatever the base setUp reports.
        return super.setUp(url, cache, title);
    }

    @Override
    public void toggleUi() {
        super.onClickUiToggle();
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setUiVisible(boolean visiblity) {
        uiVisible = visiblity;
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void setCoverTitle(String title) {
    }

    public int getFullscreenIconRes() {
        return R.drawable.play_ic_screen_full;
    }

    @Override
    public void showCover(String coverImageURL) {
        // Unlike showThumbnail, there is no try block here, so a failing load reaches the caller
        // and the view is made visible only after the load call returns.
        SelectionSpec.getInstance().imageEngine.load(thumbImage.getContext(), thumbImage, Uri.parse(coverImageURL));
        thumbImage.setVisibility(VISIBLE);
    }

    public int getExitFullscreenIconRes() {
        return R.drawable.icon_player_closefull;
    }

    @Override
    public void hideAllWidgets() {
        super.hideAllWidget();
    }

    @Override
    public boolean isPlaying() {
        // Only the playing state counts; any other state, such as paused, returns false.
        return getCurrentState() == CURRENT_STATE_PLAYING;
    }

    @Override
    public float getVolumeRatio() {
        // Ratio of current to maximum music-stream volume; 5 of 15 gives about 0.33. Because this
        // is float division, a maximum of 0 yields NaN or infinity instead of an exception.
        return (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public StandardGSYVideoPlayer getPlayerView() {
        // The control is the player view itself.
        return this;
    }

    @Override
    public View getFullscreenButtonView() {
        return super.getFullscreenButton();
    }
}
