/*
 * Image view that draws its bitmap through two combined matrices. baseMatrix rotates, fits and
 * centers the bitmap in the view; suppMatrix holds the user's zoom and pan on top of that.
 * getImageViewMatrix joins the two, and a change to either takes effect only once it is passed to
 * setImageMatrix. getScale reads suppMatrix, so 1.0 means the fitted size. A bitmap set before the
 * view has a width waits in pendingRunnable until onLayout, and animated zooms step through a
 * Handler on the thread that created the view.
 */
package com.dorlavo.im.setting.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dorlavo.im.redpacketui.utils.UiUtils;

public class ImageViewTouchBase extends ImageView {

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    /**
     * Upper limit for zoomTo, recomputed from bitmap and view size whenever a bitmap holder is
     * set.
     */
    float maxZoom;
    /**
     * -1 until the first onLayout records the size.
     */
    int viewWidth = -1;
    int viewHeight = -1;

    /**
     * Reused by getImageViewMatrix, so each call overwrites the result of the previous one.
     */
    private final Matrix imageViewMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    /**
     * Holds the current bitmap and rotation. The reference never changes; setBitmapWithRotation
     * replaces its contents.
     */
    protected final RotatedBitmap bitmapHolder = new RotatedBitmap(null);

    protected Handler handler = new Handler();
    private Runnable pendingRunnable = null;

    public ImageViewTouchBase(Context context) {
        super(context);
        this.init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = right - left;
        this.viewHeight = bottom - top;
        // The field is cleared before running so the pending bitmap applies once. getWidth is
        // positive by now, so the bitmap is not deferred again.
        Runnable r = this.pendingRunnable;
        if (r != null) {
            this.pendingRunnable = null;
            r.run();
        }

        // A size change alters the fit, so the base matrix is rebuilt and reapplied.
        if (this.bitmapHolder.getBitmap() != null) {
            this.configureMatrix(this.bitmapHolder, this.baseMatrix);
            this.setImageMatrix(this.getImageViewMatrix());
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Tracking starts on the first back press so that onKeyUp sees the release as tracked.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // While zoomed in, back returns to the fitted scale and is consumed. At scale 1 or
            // below, it falls through to the default handling.
            if (this.getScale() > 1.0F) {
                this.zoomToCenter(1.0F);
                handled = true;
            } else {
                handled = super.onKeyUp(keyCode, event);
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.setBitmapWithRotation(bitmap, 0);
    }

    protected void setBitmapWithRotation(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable d = this.getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        this.bitmapHolder.setBitmap(bitmap);
        this.bitmapHolder.setRotation(rotation);
    }

    public void clear() {
        this.setBitmap(null, true);
    }

    public void setBitmap(Bitmap bitmap, boolean resetSuppMatrix) {
        this.setBitmapHolder(new RotatedBitmap(bitmap), resetSuppMatrix);
    }

    /**
     * Before layout, only the latest call survives, because each call replaces pendingRunnable.
     * With resetSuppMatrix false, the user's zoom and pan carry over to the new bitmap.
     */
    public void setBitmapHolder(final RotatedBitmap holder, final boolean resetSuppMatrix) {
        if (this.getWidth() <= 0) {
            // Not laid out yet: apply once onLayout runs
            this.pendingRunnable = new Runnable() {
                public void run() {
                    ImageViewTouchBase.this.setBitmapHolder(holder, resetSuppMatrix);
                }
            };
        } else {
            if (holder.getBitmap() != null) {
                this.configureMatrix(holder, this.baseMatrix);
                this.setBitmapWithRotation(holder.getBitmap(), holder.getRotation());
            } else {
                this.baseMatrix.reset();
                this.setImageBitmap(null);
            }

            if (resetSuppMatrix) {
                this.suppMatrix.reset();
            }

            this.setImageMatrix(this.getImageViewMatrix());
            this.maxZoom = this.getMaxZoom();
        }

    }

    /**
     * Along each chosen axis, an image smaller than the view is centered and a larger one is
     * shifted to close any gap at its start or end. Example: a mapped height of 1000 in a 1920
     * view with top at 300 gives deltaY = 460 - 300 = 160.
     */
    protected void centerImage(boolean horizontal, boolean vertical) {
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        if (this.bitmapHolder.getBitmap() != null) {
            Matrix m = this.getImageViewMatrix();
            RectF rect = new RectF(0.0F, 0.0F, (float) this.bitmapHolder.getBitmap().getWidth(), (float) this.bitmapHolder.getBitmap().getHeight());
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            if(width > UiUtils.getScreenWith()){
                width = UiUtils.getScreenWith();
            }
            if (vertical) {
                int availableHeight = this.getHeight();
                if (height < (float) availableHeight) {
                    deltaY = (availableHeight - height) / 2.0F - rect.top;
                } else if (rect.top > 0.0F) {
                    deltaY = -rect.top;
                } else if (rect.bottom < (float) availableHeight) {
                    deltaY = (float) this.getHeight() - rect.bottom;
                }
            }

            if (horizontal) {
                int availableWidth = this.getWidth();
                if (width < (float) availableWidth) {
                    deltaX = (availableWidth - width) / 2.0F - rect.left;
                } else if (rect.left > 0.0F) {
                    deltaX = -rect.left;
                } else if (rect.right < (float) availableWidth) {
                    deltaX = (float) availableWidth - rect.right;
                }
            }

            // Goes through panBy so that subclasses moving overlays with the image see the same
            // shift.
            this.panBy(deltaX, deltaY);
            this.setImageMatrix(this.getImageViewMatrix());
        }

    }

    private void init() {
        this.setScaleType(ScaleType.MATRIX);
    }

    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[whichValue];
    }

    protected float getMatrixScaleX(Matrix matrix) {
        return this.getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    protected float getScale() {
        return this.getMatrixScaleX(this.suppMatrix);
    }

    /**
     * The fit scale is the smaller of the two view-to-bitmap ratios, each capped at 3. Example: a
     * 400x300 display size in a 1080x1920 view gives 2.7 and min(6.4, 3) = 3. The scale is 2.7,
     * making a 1080x810 image shifted down by (1920 - 810) / 2 = 555.
     */
    private void configureMatrix(RotatedBitmap holder, Matrix matrix) {
        float viewWidth = (float) this.getWidth();
        float viewHeight = (float) this.getHeight();
        float w = holder.getDisplayWidth();
        float h = holder.getDisplayHeight();
        matrix.reset();
        float widthScale = Math.min(viewWidth / w, 3f);
        float heightScale = Math.min(viewHeight / h, 3f);
        float scale1 = Math.min(widthScale, heightScale);
        matrix.postConcat(holder.getRotationMatrix());
        matrix.postScale(scale1, scale1);
        matrix.postTranslate((viewWidth - w * scale1) / 2.0F, (viewHeight - h * scale1) / 2.0F);
    }

    protected Matrix getImageViewMatrix() {
        this.imageViewMatrix.set(this.baseMatrix);
        this.imageViewMatrix.postConcat(this.suppMatrix);
        return this.imageViewMatrix;
    }

    /**
     * Example: a 4000x3000 display size in a 1000x2000 view gives ratios 4 and 1.5, so the maximum
     * zoom is 16.
     */
    protected float getMaxZoom() {
        if (this.bitmapHolder.getBitmap() == null) {
            return 1.0F;
        } else {
            float fw = (float) this.bitmapHolder.getDisplayWidth() / (float) this.viewWidth;
            float fh = (float) this.bitmapHolder.getDisplayHeight() / (float) this.viewHeight;
            return Math.max(fw, fh) * 4.0F;
        }
    }

    /**
     * Only the upper limit is clamped. suppMatrix is scaled by the ratio of the new scale to the
     * current one around the given point, then the image is recentered. Example: going from 2 to 3
     * post-scales by 1.5.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > this.maxZoom) {
            scale = this.maxZoom;
        }

        float oldScale = this.getScale();
        float deltaScale = scale / oldScale;
        this.suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        this.setImageMatrix(this.getImageViewMatrix());
        this.centerImage(true, true);
    }

    /**
     * Scale moves linearly from its current value to the target over durationMs, and each frame
     * reposts itself until the elapsed time reaches the duration. Elapsed time is clamped, so the
     * last frame lands exactly on the target, which zoomTo still caps at maxZoom.
     */
    protected void zoomToAnimated(float targetScale, final float centerX, final float centerY, final float durationMs) {
        final long startTime = System.currentTimeMillis();
        final float incrementPerMsec = (targetScale - this.getScale()) / durationMs;
        final float startScale = this.getScale();
        this.handler.post(new Runnable() {
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(durationMs, (float) (now - startTime));
                float target = startScale + incrementPerMsec * currentMs;
                ImageViewTouchBase.this.zoomTo(target, centerX, centerY);
                if (currentMs < durationMs) {
                    ImageViewTouchBase.this.handler.post(this);
                }

            }
        });
    }

    protected void zoomToCenter(float scale) {
        this.zoomTo(scale, this.getWidth() / 2.0F, this.getHeight() / 2.0F);
    }

    /**
     * Changes only suppMatrix. The caller must then apply it with setImageMatrix, as
     * panByAndUpdate does.
     */
    protected void panBy(float dx, float dy) {
        this.suppMatrix.postTranslate(dx, dy);
    }

    protected void panByAndUpdate(float dx, float dy) {
        this.panBy(dx, dy);
        this.setImageMatrix(this.getImageViewMatrix());
    }
}
