/*
 * Runs an endless ValueAnimator from 0 to 1 and invalidates on each frame. dispatchDraw draws the
 * children into an offscreen layer, then paints a rotated gradient band across it. Every setter
 * restarts a running animator so the new value takes effect. With no animator, the children draw
 * as usual.
 */
package com.dorlavo.im.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Placeholder container that sweeps a light band across its children while content loads.
 */
public class SkeletonLayout extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private ValueAnimator animator;
    private int skeletonAngle = 20;
    private int skeletonColor = 0x4DFFFFFF;
    private float maskWidth = 0.5f;
    private int animationDuration = 1500;
    private boolean reversed;
    private float progress;

    public SkeletonLayout(Context context) {
        this(context, null);
    }

    public SkeletonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP keeps the destination's alpha, so the band lights only pixels the children drew
        // and never empty background.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setSkeletonAngle(int angle) {
        this.skeletonAngle = angle;
        resetAnimation();
    }

    public void setSkeletonColor(int color) {
        this.skeletonColor = color;
        resetAnimation();
    }

    /** Width of the light band as a fraction of the layout width, from 0 to 1. */
    public void setMaskWidth(float maskWidth) {
        this.maskWidth = Math.max(0f, Math.min(1f, maskWidth));
        resetAnimation();
    }

    public void setSkeletonAnimationDuration(int duration) {
        this.animationDuration = duration;
        resetAnimation();
    }

    public void setAnimationReversed(boolean reversed) {
        this.reversed = reversed;
        resetAnimation();
    }

    public void startSkeletonAnimation() {
        // A running animator is kept as it is, so repeated starts do not stack animators or
        // listeners.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopSkeletonAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    /**
     * Restarts only when an animator exists. Setters called before startSkeletonAnimation just
     * store their value for the next start.
     */
    private void resetAnimation() {
        if (animator != null) {
            stopSkeletonAnimation();
            startSkeletonAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it stops invalidating a view that is no longer attached.
        stopSkeletonAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no animator, or before the layout has a width, only the children are drawn; a
        // zero-width band is never built.
        if (animator == null || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // With width 400 and maskWidth 0.5, the band is 200px wide and travels 600px. offset runs
        // from -200 (band fully off the left edge) to 400 (fully off the right edge).
        float bandWidth = getWidth() * maskWidth;
        float travel = getWidth() + bandWidth;
        float offset = (reversed ? 1f - progress : progress) * travel - bandWidth;
        // The skeleton color at alpha 0, so the band fades to nothing at both ends and peaks in
        // the middle.
        int edge = Color.argb(0, Color.red(skeletonColor), Color.green(skeletonColor), Color.blue(skeletonColor));
        LinearGradient gradient = new LinearGradient(0, 0, bandWidth, 0,
                new int[]{edge, skeletonColor, edge}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        shaderMatrix.reset();
        shaderMatrix.setRotate(skeletonAngle, bandWidth / 2f, getHeight() / 2f);
        shaderMatrix.postTranslate(offset, 0);
        gradient.setLocalMatrix(shaderMatrix);
        maskPaint.setShader(gradient);
        // SRC_ATOP needs a layer of its own, so the band composites against the children only and
        // not against whatever lies behind the layout.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.restoreToCount(save);
    }
}
