/*
 * Image view that draws a tinted overlay over its image while pressed. Styled attributes set the
 * overlay color, press alpha, shape and corner radius. onSizeChanged records the area to cover.
 * onTouchEvent raises the paint alpha on press and drops it to zero on release or cancel, and
 * onDraw paints the shape with that alpha. fillPaint stays null with the one-argument constructor
 * or in edit mode, and a null fillPaint turns the overlay off.
 */
package com.dorlavo.im.widget.bguiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class UIImageView extends ImageView {

    private Paint fillPaint;

    private int shapeType;
    /**
     * The default press alpha 0x30 is 48 of 255, so the overlay stays faint unless the attribute
     * overrides it.
     */
    private int pressAlpha = 0x30;
    private int cornerRadius;
    private int width;
    private int height;

    public UIImageView(Context context) {
        super(context);
    }

    public UIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public UIImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Returning here leaves fillPaint null, so the layout preview draws and handles touches
        // like a plain ImageView.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.UIButton);
        int color = a.getColor(0, ViewMediaUtils.getColorValue(R.color.common_black_80));
        pressAlpha = a.getInteger(5, pressAlpha);
        shapeType = a.getInt(7, 1);
        cornerRadius = a.getDimensionPixelSize(6, ViewMediaUtils.dpToPx(2.0F));
        a.recycle();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        this.setWillNotDraw(false);
        // This must follow setColor, because setColor also sets the alpha from the color. The
        // overlay starts invisible until a press.
        fillPaint.setAlpha(0);
        fillPaint.setAntiAlias(true);

        setDrawingCacheEnabled(true);

        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the later UP or CANCEL
        // that clears the overlay is delivered.
        setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fillPaint != null) {

            // Shape 0 draws a circle of radius width/2 centred in the view. Any other value,
            // including the default 1, draws a rounded rectangle.
            if (shapeType == 0) {
                canvas.drawCircle(width / 2, height / 2, width / 2f, fillPaint);
            } else {
                RectF rect = new RectF();
                rect.set(0, 0, width, height);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fillPaint != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fillPaint.setAlpha(pressAlpha);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fillPaint.setAlpha(0);
                invalidate();
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
