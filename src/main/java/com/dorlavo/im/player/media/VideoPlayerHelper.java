package com.dorlavo.im.player.media;

import android.app.Activity;

/**
 * Helper bound to the player screen that creates it.
 */
public class VideoPlayerHelper {

    private final Activity activity;

    public VideoPlayerHelper(Activity activity) {
        this.activity = activity;
    }
}
