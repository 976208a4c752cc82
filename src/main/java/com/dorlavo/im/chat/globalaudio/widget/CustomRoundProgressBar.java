/*
 * ProgressBar subclass that paints its own ring: a full background circle, a progress arc from the
 * top, and optionally a filled inner shape, all centred in the view. Sizes, colours and the inner
 * flag come from styled attributes read by index, and the paints are built from them once. It
 * keeps its own progress value, starting at 75, in place of the base class's.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;

public class CustomRoundProgressBar extends ProgressBar {

    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint innerPaint;
    private float radius;
    private float innerRadius;
    private float strokeWidth;

    private int backgroundColor, progressColor, innerColor;

    private int progress = 75;

    private boolean showInner = false;

    public CustomRoundProgressBar(Context context) {
        this(context, null);
    }

    public CustomRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化自定义属性
        initAttributes(context, attrs);

        //初始化画笔
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        //获取自定义属性集合
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.CustomRoundProgressBar, 0, 0);

        //进度条半径
        radius = ta.getDimension(0, 50);

        //内层小圆半径
        innerRadius = ta.getDimension(1, 40);

        //圆环的宽度
        if (radius > innerColor) {
            // With the defaults, 50 - 40 gives a 10 px stroke, centred on the outer radius, so the
            // ring spans 45 to 55 px from the centre.
            strokeWidth = radius - innerRadius;
        }

        //圆环进度的颜色
        progressColor = ta.getColor(2, getResources().getColor(R.color.common_main_theme));

        //圆环背景的颜色
        backgroundColor = ta.getColor(3, getResources().getColor(R.color.black88));

        //内层小圆颜色
        innerColor = ta.getColor(4, getResources().getColor(R.color.white));

        //内层小圆是否显示
        showInner = ta.getBoolean(5, false);


        //释放属性
        ta.recycle();
    }

    /**
     * Must run after initAttributes, since each paint copies the colour and stroke width fields at
     * this moment.
     */
    private void initPaints() {
        //圆环
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        //背景
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);

        // 内层圆
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setColor(innerColor);
        innerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Holds the full width; the rects halve it with integer division, e.g. width 101 gives a
        // centre of 50.
        int centerX = getWidth();
        int centerY = getHeight();

        if (progress >= 0) {

            RectF rectF = new RectF(centerX / 2 - radius, centerY / 2 - radius, centerX / 2 + radius, centerY / 2 + radius);
            RectF rectInnerF = new RectF(centerX / 2 - innerRadius, centerY / 2 - innerRadius, centerX / 2 + innerRadius, centerY / 2 + innerRadius);

            //画背景
            canvas.drawArc(rectF, 0, 360, false, backgroundPaint);

            //画进度条
            canvas.drawArc(rectF, -90, progress / 100f * 360, false, progressPaint);

            //画内层小圆
            if (showInner)
                canvas.drawArc(rectInnerF, -90, progress / 100f * 360, false, innerPaint);
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        // The base class's progress is not updated; postInvalidate lets this be called off the UI
        // thread.
        this.progress = progress;

        postInvalidate();
    }
}
