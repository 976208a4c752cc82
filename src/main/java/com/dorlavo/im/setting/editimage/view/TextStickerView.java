/*
 * Draws one string centred on a movable point and works out its hit areas from the current text
 * metrics. updateFrame recomputes the frame and the delete button from the centre, text and paint
 * before every draw and at every touch down. Changes to text, size or position therefore need no
 * other bookkeeping. A gesture is taken only if it starts on the text or on the visible delete
 * button, and its start point decides at lift-off whether it was a tap.
 */
package com.dorlavo.im.setting.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line of text laid over the image being edited. While movable it shows a dashed frame with a
 * delete button and follows the finger; a tap on the text reports a text click, a tap on the
 * delete button reports a delete. Touches outside the text pass through to the views below.
 */
public class TextStickerView extends View {

    public interface OnDeleteListener {
        void onDelete(TextStickerView view);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF frame = new RectF();
    private final RectF deleteRect = new RectF();

    private String text = "";
    /**
     * Negative until updateFrame first runs, which then places the text in the middle of the view.
     */
    private float centerX = -1;
    private float centerY = -1;
    private boolean canMoveable = true;
    private OnDeleteListener deleteListener;
    private OnClickListener textClickListener;

    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Remember which target the current gesture began on, so moves and the lift-off act on that
     * target.
     */
    private boolean touchingText;
    private boolean touchingDelete;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(14));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(1));
        framePaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(4)}, 0));
        deletePaint.setColor(Color.WHITE);
        deletePaint.setStrokeWidth(dp(2));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnTextClickListener(OnClickListener listener) {
        this.textClickListener = listener;
    }

    public void setCanMoveable(boolean canMoveable) {
        this.canMoveable = canMoveable;
        invalidate();
    }

    public boolean isCanMoveable() {
        return canMoveable;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        // Takes pixels, as Paint does, unlike the 14 dp default set in the constructor.
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    private void updateFrame() {
        if (centerX < 0 || centerY < 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The frame is the text's advance width and bounds height plus 8 dp on each side. For
        // example, text 100 px wide and 20 px high at density 1 gives a 116 x 36 frame.
        float padding = dp(8);
        float halfWidth = textPaint.measureText(text) / 2f;
        float halfHeight = textBounds.height() / 2f;
        frame.set(centerX - halfWidth - padding, centerY - halfHeight - padding,
                centerX + halfWidth + padding, centerY + halfHeight + padding);
        float deleteRadius = dp(10);
        // A 20 dp square centred on the frame's top-right corner, so it partly overlaps the frame.
        deleteRect.set(frame.right - deleteRadius, frame.top - deleteRadius,
                frame.right + deleteRadius, frame.top + deleteRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        updateFrame();
        // Shifts the baseline so the span from ascent to descent is centred on centerY; ascent is
        // negative, so the baseline lies below the centre.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        // frame.left plus 8 dp equals centerX minus half the text width, so the text is
        // horizontally centred.
        canvas.drawText(text, frame.left + dp(8), baseline, textPaint);
        if (canMoveable) {
            canvas.drawRect(frame, framePaint);
            float r = deleteRect.width() / 2f;
            float cx = deleteRect.centerX();
            float cy = deleteRect.centerY();
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            circle.setColor(0x99000000);
            canvas.drawCircle(cx, cy, r, circle);
            float arm = r / 2f;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, deletePaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateFrame();
                // The delete button counts only while it is drawn, that is while the sticker is
                // movable.
                touchingDelete = canMoveable && deleteRect.contains(x, y);
                touchingText = frame.contains(x, y);
                if (!touchingDelete && !touchingText) {
                    // Returning false leaves the gesture to the views below this one.
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the step since the last event, so the text keeps its offset from the
                // finger.
                if (touchingText && canMoveable) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a lift within 4 dp of the touch-down point in both directions, so a
                // drag that ends back near its start also counts as one.
                boolean tap = Math.abs(x - downX) < dp(4) && Math.abs(y - downY) < dp(4);
                // Where the button overlaps the frame corner, delete takes priority over a text
                // click. The text click fires even when the sticker is not movable.
                if (tap && touchingDelete) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(this);
                    }
                } else if (tap && touchingText && textClickListener != null) {
                    textClickListener.onClick(this);
                }
                touchingText = false;
                touchingDelete = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
