/*
 * Moves a full-size zoomable image onto and off a small screen rect by animating scale and
 * translation with the pivot at the top-left corner. setLocalBounds stores the thumbnail rect that
 * enterTransform and exitTransform read, so it must run first. enterTransform snaps the view onto
 * that rect and animates back to identity, while exitToRect animates from the current state onto
 * any rect. A GestureDetector sees every touch before the inherited handling and reports single
 * taps to the tap listener without consuming anything.
 */
package com.dorlavo.im.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavo.im.widget.chrisbanes.photoview.PhotoView;

/**
 * The zoomable image of the chat photo viewer. Besides zooming it grows from the thumbnail's screen
 * bounds on entry and shrinks back (to those bounds or to a given rect) on exit; the transform
 * listener hears mode 1 when the entry ends and mode 2 when an exit ends.
 */
public class ChatPreviewImage extends PhotoView {

    private static final long TRANSFORM_DURATION = 300L;

    public interface TransformListener {
        void onTransform(int mode);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private TransformListener transformListener;
    private OnViewTapListener viewTapListener;
    private int localWidth;
    private int localHeight;
    private int localX;
    private int localY;
    private final GestureDetector tapDetector;

    public ChatPreviewImage(Context context) {
        this(context, null);
    }

    public ChatPreviewImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPreviewImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(ChatPreviewImage.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // Returns null when there is no drawable or when it is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The thumbnail's size and screen position, where the entry starts and a plain exit ends. */
    public void setLocalBounds(int width, int height, int x, int y) {
        this.localWidth = width;
        this.localHeight = height;
        this.localX = x;
        this.localY = y;
    }

    public void enterTransform() {
        // Before layout the size is 0 and the scale in applyRect would divide by it, so the call
        // retries on a later pass of the message loop until the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    enterTransform();
                }
            });
            return;
        }
        // The view is first placed exactly over the thumbnail, then animated to scale 1 and no
        // translation, which is its laid-out place.
        applyRect(localWidth, localHeight, localX, localY);
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(TRANSFORM_DURATION).setListener(endListener(1)).start();
    }

    public void exitTransform() {
        exitToRect(localWidth, localHeight, localX, localY);
    }

    public void exitToRect(int width, int height, int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0f);
        setPivotY(0f);
        // A zero size falls back to scale 1 rather than dividing by 0; a 1080-pixel-wide view
        // exiting to a 270-pixel rect gets scale 0.25.
        float scaleX = getWidth() == 0 ? 1f : (float) width / getWidth();
        float scaleY = getHeight() == 0 ? 1f : (float) height / getHeight();
        // The screen location already includes the current translation, so it is added back. The
        // result moves the top-left corner onto x and y, and the top-left pivot keeps that corner
        // fixed while scaling.
        animate().scaleX(scaleX).scaleY(scaleY)
                .translationX(x - location[0] + getTranslationX())
                .translationY(y - location[1] + getTranslationY())
                .setDuration(TRANSFORM_DURATION).setListener(endListener(2)).start();
    }

    private void applyRect(int width, int height, int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0f);
        setPivotY(0f);
        setScaleX((float) width / getWidth());
        setScaleY((float) height / getHeight());
        // The offset is measured from the current screen position without adding any translation
        // back, so this expects the view to start untranslated.
        setTranslationX(x - location[0]);
        setTranslationY(y - location[1]);
    }

    private Animator.AnimatorListener endListener(final int mode) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (transformListener != null) {
                    transformListener.onTransform(mode);
                }
            }
        };
    }
}
