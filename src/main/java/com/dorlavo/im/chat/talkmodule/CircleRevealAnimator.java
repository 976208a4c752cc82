/*
 * Animates a CircleImageView's drawn circle from the target view's radius to a source view's
 * radius, then fades the target out and makes the source visible again. Callers chain setTarget,
 * setSource and optionally setListener, then call start. Both setters read view sizes at once, so
 * they must run after layout or the radii come from zero sizes. start hides the source, passes the
 * geometry to the target and runs one radius animation. That animation's end listener starts a
 * short alpha fade, and only when the fade ends is the caller told that the reveal finished.
 */
package com.dorlavo.im.chat.talkmodule;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public class CircleRevealAnimator {
    private static final int DEFAULT_TRNASITION_DURATION = 500;
    private static final int DEFAULT_TRANSITION_DELAY = 50;

    private CircleImageView targetImage;
    private View sourceView;
    /**
     * These sizes are captured once, when setTarget or setSource is called, and are not refreshed
     * if the views are resized later.
     */
    private float targetWidth;
    private float targetHeight;
    private float sourceWidth;
    private float sourceHeight;

    /**
     * Optional caller callback: it receives the radius animation's start and, once the fade has
     * finished, its end, but never cancel or repeat.
     */
    private Animator.AnimatorListener listener;

    /**
     * Length of the radius animation in milliseconds; the fade afterwards adds a fixed 50 ms.
     */
    private int duration = DEFAULT_TRNASITION_DURATION;
    private int delay = DEFAULT_TRANSITION_DELAY;
    private int borderWidth = 3;
    /**
     * The default border color is fully transparent.
     */
    private int borderColor = 0x00000000;

    private WeakReference<Activity> activityRef;

    public CircleRevealAnimator setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        return this;
    }

    /**
     * Uses the target's current laid-out size; a target that has not been measured yet gives 0,
     * and so a target radius of 0.
     */
    public CircleRevealAnimator setTarget(CircleImageView target) {
        targetImage = target;
        setTargetSize(targetImage.getWidth(), targetImage.getHeight());
        return this;
    }

    private CircleRevealAnimator setTargetSize(float width, float height) {
        targetWidth = width;
        targetHeight = height;
        return this;
    }

    private CircleRevealAnimator setSourceSize(float width, float height) {
        sourceWidth = width;
        sourceHeight = height;
        return this;
    }

    public CircleRevealAnimator setSource(View view) {
        sourceView = view;
        setSourceSize(sourceView.getWidth(), sourceView.getHeight());
        return this;
    }

    /**
     * Applies the border and always returns true, so start's guard never skips the animation.
     */
    private boolean applyBorder() {

        targetImage.setBorderWidth(borderWidth);
        targetImage.setBorderColor(borderColor);
        return true;
    }

    /**
     * The source is hidden first so only the target's circle is seen during the reveal; it becomes
     * visible again only from the fade's end callback. Both setTarget and setSource must have been
     * called, since both views are dereferenced.
     */
    public void start() {
        if (applyBorder()) {
            sourceView.setVisibility(View.INVISIBLE);
            AnimatorSet animatorSet = createRevealAnimator();
            animatorSet.start();
        }
    }

    private AnimatorSet createRevealAnimator() {
        // Radii use the larger side, so a 40x30 source gives 20 and a 200x200 target gives 100.
        float sourceRadius = Math.max(sourceWidth, sourceHeight) / 2;
        float targetRadius = Math.max(targetWidth, targetHeight) / 2;
        int[] sourceLocation = new int[]{0, 0};
        sourceView.getLocationInWindow(sourceLocation);
        int[] targetLocation = new int[]{0, 0};
        targetImage.getLocationInWindow(targetLocation);
        // Radius change per pixel of movement towards the source view's center
        float dx = targetRadius - sourceRadius;
        // Example: a 200x200 target and a 40x40 source at window (100, 200) give dx = 20 - 100 =
        // -80, dx0 = 100 - 100 + 20 = 20 and dy0 = 100 - 200 - 20 = -120, so ratio X = -4 and
        // ratio Y is about 0.67. The getWidth()/2 terms use integer division, and a zero dx0 or
        // dy0 yields an infinite or NaN ratio instead of throwing.
        float dx0 = sourceLocation[0] - targetImage.getWidth() / 2 + sourceWidth / 2;
        float dy0 = targetImage.getHeight() / 2 - sourceLocation[1] - sourceHeight / 2;
        float variationRatioX = dx / dx0;
        float variationRatioY = dx / dy0;
        targetImage.setVariationRatioX(variationRatioX);
        targetImage.setVariationRatioY(variationRatioY);
        targetImage.setEndRadius(sourceRadius);
        targetImage.setStartX(targetImage.getWidth() / 2 - targetLocation[0]);
        targetImage.setStartChangeX((int) (sourceLocation[0] - targetImage.getWidth() / 2 + sourceWidth / 2));
        targetImage.setStartChangeY((int) (targetImage.getHeight() / 2 - sourceLocation[1] - sourceHeight / 2));
        targetImage.setStartY(targetImage.getHeight() / 2 - targetLocation[1]);
        targetImage.setStartRadius(targetRadius);
        // ObjectAnimator finds a setDrawableRadius(float) setter on the target by name and drives
        // it linearly from the target radius to the source radius, so renaming that setter breaks
        // the animation at run time.
        Animator sourceRectAnimator = ObjectAnimator.ofFloat(targetImage, "drawableRadius"
                , targetRadius, sourceRadius);
        sourceRectAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet objectAnimators = new AnimatorSet();
        objectAnimators.setDuration(duration);
        objectAnimators.setStartDelay(50);
        objectAnimators.playTogether(sourceRectAnimator);
        objectAnimators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {

                // Once the radius reaches the source size, the whole target fades out over 50 ms.
                // The source is shown only after that fade ends, so the two views are never
                // visible at the same time.
                Animator transparentAnimator = ObjectAnimator.ofFloat(targetImage, "alpha",
                        1.0f, 0.0f);
                transparentAnimator.setDuration(50);
                transparentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator transparentAnimation) {
                        if (listener != null) {
                            // Passes the outer radius animator, not the fade, so the caller gets
                            // the same Animator it received in onAnimationStart.
                            listener.onAnimationEnd(animation);
                        }

                        showSource();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                transparentAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return objectAnimators;
    }

    private void showSource() {
        sourceView.setVisibility(View.VISIBLE);
    }

    public CircleRevealAnimator setListener(Animator.AnimatorListener l) {
        listener = l;
        return this;
    }
}
