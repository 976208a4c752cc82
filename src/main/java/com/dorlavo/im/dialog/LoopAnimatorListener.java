/*
 * Replays a fixed group of animators together in a loop. Each pass is a new AnimatorSet with this
 * listener attached, and the end of a pass starts the next one until stop is called.
 */
package com.dorlavo.im.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

class LoopAnimatorListener extends AnimatorListenerAdapter {
    private Animator[] animators;
    private boolean stopped = false;

    public LoopAnimatorListener(Animator[] animators) {
        this.animators = animators;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!stopped) {
            playAll();
        }
    }

    public void play() {
        playAll();
    }

    /**
     * Only blocks the next restart; the running pass still finishes. stopped is never reset, so a
     * later play runs just one pass.
     */
    public void stop() {
        stopped = true;
    }

    private void playAll() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(this);
        set.start();
    }
}
