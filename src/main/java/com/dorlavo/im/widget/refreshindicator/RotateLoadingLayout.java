/*
 * A pull-to-refresh indicator whose image is rotated through a matrix in proportion to the pull,
 * spun without end while refreshing, and reset with the layout. The pivot is the drawable's
 * centre, which is updated whenever a drawable is set.
 */
package com.dorlavo.im.widget.refreshindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dorlavo.im.R;

/**
 * 描述: 定义下拉刷新的动画效果.
 *
 */

public class RotateLoadingLayout extends com.dorlavo.im.widget.refreshindicator.LoadingLayout {

    private final Animation rotateAnimation;
    private final Matrix matrix;

    private final boolean simpleRotation;

    private float pivotX;
    private float pivotY;

    public RotateLoadingLayout(final Context context, final com.dorlavo.im.widget.pulltorefresh.PullToRefreshBase.Mode mode,
                               final com.dorlavo.im.widget.pulltorefresh.PullToRefreshBase.Orientation scrollDirection, final TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Styled attribute index 15 picks the rotation mode and defaults to true.
        simpleRotation = attrs.getBoolean(15, true);

        // The MATRIX scale type is needed, or setImageMatrix would have no effect on drawing.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        matrix = new Matrix();
        imageView.setImageMatrix(matrix);

        // 下面是下拉的动画效果
        rotateAnimation = new RotateAnimation(0.0F, 720.0F, 1, 0.5F, 1, 0.5F);
        // The animation makes two full turns every 1.2 seconds around the view's centre (pivot
        // type 1 with 0.5) and restarts with no end.
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1200L);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadingDrawableSet(final Drawable imageDrawable) {
        if (null != imageDrawable) {
            // For a width of 48 the pivot is 24; for 25 it is 12.5, which rounds to 13. A null
            // drawable keeps the previous pivots.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPullImpl(final float scaleOfLayout) {
        final float angle;
        if (simpleRotation) {
            // A full pull (scale 1.0) gives 90 degrees.
            angle = scaleOfLayout * 90f;
        } else {
            // No rotation occurs until scale 0.5; after that the angle grows linearly to 180 at
            // 1.0. For example, scale 0.75 gives 270 - 180 = 90.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }
        matrix.setRotate(angle, pivotX, pivotY);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void refreshingImpl() {
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    protected void resetImpl() {
        imageView.clearAnimation();
        // Without this, the last pull angle would remain after the animation is cleared.
        resetImageRotation();
    }

    private void resetImageRotation() {
        if (null != matrix) {
            matrix.reset();
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected void releaseToRefreshImpl() {
        // NO-OP
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.pulltorefresh_default_ptr_rotate;
    }

}
