/*
 * Draws circles spreading out from the view's centre. start runs createCircle, which records a
 * start time in circleStarts and reposts itself every duration/3 ms while running is set. onDraw
 * turns each circle's age into a radius and alpha, drops the finished ones, and redraws about
 * every 16 ms while any remain.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles spreading from the centre: while running, a new circle starts every
 * duration/3 ms and each grows to maxRadiusRate of the view's half size over the duration, fading
 * out as it grows.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> circleStarts = new ArrayList<>();
    private long duration = 2000;
    private float maxRadiusRate = 1f;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    /**
     * newCircle uses this to keep circle starts at least duration/3 ms apart, so calling start
     * right after stop doesn't add a second circle too early.
     */
    private long lastCreateTime;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                postDelayed(this, duration / 3);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        // Without this guard, a second call would begin a second chain of posts.
        if (!running) {
            running = true;
            createCircle.run();
        }
    }

    /** Stops new circles at once; the ones already spreading finish. */
    public void stop() {
        running = false;
        removeCallbacks(createCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        if (now - lastCreateTime >= duration / 3) {
            circleStarts.add(now);
            lastCreateTime = now;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f * maxRadiusRate;
        int baseAlpha = paint.getAlpha();
        Iterator<Long> iterator = circleStarts.iterator();
        while (iterator.hasNext()) {
            // Example: with duration 2000, a circle 500 ms old gives 0.25. With the linear
            // interpolator it is drawn at a quarter of maxRadius and three quarters of the base
            // alpha.
            float fraction = (now - iterator.next()) / (float) duration;
            if (fraction >= 1f) {
                iterator.remove();
                continue;
            }
            float progress = interpolator.getInterpolation(fraction);
            paint.setAlpha((int) (baseAlpha * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        // The loop overwrote the paint's alpha, so the base set by setColor is restored for the
        // next frame.
        paint.setAlpha(baseAlpha);
        if (!circleStarts.isEmpty()) {
            // Redrawing stops once every circle has ended; the invalidate in newCircle starts it
            // again.
            postInvalidateDelayed(16);
        }
    }
}
