/*
 * Draws a growing pulse of two yellow-tinted circles, plays a sound and a vibration through
 * ShakeManager, and reports when the pulse ends. start hands the view to ChatCacheManager as a
 * Runnable. run then loops every 60 ms, growing radius and secondaryRadius and calling
 * postInvalidate, while onDraw paints both with radial gradients. The loop, onDraw, stop and the
 * sound listener share running, radius, secondaryRadius, alpha and completed. The loop ends when
 * stop clears running (from a caller, the timeout task or the sound finishing) or when repeatCount
 * rounds are done, and then it calls StopDrawCallback with completed.
 */
package com.dorlavo.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.chatcache.ChatCacheManager;

import java.util.TimerTask;

public class DrawRippleView extends View implements Runnable {
    /**
     * Called once per run when the loop ends; isPlayingComplete is true only if the sound's
     * completion listener fired during that run.
     */
    public interface StopDrawCallback {
        void onAnimationFinished(boolean isPlayingComplete);
    }

    private boolean hasSound;
    private MediaPlayer.OnCompletionListener completionListener;
    private Paint ripplePaint;
    private float radius;
    private float step;
    private float secondaryRadius;
    private float centerX;
    private float centerY;
    /**
     * These defaults stay only with the one-argument constructor, which never calls init; the
     * attribute constructor replaces both with a dimension.
     */
    private float initialRadius = 20f;
    private float initialStep = 50f;
    private final int initialAlpha = 150;
    private int alpha;
    private boolean running = false;
    private boolean needVibrate;

    private Paint secondaryRipplePaint = null;
    private boolean started = false;
    private boolean needAnimation = true;
    private boolean soundEnabled;
    /**
     * The number of rounds before the loop breaks by itself; -1 (the default) or 0 keeps looping
     * until stop.
     */
    private int repeatCount;
    private boolean completed;
    /**
     * Seconds before the timeout task calls stop; a negative value, -1 by default, sets no
     * timeout.
     */
    private int durationSeconds;
    private StopDrawCallback stopCallback;

    public DrawRippleView(Context context) {
        super(context);
        step = initialStep;
        repeatCount = -1;
        durationSeconds = -1;
        hasSound = false;
        alpha = initialAlpha;
        completed = false;
        soundEnabled = true;
        stopCallback = null;
        completionListener = null;
        needVibrate = true;
        needAnimation = true;
    }

    public DrawRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        step = initialStep;
        repeatCount = -1;
        durationSeconds = -1;
        hasSound = false;
        alpha = initialAlpha;
        completed = false;
        soundEnabled = true;
        stopCallback = null;
        completionListener = null;
        needVibrate = true;
        needAnimation = true;
        init(context, attrs);
    }

    public void setStopDrawCallback(StopDrawCallback callback) {
        this.stopCallback = callback;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /**
     * Reads attributes by index: 0 is repeatCount, 1 is durationSeconds and 2 is hasSound. The
     * listener is created only with hasSound, so without it playSound passes a null listener and
     * completed stays false.
     */
    private void init(Context context, AttributeSet attrs) {
        loadDimensions();
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.ShanliaoDrawRippleView);
        repeatCount = attributes.getInteger(0, repeatCount);
        durationSeconds = attributes.getInteger(1, durationSeconds);
        hasSound = attributes.getBoolean(2, false);
        attributes.recycle();
        if (hasSound) {
            completionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // completed is set before stop, so the run loop reports a finished sound to
                    // the callback when it sees running turn false.
                    completed = true;
                    stop();
                }
            };
        }
    }

    private void loadDimensions() {
        initialRadius = getResources().getDimension(R.dimen.alertdlg_bell_rippleradius);
        // Radius and step read the same dimension, so the first frame grows the ring by its own
        // starting size.
        initialStep = getResources().getDimension(R.dimen.alertdlg_bell_rippleradius);
        step = initialStep;
        completed = false;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The paints and center come from the first nonzero size, and started lets layout call
        // start only once. Later size changes only rebuild the paints and center while the view is
        // not running.
        if (width != 0 && height != 0 && !running && needAnimation) {
            secondaryRipplePaint = new Paint();
            secondaryRipplePaint.setColor(Color.YELLOW);
            secondaryRipplePaint.setAlpha(200);
            secondaryRipplePaint.setAntiAlias(true);
            secondaryRipplePaint.setDither(true);
            ripplePaint = new Paint();
            ripplePaint.setColor(Color.YELLOW);
            ripplePaint.setAlpha(150);
            ripplePaint.setAntiAlias(true);
            ripplePaint.setDither(true);
            centerX = width / 2;
            centerY = height / 2;
            radius = initialRadius;
            if (!started) {
                started = true;
                start();
            }
        }
    }

    public void start() {
        if (!running) {
            running = true;
            // run sleeps and uses postInvalidate, so it expects to run on a thread other than the
            // UI thread.
            ChatCacheManager.getInstance().postAtFront(this);
        }
    }

    public void stop() {
        // Clearing running ends the loop after its current sleep, up to 60 ms later, while the
        // sound and vibration stop at once.
        running = false;
        ShakeManager.getInstance().cancelVibrate();
        ShakeManager.getInstance().stopPlayer();
    }

    public void release() {
        stop();
    }

    private void playVibration() {
        if (needVibrate) {
            ShakeManager.getInstance().vibrateIfAudible(getContext());
        }
    }

    public void setIsNeedAnimation(boolean isNeedAnimation) {
        needAnimation = isNeedAnimation;
    }

    public void setIsNeedVibrate(boolean isNeedVibrate) {
        needVibrate = isNeedVibrate;
    }

    private void playSound() {
        if (soundEnabled) {
            ShakeManager.getInstance().playAudio(getContext(), completionListener);
        }
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        if (running && needAnimation) {
            // With MIRROR tiling and a gradient radius of radius/2, the fill fades from white70 at
            // the center to clear at half the radius, then back to white70 at the edge.
            RadialGradient shader = new RadialGradient(centerX, centerY,
                    radius / 2, new int[]{getResources().getColor(R.color.white70),
                    0}, null, Shader.TileMode.MIRROR);
            secondaryRipplePaint.setShader(shader);
            canvas.drawColor(Color.YELLOW, PorterDuff.Mode.DST_IN);
            // secondaryRadius is zero until the first round resets, so the outer ring appears only
            // from the second round on.
            if (secondaryRadius > 0.0F) {
                shader = new RadialGradient(centerX, centerY, secondaryRadius / 2, new int[]{getResources().getColor(R.color.white30), 0}, null, Shader.TileMode.MIRROR);
                ripplePaint.setShader(shader);
                canvas.drawCircle(centerX, centerY, secondaryRadius, ripplePaint);
            }
            canvas.drawCircle(centerX, centerY, radius, secondaryRipplePaint);
        }
    }

    @Override
    public void run() {
        int i = 1;
        playSound();
        playVibration();
        startTimeout();

        while (running) {
            try {
                Thread.sleep(60L);
            } catch (InterruptedException e) {
                // This clears the interrupt flag, so an interrupt only cuts this sleep short and
                // the loop goes on while running is true.
                Thread.interrupted();
            }

            // The ripple grows by a step that shrinks to three quarters each frame;
            // once the step is below one pixel a new round begins.
            radius += step;
            // With a step of 50, the steps run 50, 37.5, 28.1 and so on, and fall below one after
            // 14 frames, so a radius starting at 20 reaches about 216.
            step = 3.0F * (step / 4.0F);
            if (step < 1.0F) {
                // The outer ring carries on from where the inner one stopped and keeps growing by
                // the next round's steps, while the inner ring restarts from initialRadius.
                secondaryRadius = (radius + step);
                radius = initialRadius;
                step = initialStep;
                alpha = 150;
                // i counts finished rounds: with repeatCount 2, the first reset moves i to 2 and
                // the second reset breaks.
                if (repeatCount > 0) {
                    if (i == repeatCount) {
                        break;
                    }
                    i += 1;
                }
            } else {
                secondaryRadius += step;
                // Integer arithmetic takes 150 to 111, 81, 60, 45 and so on down to 0, so the
                // outer paint fades within one round.
                alpha = 3 * (alpha / 4);
                ripplePaint.setAlpha(alpha);
            }

            postInvalidate();
        }

        postInvalidate();
        // This is still true only when the loop broke on repeatCount; stop then clears it and
        // silences the sound and vibration.
        if (running) {
            stop();
        }

        if (stopCallback != null) {
            stopCallback.onAnimationFinished(completed);
        }

        // Reset so that a later run reports false unless its own sound completes.
        completed = false;
    }

    private TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            stop();
        }
    };

    public void startTimeout() {
        if (durationSeconds >= 0) {
            // A durationSeconds of 3, for example, posts the task with a delay of 3000 ms.
            TaskDispatcher.postDelayed(timeoutTask, durationSeconds * 1000);
        }
    }

    public void cancelTimeout() {
        if (timeoutTask != null) {
            TaskDispatcher.cancel(timeoutTask);
        }
    }
}
