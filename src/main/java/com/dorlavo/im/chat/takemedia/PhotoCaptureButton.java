/*
 * Shows one of two bitmap icons as a square capture button and sizes itself to whichever icon is
 * active. setPhotoMode and setTakePhotoMode swap the icon, store its width as the view side,
 * derive the centre from it, and request a redraw and relayout. The constructor starts in photo
 * mode. While a finger is down the view shrinks to 90% and a translucent dark circle covers the
 * icon; release or cancel undoes both.
 */
package com.dorlavo.im.chat.takemedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavo.im.R;

/**
 * 拍照按钮
 */
public class PhotoCaptureButton extends View {
    /**
     * Field initializers run after the View constructor, so getContext() is already set when each
     * instance decodes its icons once.
     */
    private Bitmap photoIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_photo);
    private Bitmap takePhotoIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_take_photo);
    private float centerX;
    private float centerY;
    private int buttonSize;
    private Paint paint = new Paint();
    private boolean recording;

    public void setPhotoMode() {
        // Height also comes from the icon's width, so the view is always square. requestLayout is
        // needed because onMeasure reads buttonSize.
        buttonSize = photoIcon.getWidth();
        centerX = (photoIcon.getWidth() / 2.0F);
        centerY = (photoIcon.getWidth() / 2.0F);
        recording = false;
        invalidate();
        requestLayout();
    }

    public void setTakePhotoMode() {
        buttonSize = takePhotoIcon.getWidth();
        centerX = (takePhotoIcon.getWidth() / 2.0F);
        centerY = (takePhotoIcon.getWidth() / 2.0F);
        recording = true;
        invalidate();
        requestLayout();
    }

    /**
     * Current side length in pixels, set by the last mode switch.
     */
    public int getButton_size() {
        return buttonSize;
    }


    public PhotoCaptureButton(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#cc000000"));
        setWillNotDraw(false);
        // This must follow setColor, which resets alpha from the colour; alpha 0 hides the overlay
        // until the view is pressed.
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        setDrawingCacheEnabled(true);
        setPhotoMode();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure specs are ignored; the view is always buttonSize square.
        setMeasuredDimension(buttonSize, buttonSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            canvas.drawBitmap(takePhotoIcon, centerX - (takePhotoIcon.getWidth() / 2), centerY - (takePhotoIcon.getHeight() / 2), null);
            // The overlay circle is centred on the icon's own middle and spans its full width.
            canvas.drawCircle(takePhotoIcon.getWidth() / 2, takePhotoIcon.getHeight() / 2, takePhotoIcon.getWidth() / 2.0F, paint);
        } else {
            canvas.drawBitmap(photoIcon, centerX - (photoIcon.getWidth() / 2), centerY - (photoIcon.getHeight() / 2), null);
            canvas.drawCircle(photoIcon.getWidth() / 2, photoIcon.getHeight() / 2, photoIcon.getWidth() / 2.0F, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press feedback is a 90% scale and overlay alpha 48. Returning super's result
                // keeps click handling working.
                setScaleX(0.9f);
                setScaleY(0.9f);
                paint.setAlpha(48);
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
}
