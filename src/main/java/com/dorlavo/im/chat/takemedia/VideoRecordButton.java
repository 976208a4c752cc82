/*
 * A capture button that takes a photo on a tap and records video on a long press, reporting each
 * outcome to a CaptureListener. A caller starts a long press with scheduleLongPress. After 100 ms,
 * LongPressTask either reports recording as unavailable or switches to recording; a 100 ms
 * animation then reports the start and posts RecordStartTask, which runs progressAnimator for the
 * configured duration. A click, or regaining window focus while recording, goes through
 * finishCapture, and the animator reaching its end stops a recording as maxed out. buttonMode is
 * the shared state every callback checks.
 */
package com.dorlavo.im.chat.takemedia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.takemedia.listener.CaptureListener;
import com.dorlavo.im.chat.takemedia.permission.NotificationPermissionChecker;

/**
 * 拍照按钮
 */
public class VideoRecordButton extends View implements View.OnClickListener {
    /**
     * This animator is the recording timer. Its play time is taken as the elapsed recording time
     * in milliseconds, and its value, from 0 to 361, is passed to the listener as progress.
     */
    private ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 361);
    private Bitmap takePhotoIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_video);
    private Bitmap idleIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_take_video);
    private Bitmap recordingIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_video_stop);
    private int buttonFeatures;
    private LongPressTask longPressTask;
    private RecordStartTask recordTask;
    /**
     * The runnables and animator listeners read this field to decide whether a recording is still
     * active.
     */
    public ButtonMode buttonMode = ButtonMode.BUTTON_IDLE;
    private float progress;
    private Paint paint = new Paint();


    public void setIdleMode() {
        // The icon's width becomes the view side and twice the centre coordinate; requestLayout
        // makes onMeasure pick up the new size.
        size = idleIcon.getWidth();
        centerX = (idleIcon.getWidth() / 2.0F);
        centerY = (idleIcon.getWidth() / 2.0F);
        buttonMode = ButtonMode.BUTTON_IDLE;
        invalidate();
        requestLayout();
    }

    public void setTakePhotoMode() {
        size = takePhotoIcon.getWidth();
        centerX = (takePhotoIcon.getWidth() / 2.0F);
        centerY = (takePhotoIcon.getWidth() / 2.0F);
        buttonMode = ButtonMode.BUTTON_TAKE_PHOTO;
        invalidate();
        requestLayout();
    }

    /**
     * Only the mode changes here; size and centre keep the values set by the previous mode.
     */
    public void setRecordingMode() {
        buttonMode = ButtonMode.BUTTON_RECORDING;
        invalidate();
        requestLayout();
    }


    private float centerX;
    private float centerY;
    private int size;
    private CaptureListener captureListener;
    private int duration;

    public VideoRecordButton(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#cc000000"));
        setWillNotDraw(false);
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        setDrawingCacheEnabled(true);

        // The initial size comes from the video icon, although buttonMode starts as idle.
        size = takePhotoIcon.getWidth();
        centerX = (takePhotoIcon.getWidth() / 2.0F);
        centerY = (takePhotoIcon.getWidth() / 2.0F);
        longPressTask = new LongPressTask();
        recordTask = new RecordStartTask();
        // Taps arrive through onClick; onTouchEvent only gives press feedback.
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = null;
        // Picks the icon for the current mode; every ButtonMode value is covered, so bitmap is set
        // before it is drawn.
        switch (buttonMode) {
            case BUTTON_TAKE_PHOTO:
                bitmap = Bitmap.createBitmap(takePhotoIcon);
                break;
            case BUTTON_IDLE:
                bitmap = Bitmap.createBitmap(idleIcon);
                break;
            case BUTTON_RECORDING:
                bitmap = Bitmap.createBitmap(recordingIcon);
                break;
        }
        canvas.drawBitmap(bitmap, centerX - (bitmap.getWidth() / 2), centerY - (bitmap.getHeight() / 2), null);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2.0F, paint);
    }

    public ButtonMode getButtonMode() {
        return buttonMode;
    }

    @Override
    public void onClick(View v) {
        finishCapture();
    }

    /**
     * A pending long press is always cancelled first, so if this runs before the 100 ms delay
     * elapses, recording never starts and a photo is reported. While recording, the pending start
     * task is dropped too and the stop is reported as not maxed out.
     */
    public void finishCapture() {
        removeCallbacks(longPressTask);
        switch (buttonMode) {
            case BUTTON_TAKE_PHOTO:
            case BUTTON_IDLE:
                if (captureListener != null) {
                    captureListener.onTakePhoto();
                }
                break;
            case BUTTON_RECORDING:
                removeCallbacks(recordTask);
                stopRecording(false);
                break;
        }
    }

    /**
     * Stops everything without notifying the listener. The mode becomes idle before the animator
     * is cancelled, so the animator's end listener sees idle and does not call stopRecording.
     */
    public void cancelCapture() {
        removeCallbacks(longPressTask);
        removeCallbacks(recordTask);
        buttonMode = ButtonMode.BUTTON_IDLE;
        progressAnimator.cancel();
    }

    public void scheduleLongPress() {
        // Delay in milliseconds before LongPressTask chooses between recording and reporting that
        // recording is unavailable.
        postDelayed(longPressTask, 100);
    }

    private boolean locked;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus mid-recording finishes the recording. Setting stopOnFocus to false skips
        // exactly one such stop, because the flag is set back to true afterwards.
        if (hasWindowFocus && buttonMode == ButtonMode.BUTTON_RECORDING) {
            if (stopOnFocus) {
                finishCapture();
            }
            stopOnFocus = true;
        }
    }

    /**
     * Static, so every instance of the button shares it.
     */
    public static boolean stopOnFocus = true;

    private void stopRecording(boolean maxedOut) {
        // Idle is set first so that the cancel in resetProgress, which fires the animator's end
        // listener, does not re-enter this method.
        buttonMode = ButtonMode.BUTTON_IDLE;
        if (captureListener != null) {
            // Play time is read before resetProgress cancels the animator. A stop at 1200 ms gives
            // onRecordShort(1200) and a stop at 4000 ms gives onRecordEnd(4000); a maxed-out stop
            // reports the configured duration instead.
            if (progressAnimator.getCurrentPlayTime() < 1500 && !maxedOut) {
                captureListener.onRecordShort(progressAnimator.getCurrentPlayTime());
            } else if (maxedOut) {
                captureListener.onRecordEnd(duration);
            } else {
                captureListener.onRecordEnd(progressAnimator.getCurrentPlayTime());
            }
        }
        resetProgress();
    }

    /**
     * Sets the progress to 0 and invalidates.
     */
    private void resetProgress() {
        progressAnimator.cancel();
        progress = 0;
        invalidate();
        // Because the caller has just set the mode to idle, the end listener of this animation
        // normally finds no recording and takes no action.
        animateProgress(0, 0);
    }

    /**
     * Runs a short animation; when it ends while recording, notifies the listener and starts the recording task.
     */
    private void animateProgress(float endValue, float startValue) {
        // The values are unused; only the 100 ms duration matters, as a delay before onRecordStart
        // and the record task.
        ValueAnimator animator = ValueAnimator.ofFloat(endValue, startValue);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Mode is checked again at the end, so a cancel or stop during the 100 ms prevents
                // recording from starting.
                if (buttonMode == ButtonMode.BUTTON_RECORDING) {
                    if (captureListener != null) {
                        captureListener.onRecordStart();
                    }
                    post(recordTask);
                }
            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Sets the max duration, after which the recording is stopped.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Sets the capture listener.
     */
    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    /**
     * Sets the feature set for this button.
     */
    public void setButtonFeatures(int state) {
        this.buttonFeatures = state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paint.setAlpha(48);
                setScaleX(0.9f);
                setScaleY(0.9f);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                paint.setAlpha(0);
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runnable that is run after the user long-presses the capture button
     */
    private class LongPressTask implements Runnable {
        @Override
        public void run() {

            // Recording proceeds only when getRecordStatus returns 1; when no listener is set, it
            // proceeds whatever the status.
            if (NotificationPermissionChecker.getRecordStatus() != 1 && captureListener != null) {
                captureListener.onRecordUnavailable();
            } else {
                buttonMode = ButtonMode.BUTTON_RECORDING;
                setRecordingMode();
                animateProgress(0, 0);

            }

        }
    }

    private class RecordStartTask implements Runnable {
        @Override
        public void run() {
            // Clearing the old listeners first keeps repeated recordings from stacking callbacks
            // on the shared animator.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.addUpdateListener(animation -> {
                if (buttonMode == ButtonMode.BUTTON_RECORDING) {
                    progress = (float) animation.getAnimatedValue();
                    // Progress and callbacks are delivered only while recording, but invalidate
                    // runs on every frame either way.
                    captureListener.onRecordProgress(animation.getCurrentPlayTime(), progress);
                }
                invalidate();
            });
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Reached when the full duration elapses during a recording; the cancel paths
                    // set idle before cancelling, so they skip this.
                    if (buttonMode == ButtonMode.BUTTON_RECORDING) {
                        stopRecording(true);
                    }
                }
            });
            progressAnimator.setInterpolator(new LinearInterpolator());
            // The value from setDuration is the maximum recording length in milliseconds and is
            // also the length reported for a maxed-out recording.
            progressAnimator.setDuration(duration);
            progressAnimator.start();
        }

    }

    /**
     * enum to track the state of the button.
     */
    enum ButtonMode {
        BUTTON_TAKE_PHOTO, BUTTON_IDLE, BUTTON_RECORDING
    }

}
