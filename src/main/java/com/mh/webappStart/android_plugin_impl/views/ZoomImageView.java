package com.mh.webappStart.android_plugin_impl.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * An image view that zooms its picture about its centre; at scale 1 the picture fits the view.
 */
public class ZoomImageView extends ImageView {

    private float scale = 1.0F;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public float getScale() {
        return scale;
    }

    /** Back to scale 1, where the picture fits the view. */
    public void resetZoom() {
        scale = 1.0F;
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Zooms to the scale over the duration, about the view's centre. */
    public void zoomTo(float targetScale, float durationMs) {
        final Matrix base = new Matrix(getImageMatrix());
        base.postScale(1f / scale, 1f / scale, getWidth() / 2f, getHeight() / 2f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(base);
        ValueAnimator animator = ValueAnimator.ofFloat(scale, targetScale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                Matrix matrix = new Matrix(base);
                matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
                setImageMatrix(matrix);
            }
        });
        animator.start();
    }
}
