/*
 * Contract for supplying the animators to run on a given item view.
 */
package com.dorlavo.im.widget.basequickadapter.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimationProvider {
    Animator[] getAnimators(View view);
}
