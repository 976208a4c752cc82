/*
 * Turns touches on a PhotoView into one image matrix. baseMatrix fits the drawable centred in the
 * padded view, suppMatrix gathers the user's zoom, drag and rotation, and apply() multiplies the
 * two into drawMatrix and hands it to the view. update() recomputes the fit and clears suppMatrix,
 * so it has to run again whenever the drawable or the frame changes, which the view does itself.
 * Gestures keep the zoom between MIN_SCALE and maxScale, and dragging is only allowed while zoomed
 * in.
 */
package com.dorlavo.im.widget.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives a PhotoView its gestures: the image is fitted to the centre, then scaled (pinch, double
 * tap), dragged and rotated through a matrix on top of the fit.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Scale 1 is the fitted size, because getScale reads only suppMatrix; pinch and double tap
     * never go below it.
     */
    private static final float MIN_SCALE = 1.0f;
    /**
     * Used until setMaxScaleForSize raises it for a large bitmap, and restored when that call gets
     * unusable sizes.
     */
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final PhotoView view;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds only the user's changes and is applied after the fit, so its scale is relative to the
     * fitted image.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for every apply() so that gestures do not allocate a matrix per event.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float maxScale = DEFAULT_MAX_SCALE;

    public PhotoViewAttacher(PhotoView view) {
        this.view = view;
        // The view calls update() on its attacher when its drawable or frame changes, so it must
        // point at this instance.
        view.setAttacher(this);
        // An ImageView uses setImageMatrix only in MATRIX scale type; any other type would ignore
        // every matrix set here.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // Clamps the resulting zoom rather than the step, e.g. at scale 2.8 with
                        // factor 1.2 and maxScale 3 the target is min(3, 3.36) = 3, so the applied
                        // factor becomes 3 / 2.8 ≈ 1.07.
                        float target = Math.max(MIN_SCALE, Math.min(maxScale, getScale() * factor));
                        factor = target / getScale();
                        // Scaling about the gesture focus keeps the point between the fingers
                        // under them.
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fitted size a drag leaves the image where it is.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between two levels: with maxScale 3, a double tap at 1 zooms to 1.5
                // about the tapped point, and one at 1.5 or more goes back to 1.
                float target = getScale() < maxScale / 2 ? maxScale / 2 : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }
        });
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without a drawable lets the touch go on to other handlers.
        if (view.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, so a pinch and a scroll can act in the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Refits the drawable to the view centre and drops any zoom, drag or rotation. */
    public void update() {
        Drawable d = view.getDrawable();
        int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout or without a drawable, baseMatrix stays identity and the image is drawn
        // unscaled.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio, e.g. a 1000x500 drawable in a 500x500 area is halved
            // to 500x250 and shifted down by 125.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The length of the transformed x axis, which stays correct after rotation: a 90 degree
        // turn at scale 2 has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        // The target is made relative to the current scale, e.g. from 2 to 1 the factor is 0.5,
        // applied about the view centre.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, view.getWidth() / 2f, view.getHeight() / 2f);
        apply();
    }

    public void setRotationBy(float degrees) {
        // Rotating does not change getScale, so zoom limits still hold afterwards.
        suppMatrix.postRotate(degrees, view.getWidth() / 2f, view.getHeight() / 2f);
        apply();
    }

    public void setMaxScaleForSize(int width, int height) {
        int vw = view.getWidth();
        int vh = view.getHeight();
        if (vw <= 0 || vh <= 0 || width <= 0 || height <= 0) {
            maxScale = DEFAULT_MAX_SCALE;
            return;
        }
        // fit is the scale that fits the whole bitmap; 1 / fit is the zoom at which one bitmap
        // pixel fills one screen pixel. For a 1080x1920 view and a 4000x3000 bitmap, fit = 0.27
        // and maxScale becomes about 3.7; a 500x500 bitmap gives 0.46, so 3 is kept.
        float fit = Math.min((float) vw / width, (float) vh / height);
        maxScale = Math.max(DEFAULT_MAX_SCALE, 1f / fit);
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after the fit, so zoom focus and drag distances are in
        // view pixels.
        drawMatrix.postConcat(suppMatrix);
        view.setImageMatrix(drawMatrix);
    }
}
