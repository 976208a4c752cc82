/*
 * Draws a countdown for one room as a ring or filled pie that shrinks as time passes, with the
 * whole seconds left written in its middle. startCountTime binds a room id and starts an Android
 * CountDownTimer that ticks every 100 ms. Each tick adds 100 ms to elapsed, turns it into a 0 to
 * 100 progress value and invalidates. onDraw paints that state and ends the count once progress
 * passes max or elapsed reaches duration. Ending, cancelling and restarting all go through reset,
 * which clears the room id, progress, elapsed and the counting flag.
 */
package com.dorlavo.im.components.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.AppAttrs;

public class CountTimeRoundProgressBar extends View {
    public static final String TAG = CountTimeRoundProgressBar.class.getSimpleName();
    private Paint paint;
    private CountTimeEndListener listener;
    private int progressColor; // 进度条颜色
    private int textColor;
    private float textSize;
    private float strokeWidth; // 描边的宽度
    /** 填充的间隔 */
    private float padding = 0;
    /**
     * Upper bound for progress; onTick writes progress as a percentage of duration, so with max
     * 100 the arc sweeps nothing just as time runs out.
     */
    private int max;
    private int progress;
    private boolean showText;
    private int style;
    /**
     * reset clears this, so after a count ends onDraw draws nothing until startCountTime sets it
     * again.
     */
    private boolean countingEnabled = true;  // 是否可以走剩余时间的逻辑
    /**
     * Length of the countdown in milliseconds, 1000 if the attribute is absent, and the total time
     * given to the CountDownTimer.
     */
    private long duration;
    /**
     * Milliseconds counted so far, raised by 100 per tick rather than read from the timer's
     * remaining time.
     */
    private long elapsed;
    private CountDownTimer countDownTimer;
    /**
     * Room the running count belongs to; -1 means none, and the end paths only notify when it is
     * above -1.
     */
    private long roomId = -1;
    /**
     * Chooses which of the two per formulas in onDraw is used.
     */
    private boolean reverse;

    public interface CountTimeEndListener {
        void onFinish(long roomId, boolean forceFinish);
        void onCancel(long roomId);
    }

    public CountTimeRoundProgressBar(Context context) {
        this(context, null);
    }

    public CountTimeRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountTimeRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.CountTimeRoundProgressBar);

        // 获取自定义属性和默认值
        progressColor = mTypedArray.getColor(5, 0xFFFFFFFF);
        textColor = mTypedArray.getColor(9, 0xFFFF5F5F);
        // Dimension defaults are raw pixels, so without attributes the text is 27 px and the
        // stroke 6 px.
        textSize = mTypedArray.getDimension(10, 27);
        strokeWidth = mTypedArray.getDimension(6, 6);
        padding = mTypedArray.getDimension(7, 0);
        max = mTypedArray.getInteger(0, 100);
        progress = mTypedArray.getInteger(1, 0);
        showText = mTypedArray.getBoolean(11, true);
        style = mTypedArray.getInt(14, 0);
        reverse = mTypedArray.getBoolean(13, false);
        duration = mTypedArray.getInteger(3, 1000);
        // 属性值使用完一定记得要回收属性
        mTypedArray.recycle();
    }

    private RectF progressRect;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth() / 2; // 获取圆心的x坐标
        // Both centre coordinates come from the width, so the layout assumes a square view.
        int centreY = getWidth() / 2; // 获取圆心的y坐标

        if(progress <= max && countingEnabled){
            /** 画进度圆环 */
            paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
            paint.setAntiAlias(true); // 消除锯齿
            paint.setColor(progressColor); // 设置进度的颜色
            if (progressRect == null) {
                // Built on the first draw and then reused, so it keeps the inset of stroke plus
                // padding for the size seen at that time.
                progressRect = new RectF(strokeWidth+padding, strokeWidth+padding, centreX + centreX-strokeWidth-padding, centreY + centreY-strokeWidth-padding);
            }
            int per;
            if(reverse) {
                // With max 100 and progress 25 this gives 270 here and 90 on the other branch; a
                // max of 0 gives NaN here (cast to 0) and 0 on the other branch.
                per = (int) (360.0F * (1.0F - (float) progress / max));
            } else {
                per = max > 0 ? progress*360/max : 0;
            }
            // The arc starts per degrees clockwise from the top and sweeps the remaining 360 -
            // per, so per 90 gives an arc from 0 to 270 degrees; style 0 is a round-capped ring,
            // style 1 a filled pie, and any other style draws no arc.
            switch (style) {
                case 0:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    canvas.drawArc(progressRect, per-90, 360-per, false, paint);  //根据进度画圆弧
                    break;
                case 1:
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvas.drawArc(progressRect, per-90, 360-per, true, paint);
                    break;
            }

            /** 画剩余秒数 */
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            Typeface tf = Typeface.DEFAULT;
            paint.setTypeface(tf);
            // Integer division happens before rounding, so duration 10000 and elapsed 2500 show 7.
            float textWidth = paint.measureText("" + Math.round((duration - elapsed)/1000)); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            float textHeight = -paint.getFontMetrics().ascent; // 测量字体高度，我们需要根据字体的高度设置在圆环中间
            if (showText && style == 0) { // 显示文字且为空心风格时
                // The baseline sits half an ascent below the centre, raised by a seventh of the
                // text size, so the digits look centred.
                canvas.drawText(""+Math.round((duration - elapsed)/1000), centreX - textWidth / 2.0f, centreY + textHeight / 2.0f - textSize/7, paint);
            }
        }


        // Reached when ticks bring elapsed to duration (ten ticks for the default 1000 ms) or
        // progress passes max; the timer's own onFinish then reports the room with forceFinish
        // false before the timer is cancelled.
        if (progress > max || elapsed >= duration) {
            if (roomId>-1) {
                Logger.log2(TAG+" onCountTimeEnd  roomId = "+roomId);
                if(countDownTimer != null) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            } else {
                Logger.log2(TAG+" onCountTimeEnd failed because  roomId = "+roomId);
            }
            // With counting off and elapsed 0, later draws paint nothing and do not end again.
            reset();
        }
    }

    public void startCountTime(final long roomId, final boolean countingEnabled) {
        // A room still counting is reported as force-finished before its timer is dropped.
        if (isActive() && this.roomId>-1) {
            if (listener != null) {
                listener.onFinish(this.roomId, true);
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // reset clears countingEnabled and roomId, so the new values must be assigned after it.
        reset();
        this.roomId = roomId;
        this.countingEnabled = countingEnabled;

        // When counting is disabled, ticks only redraw and elapsed stays 0, so the count ends only
        // through this timer's own onFinish.
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long l) {
                if (countingEnabled) {
                    elapsed += 100;
                    // With duration 1000, three ticks give elapsed 300 and progress 30, whatever
                    // max is.
                    progress = (int)((elapsed * 100)/duration);
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                if(listener!=null) {
                    listener.onFinish(roomId, false);
                    reset();
                }
            }
        };
        countDownTimer.start();
        invalidate();
    }

    public void cancelCountTime() {
        // Only a bound room is reported as cancelled; the timer's onFinish is not run on this
        // path.
        if (listener != null && roomId > -1) {
            listener.onCancel(roomId);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        reset();
    }

    public void finishCountTime() {
        if(countDownTimer != null) {
            // Runs the finish path directly, so the listener gets onFinish with forceFinish false
            // for the room the timer was started with.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        reset();
    }

    public boolean isActive() {
        // Also true once progress has reached max, even with counting off.
        return countingEnabled || progress >= max;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            // Zero is accepted; onDraw handles it in both arc formulas.
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    private void reset() {
        roomId = -1;
        progress = 0;
        elapsed = 0;
        countingEnabled = false;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps into 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            this.invalidate();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setCountTimeEndListener(CountTimeEndListener listener) {
        this.listener = listener;
    }

    /**
     * Neither text setter redraws; the change shows on the next draw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public long getCountingTaskRoomId() {
        // Returns -1 when no count is bound.
        return roomId;
    }
}
