/*
 * Clips one chosen child to a circle whose radius an animator drives, which gives a circular
 * reveal done by drawing. reveal builds a ValueAnimator over the radius. On each frame it finds
 * the target's parent and, when that parent is this layout, stores target, centre and radius
 * through setReveal, which invalidates so that drawChild clips that one child. RevealBuilder and
 * CircleAnimationBuilder only collect the centre and radii and end in reveal, the second by
 * wrapping the first.
 */
package com.dorlavo.im.chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Frame that clips a revealing child to a circle; the circular reveal used before API 21, where
 * the platform has none. A child revealed by a builder's animator must sit in this layout.
 */
public class ChatCircleLayout extends FrameLayout {

    private final Path clipPath = new Path();
    /**
     * Only this child is clipped. After the animation ends it stays clipped at the last radius
     * until setReveal is called again.
     */
    private View revealTarget;
    private float centerX;
    private float centerY;
    private float radius;

    public ChatCircleLayout(Context context) {
        super(context);
    }

    public ChatCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setReveal(View target, float centerX, float centerY, float radius) {
        this.revealTarget = target;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        // Invalidating makes the layout redraw, so drawChild picks up the new radius on the next
        // frame.
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != revealTarget) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // The canvas state is saved and restored around the clip, so children drawn after this one
        // are not clipped.
        int state = canvas.save();
        clipPath.reset();
        // The centre is relative to the child, while the canvas is in this layout's coordinates,
        // so the child's left and top are added: a child at left 40 with centre x 10 gets a circle
        // at x 50.
        clipPath.addCircle(child.getLeft() + centerX, child.getTop() + centerY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(state);
        return result;
    }

    /**
     * Animates the clip radius of the target's parent from start to end; a target outside a
     * ChatCircleLayout is shown unclipped.
     */
    static Animator reveal(final View target, final int centerX, final int centerY, float startRadius, float endRadius) {
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The parent is looked up on every frame, so a target added to or removed from
                // this layout mid-animation is handled frame by frame.
                ViewParent parent = target.getParent();
                if (parent instanceof ChatCircleLayout) {
                    ((ChatCircleLayout) parent).setReveal(target, centerX, centerY, (Float) animation.getAnimatedValue());
                }
            }
        });
        return animator;
    }

    public static final class RevealBuilder {
        private final View target;
        /**
         * Fields left unset stay 0, so a build without an endRadius call animates toward radius 0.
         */
        private int centerX;
        private int centerY;
        private float startRadius;
        private float endRadius;

        private RevealBuilder(View target) {
            this.target = target;
        }

        public static RevealBuilder with(View target) {
            return new RevealBuilder(target);
        }

        public RevealBuilder centerX(int centerX) {
            this.centerX = centerX;
            return this;
        }

        public RevealBuilder centerY(int centerY) {
            this.centerY = centerY;
            return this;
        }

        public RevealBuilder startRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public RevealBuilder endRadius(float endRadius) {
            this.endRadius = endRadius;
            return this;
        }

        /**
         * Each call returns a new animator that has not been started; the caller must start it.
         */
        public Animator build() {
            return reveal(target, centerX, centerY, startRadius, endRadius);
        }
    }

    public static final class CircleAnimationBuilder {
        private final RevealBuilder builder;

        private CircleAnimationBuilder(View target) {
            this.builder = RevealBuilder.with(target);
        }

        public static CircleAnimationBuilder of(View target) {
            return new CircleAnimationBuilder(target);
        }

        public CircleAnimationBuilder setCenterX(int centerX) {
            builder.centerX(centerX);
            return this;
        }

        public CircleAnimationBuilder setCenterY(int centerY) {
            builder.centerY(centerY);
            return this;
        }

        public CircleAnimationBuilder setStartRadius(float startRadius) {
            builder.startRadius(startRadius);
            return this;
        }

        public CircleAnimationBuilder setEndRadius(float endRadius) {
            builder.endRadius(endRadius);
            return this;
        }

        public Animator build() {
            return builder.build();
        }
    }
}
