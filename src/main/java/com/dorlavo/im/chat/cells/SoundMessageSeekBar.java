/*
 * Shows playback progress for a voice message and lets the user seek. The bar registers itself as
 * its own change listener and forwards each event to an optional outside listener. While the user
 * drags, isTracking stops setProcessingPlay from moving the thumb. When the drag ends, the chosen
 * progress goes to a TrackingTouchListener. A lazily created GestureDetector reports long presses
 * with raw screen coordinates.
 */
package com.dorlavo.im.chat.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.SeekBar;

public final class SoundMessageSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Sound length in seconds, as setProcessingPlay multiplies it by 1000 to compare with
     * milliseconds; 0 stops progress updates.
     */
    private int soundDuration = 0;
    private boolean isTracking = false;
    private boolean playing = false;
    private OnSeekBarChangeListener seekBarChangeListener;
    private GestureDetector gestureDetector;

    private TrackingTouchListener trackingCallback;
    private LongPressListener longPressListener;

    public SoundMessageSeekBar(Context context) {
        this(context, null);
    }

    public SoundMessageSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundMessageSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOnSeekBarChangeListener(this);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBarChangeListener != null)
            seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
        if (seekBarChangeListener != null)
            seekBarChangeListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        if (trackingCallback != null) {
            // The tracking callback runs before the outside listener and receives the progress
            // where the drag ended.
            trackingCallback.onStopTracking(getProgress());
        }
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener l) {
        seekBarChangeListener = l;
    }

    public int getCurrentPlayProgress() {
        return getProgress();
    }

    public int getCurrentPlayTime() {
        // With soundDuration 4 and progress 2500, this returns 4 * 2500 * 0.1 = 1000, rounded down
        // to an int.
        return (int) (soundDuration * getProgress() * 0.1);
    }

    public void setProcessingPlay(long millis) {
        // Updates are ignored during a drag so that playback does not pull the thumb away from the
        // user's finger.
        if (!isTracking) {
            if (soundDuration > 0) {
                // progress is the played share of the sound scaled to 10000
                int progress = (int) Math.ceil((double) millis / (soundDuration * 1000) * 10000.0);
                setProgress(progress);
            }
        }
    }

    public void setSoundDuration(int soundDuration) {
        this.soundDuration = soundDuration;
    }

    public void setTrackingTouchCallback(TrackingTouchListener callback) {
        trackingCallback = callback;
    }


    public void setSeekBarLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public interface TrackingTouchListener {
        void onStopTracking(int progress);
    }

    public interface LongPressListener {
        void onLongPress(float x, float y);
    }

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        // Raw coordinates are relative to the screen, not to this view.
        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressListener != null) {
                longPressListener.onLongPress(e.getRawX(), e.getRawY());
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
    private Context context;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is created on the first touch, using the context stored in the constructor.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, gestureListener);
        }
        // The detector only watches the events: the return value comes from the SeekBar, so normal
        // dragging keeps working alongside long-press detection.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
