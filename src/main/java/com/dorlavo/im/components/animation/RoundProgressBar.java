/*
 * Draws a circular progress view: an optional circular background image or fill, a track ring, an
 * arc, a percentage in the middle and a centred icon on top. setProgress sets the target, but the
 * arc draws animProgress, which a runnable moves one step toward progress every 10 ms while
 * turning the arc's start angle, so the arc grows and spins. onDraw posts the runnable while
 * progress is below max and animating is set, and the runnable's invalidate brings the next
 * onDraw. Icons are decoded on first use, and cancelState records whether a cancel icon is
 * showing.
 */
package com.dorlavo.im.components.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.ImageTarget;

public class RoundProgressBar extends View {
    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * Created only in setBackgroundImage, like the shader and rectangles below; onDraw uses them
     * only when background is set, which also happens only there.
     */
    private Paint bitmapPaint;

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆环进度的颜色
     */
    private int progressColor;

    /**
     * Attribute colour kept so resetProgressColor can undo setCircleProgressColor.
     */
    private int defaultProgressColor;

    /**
     * Fill for the circle when no background image is set; 0 means no fill.
     */
    private int centreColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float strokeWidth;
    /**
     * Extra inset of the ring from the edge, added to the stroke width.
     */
    private float ringOffset = 0;
    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * Side of the square the icon is scaled into; zero or less draws it at its own size.
     */
    private int iconSize = -1;

    /**
     * 动画进度
     */
    private int animProgress;

    /**
     * 是否显示中间的进度
     */
    private boolean showPercent;
    private Bitmap background;
    private BitmapShader shader;
    private RectF dstRectF;
    private RectF srcRectF;
    private Rect iconBounds;
    private Matrix matrix;
    private RectF progressRect;
    /**
     * Clearing it through setStartProgress hides the ring and text and stops the animation loop.
     */
    private boolean animating = true;
    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    /**
     * Arc start in degrees, -90 (the top) if the attribute is absent, then raised by 2 on each
     * animation step.
     */
    private int startAngle;

    /**
     * True while a cancel icon is showing; each show method sets or clears it.
     */
    private boolean cancelState = false;
    private boolean destructMode;

    private Bitmap icon;
    private Bitmap downloadIcon;
    private Bitmap downloadIconAlt;
    private Bitmap cancelIcon;
    private Bitmap cancelIconAlt;
    private Bitmap playIcon;

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Redraws at once; passing null removes the icon.
     */
    public void setIcon(Bitmap bitmap) {
        icon = bitmap;
        invalidate();
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animating = true;
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(3, 0xFF50C0E9);
        progressColor = mTypedArray.getColor(4, 0xFFFFC641);
        defaultProgressColor = progressColor;
        textColor = mTypedArray.getColor(8, 0xFFFF5F5F);
        textSize = mTypedArray.getDimension(9, 27);
        strokeWidth = mTypedArray.getDimension(5, 6);
        ringOffset = mTypedArray.getDimension(6, 0);
        max = mTypedArray.getInteger(0, 100);
        progress = mTypedArray.getInt(1, 0);
        showPercent = mTypedArray.getBoolean(10, true);
        style = mTypedArray.getInt(12, 0);
        startAngle = mTypedArray.getInt(2, -90);
        centreColor = mTypedArray.getColor(7, 0);
        //属性值使用完一定记得要回收属性
        mTypedArray.recycle();
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void resetProgressColor() {
        progressColor = defaultProgressColor;
    }

    /**
     * Shows the given bitmap right away, then for a non-empty url loads it through Glide and swaps
     * it in when it arrives.
     */
    public void setBackgroundImage(Bitmap background, final String url) {
        this.background = background;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        srcRectF = new RectF();
        dstRectF = new RectF();
        iconBounds = new Rect();
        matrix = new Matrix();

        setValueWithBitmapShader(background);

        invalidate();

        if (!StringUtils.isEmpty((CharSequence) url)) {
            GlideImageLoader.create(getContext()).loadWithCallback(url, new ImageTarget(url) {
                @Override
                public void saveBitmapToPath(Bitmap bitmap, GlideAnimation<? super Bitmap> transition, String key) {
                    // The loaded image is applied only when the key handed back matches this url,
                    // ignoring case.
                    if (StringUtils.equalsIgnoreCaseNullSafe(url, key)) {
                        RoundProgressBar.this.background = bitmap;
                        setValueWithBitmapShader(RoundProgressBar.this.background);
                        invalidate();
                    }
                }
            });
        }
    }

    public boolean isCancelState() {
        return cancelState;
    }

    public void showDownloadIconAlt() {
        if (downloadIconAlt == null) {
            // Alt and plain variants decode the same drawable but cache separate bitmaps; each is
            // decoded once and reused.
            downloadIconAlt = BitmapFactory.decodeResource(getResources(), R.drawable.ml_file_download);
        }
        setIcon(downloadIconAlt);
        cancelState = false;
    }

    public void showDownloadIcon() {
        if (downloadIcon == null) {
            downloadIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ml_file_download);
        }
        setIcon(downloadIcon);
        cancelState = false;
    }

    public void showCancelIconAlt() {
        if (cancelIconAlt == null) {
            cancelIconAlt = BitmapFactory.decodeResource(getResources(), R.drawable.ml_file_cancel);
        }
        setIcon(cancelIconAlt);
        cancelState = true;
    }

    public void showCancelIcon() {
        if (cancelIcon == null) {
            cancelIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ml_file_cancel);
        }
        setIcon(cancelIcon);
        cancelState = true;
    }

    public void showPlayIcon() {
        if (playIcon == null) {
            playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ml_play);
        }
        setIcon(playIcon);
        cancelState = false;
    }

    /**
     * Builds the shader from the background field, not the argument; callers assign the field
     * first, and a null bitmap keeps the previous shader.
     */
    private void setValueWithBitmapShader(Bitmap bitmap) {
        if (bitmap != null) {
            shader = new BitmapShader(background, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth() / 2; //获取圆心的x坐标
        // Centre and radius all come from the width, so the drawing assumes a square view.
        int centreY = getWidth() / 2; //获取圆心的y
        int radius = getWidth() / 2; //圆环的半径
        // At zero progress the arc still shows animProgress 5, an 18-degree arc with max 100.
        if(progress <= 0) {
            animProgress = 5;
        }
        if (background != null) {
            //绘制圆背景圆点
            bitmapPaint.setShader(shader);
            // The image is stretched over the square of side twice the radius, and corner radii
            // equal to the centre turn the round rect into a circle.
            srcRectF.set(0, 0, background.getWidth(), background.getHeight());
            iconBounds.set(0, 0, radius * 2, radius * 2);
            dstRectF.set(iconBounds);
            matrix.reset();
            matrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            canvas.drawRoundRect(dstRectF, centreX, centreY, bitmapPaint);

            //绘制圆背景圆环
            paint.setAntiAlias(true);
            // A fixed colour is then painted over the whole image circle.
            paint.setColor(0x33000000);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centreX, centreY, radius, paint);
        } else if (centreColor != 0){
            //绘制圆背景圆环
            paint.setAntiAlias(true);
            paint.setColor(centreColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centreX, centreY, radius, paint);
        }

        // Ring, arc and text draw only while animating and while progress has not passed max.
        if(progress <= max && animating){
            /** 画进度圆环 */
            paint.setColor(roundColor); //设置圆环的颜色
            paint.setStyle(Paint.Style.STROKE); //设置空心
            paint.setStrokeWidth(strokeWidth); //设置圆环的宽度
            paint.setAntiAlias(true); //消除锯齿
            // The track radius is half the width less stroke and offset, the same as the arc
            // rectangle below, so the arc lies on the track.
            canvas.drawCircle(centreX, centreY, radius-strokeWidth-ringOffset, paint); //画出圆环

            paint.setStrokeWidth(strokeWidth); //设置圆环的宽度
            paint.setColor(progressColor);  //设置进度的颜色
            if (progressRect == null) {
                // Built once on the first draw and then reused for the size seen then.
                progressRect = new RectF(strokeWidth+ringOffset, strokeWidth+ringOffset, centreX + centreX - strokeWidth-ringOffset, centreY + centreY - strokeWidth-ringOffset);
            }
            // Style 0 is a round-capped arc on the ring, style 1 a filled pie; other styles draw
            // no arc.
            switch (style) {
                case 0:
                {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // The arc sweeps animProgress, not progress, as a share of max: with max 100
                    // and animProgress 50 it sweeps 180 degrees. A max of 0 sweeps nothing.
                    canvas.drawArc(progressRect, startAngle, max > 0 ? animProgress * 360 / max : 0, false, paint);  //根据进度画圆弧
                    break;
                }
                case 1:
                {
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvas.drawArc(progressRect, startAngle, max > 0 ? animProgress * 360 / max : 0, true, paint);
                    break;
                }
            }

            /** 画进度百分比 */
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            Typeface tf = Typeface.DEFAULT; //设置字体
            paint.setTypeface(tf); //设置字体
            // Progress 37 with max 200 gives 18; max 0 with progress 0 gives NaN, which the cast
            // turns into 0.
            int percent = (int) ((float)progress / (float)max * 100);  //中间的进度百分比
            float textWidth = paint.measureText(percent + ""); //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            float textHeight = -paint.getFontMetrics().ascent; // 测量字体高度，我们需要根据字体的高度设置在圆环中间
            // The number shows only for the ring style.
            if (showPercent && percent > -1 && style == 0) { //显示百分比且为空心风格时
                canvas.drawText(percent + "", centreX - textWidth / 2.0f, centreY + textHeight / 2.0f - textSize/7, paint); // 画出进度百分比
            }
        }

        if (icon != null) {
            // Otherwise the whole icon is scaled into an iconSize square around the centre:
            // iconSize 40 in a 100-wide view covers 30 to 70.
            if (iconSize <= 0) {
                int drawX = centreX - icon.getWidth() / 2;
                int drawY = centreY - icon.getHeight() / 2;
                canvas.drawBitmap(icon, drawX, drawY, null);
            } else {
                int drawX = centreX - iconSize / 2;
                int drawY = centreY - iconSize / 2;
                // Kept across draws so each frame reuses the same rectangles.
                if(srcRect == null){
                    srcRect = new Rect();
                }
                if(dstRect == null){
                    dstRect = new Rect();
                }
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = icon.getWidth();
                srcRect.bottom = icon.getHeight();

                dstRect.left = drawX;
                dstRect.top = drawY;
                dstRect.right = drawX + iconSize;
                dstRect.bottom = drawY + iconSize;
                canvas.drawBitmap(icon, srcRect, dstRect, null);
            }
        }

        // Each draw posts the next step 10 ms later and that step's invalidate brings the next
        // draw, until progress reaches max or animating is cleared.
        if(progress<max && animating) {
            ThreadUtils.runDelayed(progressRunnable, 10);
        }
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Spins the arc 2 degrees per step, whether or not it grows.
            startAngle+=2;
            if(progress>animProgress){ //进度大于当前进度，进度执行动画
                // animProgress climbs by 1 toward progress but stops at 99, so with max 100 the
                // arc never sweeps more than 356 degrees.
                if (animProgress < 99) {
                    animProgress++; // 当前进度+1
                }
            }
            invalidate(); //调用此方法强制重画
        }
    };

    public void setStartProgress(final boolean start) {
        // False hides the ring and percentage on the next draw and ends the loop; true restarts it
        // on that draw if progress is below max.
        animating = start;
        invalidate();
    }

    /** True while the progress ring runs. */
    public boolean isRunning() {
        return animating;
    }

    /** Back to no progress: the ring and its animation start again from 0. */
    public synchronized void reset() {
        progress = 0;
        // The next draw raises it to 5 because progress is 0.
        animProgress = 0;
        invalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // A progress already above the new max is not clamped here; setProgress clamps only values
        // passed to it, and onDraw skips the ring while progress exceeds max.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // With max 100, 120 becomes 100 and -3 becomes 0; the redraw restarts the animation loop
        // when progress is below max.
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

    /**
     * Takes effect on the next draw; it does not redraw.
     */
    public void setCircleProgressColor(int color) {
        progressColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Neither text setter redraws.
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

    private Rect srcRect;
    private Rect dstRect;

    /**
     * 0 means no fill; ignored while a background image is set.
     */
    public void setCentreColor(int centreColor) {
        this.centreColor = centreColor;
        invalidate();
    }

    public void setIsDestructMode(boolean isDestructMode) {
        this.destructMode = isDestructMode;
    }
}
