/*
 * Shows the image to crop with highlight rectangles drawn over it, keeping them in step with the
 * image's zoom and pan. The display matrix comes from the parent class. After each layout, zoom or
 * pan, every highlight's own imageMatrix is moved the same way and its rect is refreshed, so it
 * stays over the same part of the image. A press picks a highlight, moves feed it resize steps,
 * and a release zooms toward it and recenters the image.
 */
package com.dorlavo.im.setting.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class CropImageView extends ImageViewTouchBase {

    private static final String TAG = CropImageView.class.getSimpleName();
    /**
     * Touch tests the highlights in list order and the first hit wins. They are drawn in the same
     * order, so later ones sit on top.
     */
    ArrayList<HighlightView> highlightViews = new ArrayList();
    HighlightView activeHighlight = null;
    boolean scrollEnabled;
    /**
     * Value getHitDirection returned at the press that picked activeHighlight; every later resize
     * of that highlight receives it.
     */
    int hitEdge;
    float touchDownX;
    float touchDownY;
    Context context;
    /**
     * Id of the pointer whose press first picked a highlight. It goes back to NO_POINTER when that
     * same pointer lifts.
     */
    private int activePointerId;
    private final int NO_POINTER = -1;

    public CropImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.scrollEnabled = true;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.bitmapHolder.getBitmap() != null) {
            Iterator iterator = this.highlightViews.iterator();

            while (iterator.hasNext()) {
                HighlightView hv = (HighlightView) iterator.next();
                // The parent's layout may have rebuilt the base matrix, so each highlight takes
                // the current image matrix before refreshing its screen rect.
                hv.imageMatrix.set(this.getImageMatrix());
                hv.refreshRect();
                if (hv.focused) {
                    this.zoomToHighlight(hv);
                }
            }
        }

    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        super.zoomTo(scale, centerX, centerY);
        Iterator iterator = this.highlightViews.iterator();

        while (iterator.hasNext()) {
            HighlightView hv = (HighlightView) iterator.next();
            // This copies the matrix rather than transforming it. After super.zoomTo, the image
            // matrix already holds both the new scale and any recentering pan.
            hv.imageMatrix.set(this.getImageMatrix());
            hv.refreshRect();
        }

    }

    /**
     * The flag is read before the loop updates it, so a highlight's visibility decides whether the
     * next call scrolls the image, not this one. With several highlights, the last one in the list
     * sets the flag.
     */
    protected void panBy(float dx, float dy) {
        if (this.scrollEnabled)
            super.panBy(dx, dy);
        for (int i = 0; i < highlightViews.size(); i++) {
            HighlightView hv = this.highlightViews.get(i);
            if (hv.isVisible()) {
                this.scrollEnabled = true;
                hv.imageMatrix.postTranslate(dx, dy);
                hv.refreshRect();
            } else {
                this.scrollEnabled = false;
            }

        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        int pointIndex = event.getActionIndex();
        int currentPointId = event.getPointerId(pointIndex);
        // A second pointer is ignored while the first highlight is not hit
        if (this.activePointerId != NO_POINTER && currentPointId != activePointerId && this.highlightViews.size() > 0 && highlightViews.get(0).getHitDirection(event.getX(), event.getY()) == 1) {
            Logger.log2(TAG + " currentPointId = " + currentPointId + " \n" + "currentPointId = " + activePointerId);
            handled = false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    for (int i = 0; i < highlightViews.size(); i++) {
                        HighlightView hv = this.highlightViews.get(i);
                        int edge = hv.getHitDirection(event.getX(), event.getY());
                        // A return of 1 counts as a miss. Any other value picks this highlight and
                        // ends the search; 32 selects Move mode and every other value selects
                        // Grow.
                        if (edge != 1) {
                            if (this.activePointerId == NO_POINTER) {
                                this.activePointerId = currentPointId;
                            }
                            this.hitEdge = edge;
                            this.activeHighlight = hv;
                            this.touchDownX = event.getX();
                            this.touchDownY = event.getY();
                            this.activeHighlight.setMode(edge == 32 ? HighlightView.HighlightMode.Move : HighlightView.HighlightMode.Grow);
                            break;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    if (this.activeHighlight != null) {
                        // On release, the view zooms toward the highlight being worked on before
                        // clearing its mode. Recentering below runs even when no highlight was
                        // active.
                        this.zoomToHighlight(this.activeHighlight);
                        this.activeHighlight.setMode(HighlightView.HighlightMode.None);
                    }

                    this.activeHighlight = null;
                    this.centerImage(true, true);
                    if (currentPointId == activePointerId) {
                        this.activePointerId = NO_POINTER;
                    }
                    break;
                case android.view.MotionEvent.ACTION_MOVE:
                    if (this.activeHighlight != null) {
                        // touchDownX and touchDownY are reset after every move, so resize receives
                        // the step since the previous event, not the total since the press.
                        this.activeHighlight.resize(this.hitEdge, event.getX() - this.touchDownX, event.getY() - this.touchDownY);
                        this.touchDownX = event.getX();
                        this.touchDownY = event.getY();
                        // A resize can push the highlight past the view's edge, so the image is
                        // panned to bring it back.
                        this.keepInView(this.activeHighlight);
                    }

                    if (this.getScale() == 1.0F) {
                        this.centerImage(true, true);
                    }
                    break;
            }
        }
        return handled;
    }

    /**
     * Pans until the highlight's draw rect is back inside the view's bounds. left is positive when
     * the rect sticks out past the left edge and right is negative past the right edge; the
     * left-side shift wins when both apply. Example: getLeft() 0 and drawRect.left -20 give left
     * 20, so the image and highlight pan 20 px right.
     */
    private void keepInView(HighlightView hv) {
        Rect drawRect = hv.drawRect;
        int left = Math.max(0, this.getLeft() - drawRect.left);
        int right = Math.min(0, this.getRight() - drawRect.right);
        int top = Math.max(0, this.getTop() - drawRect.top);
        int bottom = Math.min(0, this.getBottom() - drawRect.bottom);
        if (left == 0) {
            left = right;
        }

        if (top == 0) {
            top = bottom;
        }

        if (left != 0 || top != 0) {
            this.panByAndUpdate((float) left, (float) top);
        }
    }

    /**
     * Aims for the highlight to span 60% of the view along its tighter axis, never going below
     * scale 1, and skips changes under 10% of the target. Example: in a 1080x1920 view, a 540x540
     * rect at scale 1 gives ratios 1.2 and about 2.13, so the target is 1.2. The relative change
     * is 0.2/1.2, about 0.17, so it animates over 300 ms around the crop rect's center mapped into
     * view coordinates.
     */
    private void zoomToHighlight(HighlightView hv) {
        Rect drawRect = hv.drawRect;
        float width = drawRect.width();
        float height = drawRect.height();
        float percentage = 0.6F;
        float zoomVal = Math.min((float) this.getWidth() / width * percentage, (float) this.getHeight() / height * percentage);
        float scale = Math.max(1.0F, zoomVal * this.getScale());
        float diff = scale - this.getScale();
        if (Math.abs(diff) / scale > 0.1D) {
            float[] mid = new float[]{hv.cropRect.centerX(), hv.cropRect.centerY()};
            Matrix matrix = this.getImageMatrix();
            matrix.mapPoints(mid);
            this.zoomToAnimated(scale, mid[0], mid[1], 300.0F);
        }

        this.keepInView(hv);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < this.highlightViews.size(); ++i) {
            this.highlightViews.get(i).draw(canvas);
        }

    }

    public void addHighlightView(HighlightView hv) {
        this.highlightViews.add(hv);
        this.invalidate();
    }

    public void removeHighlightView(HighlightView hv) {
        if (this.highlightViews.contains(hv)) {
            this.highlightViews.remove(hv);
        }
        // invalidate runs even when hv was not in the list.
        this.invalidate();
    }
}
