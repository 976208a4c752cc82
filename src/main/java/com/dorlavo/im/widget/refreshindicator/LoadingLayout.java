/*
 * Template for pull-to-refresh indicators: each public step is final and only forwards to its
 * abstract hook, so subclasses change behaviour through the hooks alone, while the base holds one
 * centred image view. The constructor already calls getDefaultDrawableResId, onLoadingDrawableSet
 * and resetImpl, before a subclass's own field initialisers have run, so those hooks must not
 * depend on such fields.
 */
package com.dorlavo.im.widget.refreshindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlavo.im.widget.pulltorefresh.PullToRefreshBase;

/**
 * The indicator shown at the pulled end of a pull-to-refresh list: an image that subclasses move
 * while pulling (onPull), animate while refreshing and put back on reset.
 */
public abstract class LoadingLayout extends FrameLayout {

    /**
     * One linear interpolator shared by every instance; it keeps no per-animation state.
     */
    protected static final Interpolator interpolator = new LinearInterpolator();

    protected final ImageView imageView;
    /**
     * Kept for subclasses; nothing in this class reads mode or scrollDirection.
     */
    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation scrollDirection;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
                         PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Goes through setLoadingDrawable so the subclass's onLoadingDrawableSet sees the default
        // image too.
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        // Each indicator starts in its reset state.
        reset();
    }

    public final void setLoadingDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    /** scaleOfLayout is how far the list is pulled, 1 at the refresh threshold. */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        refreshingImpl();
    }

    public final void reset() {
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
