/*
 * Draws an upload or download overlay over a chat media thumbnail. Before progress starts, and
 * once it has caught up, it paints the background bitmap with rounded corners, or a filled centre
 * circle, and then a centred icon. While progress runs it paints a dark rounded mask with a
 * circular hole that widens with progress, plus a ring, a rotating inner arc, a centre dot and a
 * percentage. setProgress only records a target. onDraw moves the shown value toward that target
 * and reposts progressUpdater every 10 ms; the updater rotates the arc, and at 100 it resets both
 * values and hides the view.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.alsara.lib.behind.client.datamodel.media.MediaSize;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.ImageTarget;
import com.dorlavo.im.utils.ViewMediaUtils;

public class UploadMaskProgress extends RoundProgressBar {
    private static final String logTag = UploadMaskProgress.class.getSimpleName();

    /**
     * The defaults set here are replaced in initAttributes, where missing attributes fall back to
     * 21 and 4 pixels.
     */
    private float radius = 50.0f; // 中圆半径
    private float centreRadius = 8.0f;
    private int ringColor; // 外圆颜色
    private int circleProgressColor; //圆进度颜色
    private int defaultCircleColor; //默认圆进度颜色

    private RectF boundsRect;//canvas矩形
    private RectF arcRect;// 外部弧形扫描矩形
    private RectF innerArcRect;//内部弧形扫描矩形
    private RectF destRectF;

    private int textColor2;//文字颜色
    private float textSize2;//文字大小

    private float strokeWidth2; // 外圆线条宽度
    private int maxProgress;// 最大进度
    /**
     * The value that is drawn. onDraw moves it toward targetProgress rather than setting it
     * directly.
     */
    private int currentProgress;// 当前显示进度数值
    /**
     * Written only by setProgress (clamped to 0..maxProgress) and reset to 0 by progressUpdater.
     */
    private int targetProgress;//进度目标值
    private boolean showText;//是否显示中间的进度
    private int mode;
    private Paint strokePaint;//描边paint
    private Paint fillPaint;//填充paint

    private Paint bitmapPaint2;
    private boolean progressStarted = false;
    /**
     * Start angle, in degrees, of the 90-degree inner arc. Each progressUpdater run adds 4, which
     * makes the arc appear to spin.
     */
    private int startAngle2 = 0;
    private int centreColor2;          // 中间块颜色
    /**
     * While true, onDraw keeps the masked progress branch and the repost loop running even after
     * progressStarted is cleared.
     */
    private boolean catchingUp = false;//是否正在追赶进度中
    /**
     * When false, onDraw jumps straight to the target instead of stepping. onDraw clears it once
     * the value settles at 100, and setVisibility clears it when the view is hidden mid-transfer.
     */
    private boolean autoProgress = true;//是否需要自动追赶进度
    private BitmapShader shader2;
    private float extraWidth = 0.0f;

    private Bitmap icon;

    private Rect iconSrcRect;
    private Rect iconDestRect;

    private Rect shaderDestRect;

    private Bitmap sourceBitmap;

    private String backgroundPath;

    /**
     * Returned by isCancelState. The cancel-icon methods set it; the download and play icon
     * methods clear it.
     */
    private boolean loading;

    /**
     * While not positive, the icon is drawn at its own pixel size. A positive value scales it into
     * a square of that side.
     */
    private int iconSize2 = -1;


    private int defaultWidth;
    private int defaultHeight;

    private float cornerRadius;

    private Path roundPath;

    private Matrix matrix2;

    private RectF sourceRect;

    /**
     * Decoded once, on first use, and reused by every later showDownloadIcon call.
     */
    private Bitmap downloadIconCache;

    private Bitmap downloadIcon2;
    private Bitmap playIcon2;

    private boolean destructMode2;

    public UploadMaskProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /**
         * 获取自定义属性
         */
        initAttributes(context, attrs);
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        invalidate();
    }

    public UploadMaskProgress(Context context) {
        this(context, null);
    }

    public UploadMaskProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // The numeric indexes are positions inside AppAttrs.Styleable.UploadMaskProgress.
        // Dimension defaults are raw pixels, not dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.UploadMaskProgress);

        radius = typedArray.getDimension(0, 21);
        centreRadius = typedArray.getDimension(1, 4);

        ringColor = typedArray.getColor(5, 0XFFFFFFFF);
        circleProgressColor = typedArray.getColor(6, 0xFFFFFFFF);
        // Snapshot of the configured colour, which resetProgressColor restores after
        // setCircleProgressColor has changed it.
        defaultCircleColor = circleProgressColor;

        textColor2 = typedArray.getColor(10, 0XFFFFFFFF);
        textSize2 = typedArray.getDimension(11, 27);

        strokeWidth2 = typedArray.getDimension(7, 6);
        extraWidth = typedArray.getDimension(8, 0);
        maxProgress = typedArray.getInteger(2, 100);
        currentProgress = typedArray.getInt(3, 0);
        showText = typedArray.getBoolean(12, true);
        mode = typedArray.getInt(14, 0);
        startAngle2 = typedArray.getInt(4, -90);
        centreColor2 = typedArray.getColor(9, 0);

        // A TypedArray must be recycled after use; every value has already been copied into
        // fields.
        typedArray.recycle();

        /**
         * 填充遮罩的paint
         */

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        /**
         * 描边圆环的paint
         */
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true); // 抗锯齿
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(ringColor); // 设置环的颜色
        strokePaint.setDither(true);//防抖动
        strokePaint.setStrokeWidth(strokeWidth2); // 设置圆环的宽度

        // Fallback layout size that setSize applies when the media dimensions are unknown.
        defaultWidth = ViewMediaUtils.dpToPx(120);
        defaultHeight = ViewMediaUtils.dpToPx(80);

        cornerRadius = getContext().getResources().getDimension(R.dimen.chat_message_bg_corner_radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSize(MediaSize size) {
        final int width = size.getWidth();
        final int height = size.getHeight();

        // Only sizes that are not both positive are acted on. For example, 0x300 sets the layout
        // params to 120x80 dp, while 640x480 leaves them untouched. The view must already have
        // layout params.
        if (!(width > 0 && height > 0)) {
            getLayoutParams().width = defaultWidth;
            getLayoutParams().height = defaultHeight;
        }
    }

    @Override
    public void resetProgressColor() {
        circleProgressColor = defaultCircleColor;
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap, final String path) {
        this.sourceBitmap = bitmap;
        this.backgroundPath = path;
        // The paint, rects and matrix are created only here. onDraw reads them only when
        // sourceBitmap is non-null, which also happens only through this method.
        bitmapPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        sourceRect = new RectF();
        destRectF = new RectF();
        shaderDestRect = new Rect();
        matrix2 = new Matrix();
        // A null bitmap creates no new shader, so any shader built earlier stays in place.
        setValueWithBitmapShader(sourceBitmap);

        invalidate();

        // The bitmap passed in is shown at once. A non-empty path then starts an asynchronous
        // Glide load whose result replaces it.
        if (!StringUtils.isEmpty((CharSequence) path)) {
            GlideImageLoader.create(getContext()).loadWithCallback(path, new ImageTarget(path) {
                @Override
                public void saveBitmapToPath(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation, String localPath) {
                    // Glide may deliver a result for an earlier request; only a callback whose
                    // path matches the latest request replaces the bitmap.
                    if (StringUtils.equalsIgnoreCaseNullSafe(backgroundPath, localPath)) {
                        sourceBitmap = resource;
                        setValueWithBitmapShader(sourceBitmap);
                        invalidate();
                    }
                }
            });
        }
    }

    @Override
    public boolean isCancelState() {
        return loading;
    }

    @Override
    public void showDownloadIcon() {
        if (downloadIconCache == null) {
            downloadIconCache = BitmapFactory.decodeResource(getResources(), R.drawable.ml_file_download);
        }
        setIcon(downloadIconCache);
        loading = false;
    }

    @Override
    public void showDownloadIconAlt() {
        if (downloadIcon2 == null) {
            downloadIcon2 = BitmapFactory.decodeResource(getResources(), R.drawable.ml_file_download);
        }
        setIcon(downloadIcon2);
        loading = false;
    }

    @Override
    public void showCancelIcon() {
        // Only the flag changes; the icon currently shown stays as it is.
        loading = true;
    }

    /** Shows the loading (cancel) state when a transfer starts. */
    public void startLoading() {
        showCancelIcon();
    }

    @Override
    public void showCancelIconAlt() {
        loading = true;
    }

    @Override
    public void showPlayIcon() {

        if (playIcon2 == null) {
            playIcon2 = BitmapFactory.decodeResource(getResources(), R.drawable.ml_play);
        }
        setIcon(playIcon2);
        loading = false;
    }


    /**
     * Builds a clamped shader over the whole bitmap. onDraw later gives it a matrix that stretches
     * the bitmap to the view bounds.
     */
    private void setValueWithBitmapShader(Bitmap bitmap) {
        if (bitmap != null) {
            shader2 = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

    }

    /**
     * Rebuilds the geometry from the current size. The outer ring square has a half side of
     * radius+strokeWidth2, and the inner arc square has a half side of
     * (radius-centreRadius)/2+centreRadius. For a 200x120 view with radius 21, stroke 6 and centre
     * 4, this gives (73,33,127,87) and (87.5,47.5,112.5,72.5).
     */
    private void updateBounds() {
        roundPath = new Path();

        float width = getWidth();
        float height = getHeight();

        boundsRect = new RectF(0.0f, 0.0f, width, height);
        // 用于定义的圆弧的形状和大小的界限
        arcRect = new RectF(width / 2 - (radius + strokeWidth2),
                height / 2 - (radius + strokeWidth2),
                width / 2 + (radius + strokeWidth2),
                height / 2 + (radius + strokeWidth2));

        innerArcRect = new RectF(width / 2 - (radius - centreRadius) / 2 - centreRadius,
                height / 2 - (radius - centreRadius) / 2 - centreRadius,
                width / 2 + (radius - centreRadius) / 2 + centreRadius,
                height / 2 + (radius - centreRadius) / 2 + centreRadius);
    }

    @Override
    public void setStartProgress(boolean progressStarted) {
        // setProgress ignores every call until this is true.
        this.progressStarted = progressStarted;
        invalidate();
    }

    @Override
    public synchronized int getMax() {
        return maxProgress;
    }

    /**
     * 设置最大进度
     */
    @Override
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.maxProgress = max;
    }

    /**
     * 获取进度.需要同步
     */
    @Override
    public synchronized int getProgress() {
        return currentProgress;
    }

    /**
     * 设置进度目标值，界面按此值逐步追赶
     */
    @Override
    public void setProgress(int progress) {
        // A drop is ignored once both values are above 1; for example, current 40 with new value
        // 30 is dropped. A value of 0 or 1 still gets through as a reset: current 40 with new
        // value 0 sets the target to 0, and the next draw jumps straight to it.
        if (progress > 1 && currentProgress > 1 && currentProgress > progress) {
            return;
        }
        if (currentProgress == progress) {
            return;
        }
        // Updates that arrive before the transfer has been started are discarded, not stored.
        if (!progressStarted) {
            return;//还未开始上传
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        // Logs the previous target before it is overwritten.
        Logger.log2(logTag + " setProgress  lastTargetProgress = " + targetProgress);
        this.targetProgress = progress;
        invalidate();
    }

    @Override
    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    @Override
    public int getTextColor() {
        return textColor2;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor2 = textColor;
    }

    @Override
    public float getTextSize() {
        return textSize2;
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize2 = textSize;
    }

    @Override
    public void setCentreColor(int centreColor) {
        this.centreColor2 = centreColor;
        invalidate();
    }

    @Override
    public void setIsDestructMode(boolean isDestructMode) {
        this.destructMode2 = isDestructMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring and mask rectangles depend on the view size, so they must be rebuilt whenever
        // it changes.
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // A gap above 5 advances by 5 per frame; a smaller gap, or any move backward, jumps to the
        // target. For example, from 10 toward 32 the frames show 15, 20, 25, 30 and then 32, and
        // the following frame sees a gap of 0 and clears catchingUp.
        if (autoProgress) {
            int tempProgress = targetProgress - currentProgress;
            if (tempProgress > 5) {
                catchingUp = true;
                currentProgress += 5;
                Logger.log2(logTag + " 速率过高，控制速率，当前进度 = " + currentProgress + " 目标进度 = " + targetProgress);
            } else if (tempProgress == 0) {
                catchingUp = false;
                if (currentProgress == 100) {
                    autoProgress = false;
                }
                Logger.log2(logTag + " 已达到目标进度，" + " 当前进度 =  " + currentProgress + " 目标进度 = " + targetProgress);
            } else {
                Logger.log2(logTag + " 速率在范围内，当前进度 = " + currentProgress + " 目标进度 = " + targetProgress);
                catchingUp = true;
                currentProgress = targetProgress;
            }
        } else {
            catchingUp = false;
            currentProgress = targetProgress;
        }

        // The image-and-icon view is drawn only when nothing is running and nothing is catching
        // up; otherwise the progress mask is drawn.
        if (!progressStarted && !catchingUp) {
            if (sourceBitmap != null) {
                bitmapPaint2.setShader(shader2);
                // 图片源区域
                sourceRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                //指定图片在屏幕上显示的区域
                shaderDestRect.set(0, 0, (int) (halfWidth * 2), (int) (halfHeight * 2));

                destRectF.set(shaderDestRect);

                matrix2.reset();

                // FILL maps the whole bitmap onto the view bounds without keeping its aspect
                // ratio. The shader then paints it inside the rounded rectangle.
                matrix2.setRectToRect(sourceRect, destRectF, Matrix.ScaleToFit.FILL);

                shader2.setLocalMatrix(matrix2);
                canvas.drawRoundRect(destRectF, cornerRadius, cornerRadius, bitmapPaint2);
            } else {
                // A centre colour of 0 means no placeholder circle. This leaves strokePaint set to
                // FILL, which the progress branch resets before it draws the ring.
                if (centreColor2 != 0) {
                    strokePaint.setAntiAlias(true);
                    strokePaint.setColor(centreColor2); // 设置圆心颜色
                    strokePaint.setStyle(Style.FILL);
                    canvas.drawCircle(halfWidth, halfHeight, radius, strokePaint);
                }
            }
            if (icon != null) {
                if (iconSize2 <= 0) {
                    // Centres the icon at its natural size. For example, a 48x48 icon in a 200x120
                    // view is drawn at (76,36).
                    int left = (int) (halfWidth - icon.getWidth() * 0.5f);
                    int top = (int) (halfHeight - icon.getHeight() * 0.5f);
                    canvas.drawBitmap(icon, left, top, null);
                }else{
                    int left = (int) (halfWidth - iconSize2 * 0.5f);
                    int top = (int) (halfHeight - iconSize2 * 0.5f);

                    if(iconSrcRect == null){
                        iconSrcRect = new Rect();
                    }
                    if(iconDestRect == null){
                        iconDestRect = new Rect();
                    }
                    iconSrcRect.left = 0;
                    iconSrcRect.top = 0;
                    iconSrcRect.right = icon.getWidth();
                    iconSrcRect.bottom = icon.getHeight();
                    iconDestRect.left = left;
                    iconDestRect.top = top;
                    iconDestRect.right = left+iconSize2;
                    iconDestRect.bottom = top+iconSize2;

                    canvas.drawBitmap(icon, iconSrcRect, iconDestRect, null);
                }
            }


        } else {
            fillPaint.setStyle(Style.FILL);
            fillPaint.setColor(getContext().getResources().getColor(R.color.black88));

            // updateBounds normally runs from onSizeChanged. This covers a draw that happens
            // before the path exists.
            if(roundPath == null){
                updateBounds();
            }
            roundPath.reset();

            // The rounded rectangle is wound counter-clockwise and the circle clockwise. Under
            // WINDING fill their windings cancel inside the circle, so the circle becomes a
            // transparent hole in the dark mask.
            roundPath.addRoundRect(boundsRect, cornerRadius, cornerRadius, Path.Direction.CCW);

            roundPath.setFillType(Path.FillType.WINDING);

            // The hole radius grows linearly from radius+strokeWidth2 at 0 to maxDistance at 100.
            // maxDistance is half the diagonal minus sin(60°)·cornerRadius/2. For example, in a
            // 200x120 view with no corner radius, radius 21 and stroke 6, the hole radius at 50 is
            // 27+(116.6−27)·0.5 ≈ 71.8. The scale divides by 100, not by maxProgress.
            float maxDistance = (float) Math.hypot(width, height) / 2 - (float) (Math.sin(Math.PI / 3) * cornerRadius) / 2;

            roundPath.addCircle(width / 2, height / 2, radius + strokeWidth2 + (maxDistance - radius - strokeWidth2) * currentProgress / 100, Path.Direction.CW);

            roundPath.close();

            canvas.drawPath(roundPath, fillPaint);

            canvas.save();

            // Restores the ring settings, because the text and centre-circle steps of the previous
            // frame, or the placeholder branch, changed colour, style and width.
            strokePaint.setStrokeWidth(strokeWidth2); // 设置圆环的宽度
            strokePaint.setColor(ringColor); // 设置圆环的颜色
            strokePaint.setStyle(Style.STROKE);

            canvas.drawArc(arcRect, 0, 360, false, strokePaint); // 画外圆环

            // A 90-degree arc starting at startAngle2; progressUpdater advances that angle between
            // frames.
            canvas.drawArc(innerArcRect, startAngle2, 90, false, strokePaint); // 画旋转的内圆弧

            strokePaint.setStyle(Style.FILL_AND_STROKE);

            canvas.drawCircle(width / 2, height / 2, centreRadius, strokePaint); // 中心圆


            strokePaint.setStrokeWidth(0);
            strokePaint.setColor(textColor2);
            strokePaint.setTextSize(textSize2);
            strokePaint.setTypeface(Typeface.DEFAULT); // 设置字体

            // Scales the shown value to a percentage of maxProgress. For example, 30 out of 200
            // gives 15.
            int percent = (int) (((float) currentProgress / (float) maxProgress) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0

            float textWidth = strokePaint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            // The ascent is negative, so this is the positive height above the baseline. The text
            // baseline sits one ascent plus 5 px above the bottom edge, horizontally centred.
            float textOffsetY = -strokePaint.getFontMetrics().ascent;

            if (showText && percent > -1) {
                canvas.drawText(percent + "%", halfWidth - textWidth / 2, height - textOffsetY - 5, strokePaint); // 画出进度百分比
            }

            // 延迟更新
            if (currentProgress <= maxProgress && (progressStarted || catchingUp)) {
                postDelayed(progressUpdater, 10);
            }
        }
    }

    /**
     * At 100 it resets both values and hides the view. The overridden setVisibility then clears
     * progressStarted and catchingUp, which ends the repost loop.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (currentProgress == 100) {
                currentProgress = 0;
                targetProgress = 0;
                setVisibility(View.GONE);

            } else {
                startAngle2 = startAngle2 + 4;
                invalidate();
            }
        }
    };

    public void setAutoProgress(boolean autoProgress) {
        this.autoProgress = autoProgress;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            catchingUp = false;
            progressStarted = false;

        }
        // Logs a hide that happens while auto stepping is on and nothing has progressed.
        if (visibility == View.GONE && autoProgress && currentProgress == 0 && targetProgress == 0) {
            Logger.log2(logTag + " setVisibility gone 即将被非正常隐藏  currentProgress = " + currentProgress + " lastTargetProgress = " + targetProgress);
        }
        // Hiding in the middle of a transfer turns off stepping, so the next time the view is
        // drawn it shows the target directly.
        if (visibility == View.GONE && currentProgress != 100 && currentProgress != 0) {
            autoProgress = false;
            Logger.log2(logTag + " setVisibility gone 即将被非正常隐藏  currentProgress = " + currentProgress + " lastTargetProgress = " + targetProgress);
        }
        super.setVisibility(visibility);
    }
}
