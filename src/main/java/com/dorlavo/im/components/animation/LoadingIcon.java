/*
 * Draws a bitmap spinning about the centre of a padded area, for a caller that sets the area's
 * size, calls start and then calls draw on every frame; it never schedules redraws itself. The
 * first running draw loads the bitmap and centres it with a translation, and each draw adds a
 * 5-degree turn to the same matrix. stop clears running and marks the matrix for centring again.
 */
package com.dorlavo.im.components.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.lanvevo.android.cache.ContextUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class LoadingIcon
{
    // 图标Id
    private int resId;
    // Bitmap对象引用
    private Bitmap bitmap;
    // 渲染视图宽度
    private int width;
    // 渲染视图高度度
    private int height;
    // 图标宽度
    private int bitmapWidth;
    // 图标高度
    private int bitmapHeight;
    // 旋转开关
    private boolean running = false;
    private Matrix matrix = new Matrix();
    /**
     * False until a running draw centres the bitmap; setTranslate there replaces the whole matrix,
     * dropping any rotation built up before a stop.
     */
    private boolean matrixSet = false;
    private Rect padding;

    public LoadingIcon(int resId, Rect padding)
    {
        this.resId = resId;
        this.padding = padding;
    }

    public LoadingIcon()
    {
        this(R.drawable.ml_loading_icon);
    }

    public LoadingIcon(int resId)
    {
        this(resId, new Rect(0, 0, 0, 0));
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void start()
    {
        running = true;
    }

    public void stop()
    {
        running = false;
        matrixSet = false;
    }

    public void draw(Canvas canvas)
    {
        // Nothing is drawn or loaded until start has been called and both sizes are positive.
        if (running && width > 0 && height > 0)
        {
            if (bitmap == null)
            {
                BitmapDrawable drawable = (BitmapDrawable) ViewMediaUtils.loadDrawable(resId);
                if (drawable != null)
                {
                    bitmap = drawable.getBitmap();
                } else
                {
                    bitmap = BitmapFactory.decodeResource(ContextUtils.getSharedContext().getResources(), resId);
                }

                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }

            if (!matrixSet)
            {
                // Left and top padding push the centre right and down, right and bottom pull it
                // back; a 100 by 100 area, no padding and a 40 by 40 bitmap give an offset of (30,
                // 30).
                matrix.setTranslate((width + padding.left - padding.right - bitmapWidth) / 2, (height + padding.top - padding.bottom - bitmapHeight) / 2);
                matrixSet = true;
            }

            if (bitmap != null && matrixSet)
            {
                // Turns accumulate in the matrix, so 72 draws make a full turn about the padded
                // centre, (50, 50) in the example above.
                matrix.postRotate(5, (width + padding.left - padding.right) / 2, (height + padding.top - padding.bottom) / 2);
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
    }
}
