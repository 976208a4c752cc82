/*
 * Contract a host uses to drive a video player view: loading a source, playback and seeking,
 * fullscreen state, cover images, speed and UI visibility. CustomVideoPlayer implements it on top
 * of StandardGSYVideoPlayer, and getPlayerView returns that underlying view for direct use.
 */
package com.jalvivo.mh.webapp_extensions.views.player;

import android.view.View;

import com.jalvivo.mh.webapp_extensions.views.player.custom.PlayerHostCallbacks;
import com.jalvivo.mh.webapp_extensions.views.player.custom.SourceItem;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.List;

public interface VideoPlayerControl {
    void changeShowType();
    void setProgress(long time);
    void setSpeed(float speed, float pitch, String lang);
    void setFullscreenClickListener(View.OnClickListener listener);
    void setOverlayView(PlayerHostCallbacks playerCallbacks);
    void setPlayerListener(VideoPlayerListener listener);
    void showThumbnail(String coverURL);
    void setStartPosition(String url, long time);
    void setSourceList(String title, List sourceList, int startIndex);
    void setMediaData(List<SourceItem> sourceList, String token, File playlistFile);
    void setFullscreenState(boolean fullScreenState);
    /**
     * In CustomVideoPlayer this returns the base player's setUp result and also resets the shared
     * scale state.
     */
    boolean setUpSource(String url, boolean cache, String title);
    void toggleUi();
    void setTitle(String title);
    void setUiVisible(boolean visible);
    void hideControls();
    void setCoverTitle(String label);
    void showCover(String imageURL);
    void hideAllWidgets();
    boolean isPlaying();
    /**
     * CustomVideoPlayer returns current over maximum music-stream volume.
     */
    float getVolumeRatio();
    StandardGSYVideoPlayer getPlayerView();
    View getFullscreenButtonView();
    void pause();
    void resume();
    void release();
    int getCurrentPosition();

    void showProgress();

    void startPlay();

    boolean isFullscreen();

    void seekTo(long position);
}
