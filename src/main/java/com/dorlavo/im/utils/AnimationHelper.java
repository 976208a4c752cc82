/*
 * Offers two animation helpers. One slides a view in over 300 ms from -150 px horizontal
 * translation to 0, only when the view is attached to a window. The other builds a circular
 * reveal, using the platform API on Lollipop and later and ChatCircleLayout's builder on older
 * versions.
 */
package com.dorlavo.im.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorlavo.im.chat.ChatCircleLayout;

/**
 * 创建动画
 */
public class AnimationHelper {


    public static void slideInFromLeft(View view) {
        // A detached view gets no animation and its translation is left unchanged.
        if (ViewCompat.isAttachedToWindow(view)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{-150, 0});
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Returns the animator without starting it; the caller starts it.
     */
    public static Animator createCircularReveal(View target, int x, int y, float startRadius, float endRadius) {
        android.animation.Animator animator = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            animator = android.view.ViewAnimationUtils.createCircularReveal(target, x, y, startRadius, endRadius);
        } else {
            animator = ChatCircleLayout.CircleAnimationBuilder.of(target).setCenterX(x).setCenterY(y)
                    .setStartRadius(startRadius).setEndRadius(endRadius).build();
        }
        return animator;
    }
}
