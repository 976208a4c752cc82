/*
 * Fades an overlay panel in or out over FADE_MILLIS by pairing a visibility change with an alpha
 * animation from fade. The caller passes each panel in, and the controller keeps no per-view
 * state.
 */
package com.dorlavo.im.player.media;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows and hides the player screen's overlay panels (progress, light and volume) with a short
 * fade.
 */
public class VideoMediaController {

    private static final long FADE_MILLIS = 200L;

    private final Context context;

    public VideoMediaController(Context context) {
        this.context = context;
    }

    /**
     * Acts only on a view that is not yet visible, so repeated calls do not restart the fade-in.
     */
    public void showView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(fade(0f, 1f));
        }
    }

    public void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(fade(1f, 0f));
            view.setVisibility(View.GONE);
        }
    }

    private Animation fade(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(FADE_MILLIS);
        return animation;
    }
}
