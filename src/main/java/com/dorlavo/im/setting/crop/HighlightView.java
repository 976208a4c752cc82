/*
 * Draws a crop frame over an image in a view and lets touch input move or resize it. setup() must
 * run first: it stores the image-to-screen matrix, the crop rectangle in image coordinates and the
 * image bounds, and derives the on-screen rectangle drawRect from them. Touch handling asks
 * getHitDirection() which edges or interior a point hits, then passes drag deltas to resize().
 * resize() converts them to image space and calls moveBy() or growBy(); each keeps cropRect inside
 * the image bounds, recomputes drawRect and invalidates the view. draw() dims everything outside
 * the frame, strokes the frame and places edge handles.
 */
package com.dorlavo.im.setting.crop;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ViewMediaUtils;

public class HighlightView {

    /**
     * Host view; it is invalidated after every change, and its drawing rect is the area that
     * draw() dims.
     */
    View view;

    /**
     * Only Move changes drawing, by hiding the edge handles; None and Grow draw the same.
     */
    enum HighlightMode {
        None,
        Move,
        Grow
    }

    private HighlightMode mode = HighlightMode.None;

    // 裁剪框
    boolean focused;

    // 是否渲染点
    private boolean visible = true;

    // 裁剪框在图片的坐标
    RectF cropRect;

    // 图片本身
    private RectF imageBounds;

    // 图片的matrix
    Matrix imageMatrix;

    // 裁剪框模式
    private boolean fixedAspect = false;
    private float aspectRatio;

    /**
     * When true, draw() paints nothing at all.
     */
    boolean hidden;

    // The current bounding rectangle in the screen pixel coordinate system.
    Rect drawRect;

    // The paint for the outer area around the highlighted region.
    private final Paint focusedPaint = new Paint();
    private final Paint unfocusedPaint = new Paint();

    // The paint for the highlighted region's frame line.
    private final Paint borderPaint = new Paint();

    /**
     * Set by setup(); selects the circular frame and circular hit testing, and also forces a fixed
     * aspect ratio.
     */
    private boolean circle = false;

    private Drawable horizontalHandle;
    private Drawable verticalHandle;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HighlightView(View ctx) {
        // Switches the host view to a software layer before any drawing, but only when the tracker
        // reports it is needed.
        if (CacheUtils.ActivityTracker.isSoftwareLayerNeeded()) {
            ctx.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view = ctx;
    }

    /**
     * Handle icons come from the current skin theme; setup() loads them, and the focused branch of
     * draw() needs them.
     */
    private void loadHandles() {
        horizontalHandle = SkinManager.getInstance().getTheme().getCropWidthIcon();
        verticalHandle = SkinManager.getInstance().getTheme().getCropHeightIcon();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean f) {
        focused = f;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Unfocused, only a black outline of drawRect is drawn. Focused, the frame shape is clipped
     * out so the dim paint covers only the outside, then the shape is stroked.
     */
    protected void draw(Canvas canvas) {
        if (!hidden) {
            canvas.save();
            Path path = new Path();
            if (!isFocused()) {
                borderPaint.setColor(Color.BLACK);
                canvas.drawRect(drawRect, borderPaint);
            } else {
                Rect viewDrawingRect = new Rect();
                view.getDrawingRect(viewDrawingRect);
                if (circle) {
                    float width = drawRect.width();
                    float height = drawRect.height();

                    path.addCircle(drawRect.left + (width / 2), (height / 2) + drawRect.top, width / 2, Path.Direction.CW);
                    borderPaint.setColor(0xFF2FD5B9);
                } else {
                    // A frame wider than the screen is clamped to a square of screen width
                    // starting at its top edge, and the frame is marked not visible. Example: with
                    // a 1080 px screen and a 1200 px frame at top 300, drawRect becomes 0..1080 by
                    // 300..1380. This changes drawRect itself until it is next recomputed.
                    if(drawRect.width() > UiUtils.getScreenWith()){
                        setVisible(false);
                        drawRect.left = 0;
                        drawRect.right = UiUtils.getScreenWith();
                        drawRect.bottom = drawRect.top + UiUtils.getScreenWith();
                    }
                    else{
                        setVisible(true);
                    }
                    path.addRect(new RectF(drawRect), Path.Direction.CW);
                    borderPaint.setColor(Color.parseColor("#ff521b"));
                }
                // DIFFERENCE removes the frame interior from the clip, so the next fill darkens
                // only the surrounding area.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                // The dimmed area is clamped the same way, with its bottom taken from the frame's
                // top rather than its own.
                if(viewDrawingRect.width() > UiUtils.getScreenWith()){
                    viewDrawingRect.left = 0;
                    viewDrawingRect.right = UiUtils.getScreenWith();
                    viewDrawingRect.bottom = drawRect.top + UiUtils.getScreenWith();
                }
                // Within this branch isFocused() is true, so focusedPaint is the one used.
                canvas.drawRect(viewDrawingRect, isFocused() ? focusedPaint : unfocusedPaint);
                // The clip is restored before the border is stroked; otherwise the half of the
                // stroke inside the frame would be clipped away.
                canvas.restore();

                canvas.drawPath(path, borderPaint);
                if (mode != HighlightMode.Move) {
                    // Each handle is centred on the midpoint of an edge and spans half its
                    // intrinsic size on each side. Example: a 40-px-wide handle at left 101 gets x
                    // bounds 81..121.
                    int left = drawRect.left + 1;
                    int right = drawRect.right + 1;
                    int top = drawRect.top + 4;
                    int bottom = drawRect.bottom + 3;

                    int widthWidth = horizontalHandle.getIntrinsicWidth() / 2;
                    int widthHeight = horizontalHandle.getIntrinsicHeight() / 2;
                    int heightHeight = verticalHandle.getIntrinsicHeight() / 2;
                    int heightWidth = verticalHandle.getIntrinsicWidth() / 2;

                    int xMiddle = drawRect.left + ((drawRect.right - drawRect.left) / 2);
                    int yMiddle = drawRect.top + ((drawRect.bottom - drawRect.top) / 2);

                    // 左
                    horizontalHandle.setBounds(left - widthWidth, yMiddle - widthHeight, left + widthWidth, yMiddle + widthHeight);
                    horizontalHandle.draw(canvas);

                    // 右
                    horizontalHandle.setBounds(right - widthWidth, yMiddle - widthHeight, right + widthWidth, yMiddle + widthHeight);
                    horizontalHandle.draw(canvas);

                    // 上
                    verticalHandle.setBounds(xMiddle - heightWidth, top - heightHeight, xMiddle + heightWidth, top + heightHeight);
                    verticalHandle.draw(canvas);

                    // 下
                    verticalHandle.setBounds(xMiddle - heightWidth, bottom - heightHeight, xMiddle + heightWidth, bottom + heightHeight);
                    verticalHandle.draw(canvas);
                }
            }
        }
    }

    /**
     * Invalidates only when the mode actually changes.
     */
    public void setMode(HighlightMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    // Determines which edges are hit by touching at (x, y).
    public int getHitDirection(float x, float y) {
        int result = GROW_NONE;
        Rect r = mapToDisplayRect();

        float hysteresis = ViewMediaUtils.dpToPx(10);

        if (circle) {
            float centerX = (x - r.centerX());
            float centerY = (y - r.centerY());
            int distanceFromCenter = (int) Math.sqrt((centerX * centerX) + (centerY * centerY));
            int radius = drawRect.width() / 2;
            int delta = distanceFromCenter - radius;

            if (Math.abs(delta) <= hysteresis) {
                if (Math.abs(centerY) > Math.abs(centerX)) {
                    if (centerY < 0) {
                        result = GROW_TOP_EDGE;
                    } else {
                        result = GROW_BOTTOM_EDGE;
                    }
                } else {
                    if (centerX < 0) {
                        result = GROW_LEFT_EDGE;
                    } else {
                        result = GROW_RIGHT_EDGE;
                    }
                }
            } else if (distanceFromCenter < radius) {
                result = MOVE;
            } else {
                result = GROW_NONE;
            }
        } else {
            boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
            boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

            if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
                result |= GROW_LEFT_EDGE;
            }
            if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
                result |= GROW_RIGHT_EDGE;
            }
            if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
                result |= GROW_TOP_EDGE;
            }
            if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
                result |= GROW_BOTTOM_EDGE;
            }
            if (result == GROW_NONE && r.contains((int) x, (int) y)) {
                result = MOVE;
            }
        }

        return result;
    }

    /**
     * Each constant is a separate bit, so edges combine with OR and are tested with AND.
     */
    public final static int GROW_NONE = (1 << 0);
    public final static int GROW_LEFT_EDGE = (1 << 1);
    public final static int GROW_RIGHT_EDGE = (1 << 2);
    public final static int GROW_TOP_EDGE = (1 << 3);
    public final static int GROW_BOTTOM_EDGE = (1 << 4);
    public final static int MOVE = (1 << 5);

    // Handles motion (dx, dy) in screen space.
    // The "edge" parameter specifies which edges the user is dragging.
    void resize(int edge, float dx, float dy) {
        // width and height are image units per screen pixel. Example: a 500-unit crop shown at 250
        // px gives 2, so a 10 px drag becomes 20 units.
        Rect r = mapToDisplayRect();

        if (edge != GROW_NONE) {
            float width = cropRect.width() / r.width();
            float height = cropRect.height() / r.height();

            if (edge == MOVE) {
                // Convert to image space before sending to moveBy().
                moveBy(width * (dx), height * (dy));
            } else {
                // Both deltas follow the axis of the dragged edge
                if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                    // For a top or bottom drag, dy is copied to both axes; otherwise dx is. This
                    // makes growth symmetric around the centre.
                    dx = dy;
                } else {
                    dy = dx;
                }

                // Convert to image space before sending to growBy().
                float xDelta = dx * width;
                float yDelta = dy * height;
                // Dragging the left edge (or the top edge, for vertical drags) flips the sign.
                // Moving the left edge left then grows the box: dx = -10 px at scale 2 becomes
                // growBy(20, …).
                int negEdge = ((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0 ? GROW_TOP_EDGE : GROW_LEFT_EDGE;
                if ((negEdge & edge) == 0) {
                    growBy(xDelta, yDelta);
                } else {
                    growBy(-xDelta, -yDelta);
                }
            }
        }
    }

    // Moves the cropping rectangle by (dx, dy) in image space.
    void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(drawRect);
        cropRect.offset(dx, dy);
        cropRect.offset(Math.max(0, imageBounds.left - cropRect.left), Math.max(0, imageBounds.top - cropRect.top));
        cropRect.offset(Math.min(0, imageBounds.right - cropRect.right), Math.min(0, imageBounds.bottom - cropRect.bottom));

        drawRect = mapToDisplayRect();
        invalRect.union(drawRect);
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }

    // Grows the cropping rectangle by (dx, dy) in image space.
    void growBy(float dx, float dy) {
        final float MIN_BOX_SIZE = 25;

        if (fixedAspect) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropRect);

        // Ignore growth beyond the image bounds
        if (dx > 0F && r.width() + 2 * dx > imageBounds.width()) {
            return;
        }

        if (dy > 0F && r.height() + 2 * dy > imageBounds.height()) {
            return;
        }
        System.out.println("HighLightView : -dx: " + -dx + " , -dy: " + -dy);
        r.inset(-dx, -dy);

        // Don't let the cropping rectangle grow too small
        if (r.width() < MIN_BOX_SIZE) {
            // Widens around the centre up to 25 units: a width of 20 is inset by -2.5 on each
            // side.
            r.inset(-(MIN_BOX_SIZE - r.width()) / 2F, 0);
        }

        if (fixedAspect) {
            // With a fixed aspect, the height floor is 25 / aspectRatio, so the box keeps its
            // ratio at the minimum size.
            if (r.height() < MIN_BOX_SIZE / aspectRatio) {
                r.inset(0, -(MIN_BOX_SIZE / aspectRatio - r.height()) / 2F);
            }
        } else {
            if (r.height() < MIN_BOX_SIZE) {
                r.inset(0, -(MIN_BOX_SIZE - r.height()) / 2F);
            }
        }

        // Put the cropping rectangle inside image bounds.
        if (r.left < imageBounds.left) {
            r.offset(imageBounds.left - r.left, 0);
        } else if (r.right > imageBounds.right) {
            r.offset(-(r.right - imageBounds.right), 0);
        }

        if (r.top < imageBounds.top) {
            r.offset(0, imageBounds.top - r.top);
        } else if (r.bottom > imageBounds.bottom) {
            r.offset(0, -(r.bottom - imageBounds.bottom));
        }

        cropRect.set(r);
        drawRect = mapToDisplayRect();
        view.invalidate();
    }

    public Rect getCropRect() {
        // Truncates the float image coordinates toward zero.
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    // Maps the cropping rectangle from image space to screen space.
    private Rect mapToDisplayRect() {
        // Maps through the stored matrix and rounds each edge. Example: at scale 0.5, a right edge
        // of 501 maps to 250.5 and rounds to 251.
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        imageMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * cropRect is the caller's object, so changes made to it outside this class take effect only
     * after drawRect is recomputed here.
     */
    public void refreshRect() {
        drawRect = mapToDisplayRect();
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean circleRestrain) {
        if (circle) {
            circleRestrain = true;
        }

        // The matrix and image rect are copied, but cropRect is kept by reference, so moves and
        // growth change the caller's RectF. aspectRatio is taken from the initial crop; a zero
        // height gives an infinite or NaN ratio.
        imageMatrix = new Matrix(m);
        this.cropRect = cropRect;
        imageBounds = new RectF(imageRect);
        fixedAspect = circleRestrain;
        this.circle = circle;
        aspectRatio = this.cropRect.width() / this.cropRect.height();

        drawRect = mapToDisplayRect();

        // Initialize the paints
        focusedPaint.setARGB(125, 50, 50, 50);//make the masked area darker
        unfocusedPaint.setARGB(125, 50, 50, 50);//make the masked area darker

        //border for cropping rectangle
        borderPaint.setStrokeWidth(ViewMediaUtils.dpToPx(2));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        mode = HighlightMode.None;

        loadHandles();
    }
}
