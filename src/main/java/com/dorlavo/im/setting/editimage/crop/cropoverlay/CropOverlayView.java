/*
 * Draws a dimmed overlay over the whole view except a crop window, which is either a circle or a
 * rounded rectangle, then a border around that window and, if enabled, rule-of-thirds guidelines.
 * The window's position lives in the shared CropEdge constants rather than in this view. init
 * sizes a square window from the screen width and margins, updateCropBounds writes the four edges
 * and rebuilds cropRect, and onDraw and getImageBounds read the edges back. For that reason,
 * updateCropBounds must run before the first draw.
 */
package com.dorlavo.im.setting.editimage.crop.cropoverlay;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.setting.editimage.crop.cropoverlay.edge.CropEdge;
import com.dorlavo.im.setting.editimage.crop.cropoverlay.util.PaintFactory;
import com.dorlavo.im.setting.editimage.crop.photoview.PhotoViewAttacher;

public class CropOverlayView extends View implements PhotoViewAttacher.MatrixChangeListener {
    private boolean circleMode;
    private Paint borderPaint;
    private int overlayColor;
    /**
     * Set by init to the same value as cropWidth, so the crop window is always square when init or
     * updateCropBounds lay it out.
     */
    private int cropHeight;
    /**
     * Screen width minus both horizontal margins, for example 1080 - 2 * 50 = 980 pixels.
     */
    private int cropWidth;
    /**
     * onDraw treats this value as dp and converts it to pixels on every draw.
     */
    private float cornerRadius;
    private float defaultCornerRadius;
    /**
     * Rebuilt by each updateCropBounds call and used only for the rounded-rectangle shape.
     */
    private RectF cropRect;
    private Path cropPath;
    private boolean showGuidelines;
    private boolean defaultShowGuidelines;
    private int cropTop;
    private boolean defaultCircleMode;
    private int defaultCropTop;
    private int horizontalMargin;
    private int defaultHorizontalMargin;
    private int borderColor;
    private int defaultBorderColor;
    private int defaultOverlayColor;
    private int defaultCropSize;
    private Context context;

    /**
     * Updated on every circle-mode draw; getCircleCenter returns this same instance, so a caller
     * holding it sees later draws' values.
     */
    private PointF circleCenter;

    private Paint backgroundPaint;
    private Paint guidePaint;

    private Rect viewBounds;

    /**
     * No attributes are read here, so cropTop keeps the int default 0, and guidelines and circle
     * mode stay off. init must run after the margin and colour assignments because it reads them.
     */
    public CropOverlayView(Context context) {
        super(context);
        this.defaultCornerRadius = 6;
        this.defaultShowGuidelines = false;
        this.defaultCircleMode = false;
        this.defaultCropTop = 100;
        this.defaultHorizontalMargin = 50;
        this.defaultBorderColor = Color.WHITE;
        this.defaultOverlayColor = 0xB029303F;
        this.defaultCropSize = 600;
        this.cropHeight = defaultCropSize;
        this.cropWidth = defaultCropSize;
        this.circleCenter = new PointF();
        this.horizontalMargin = defaultHorizontalMargin;
        this.borderColor = defaultBorderColor;
        this.overlayColor = defaultOverlayColor;
        this.cornerRadius = defaultCornerRadius;
        init(context);
        this.context = context;
    }

    /**
     * horizontalMargin, cropTop and the colours must be read before init, which lays out the
     * window from them.
     */
    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultCornerRadius = 6;
        this.defaultShowGuidelines = false;
        this.defaultCircleMode = false;
        this.defaultCropTop = 100;
        this.defaultHorizontalMargin = 50;
        this.defaultBorderColor = Color.WHITE;
        this.defaultOverlayColor = 0xB029303F;
        this.defaultCropSize = 600;
        this.cropHeight = defaultCropSize;
        this.cropWidth = defaultCropSize;
        this.circleCenter = new PointF();
        this.context = context;
        // Attributes are read by their index within this styleable array, so the indexes must
        // match its declared order.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, AppAttrs.SearchBarStyleable.CropOverlayView, 0, 0);
        try {
            showGuidelines = a.getBoolean( 0, defaultShowGuidelines );
            circleMode = a.getBoolean( 1, defaultCircleMode );
            cropTop = a.getDimensionPixelSize( 2, defaultCropTop );
            horizontalMargin = a.getDimensionPixelSize(3, defaultHorizontalMargin);
            borderColor = a.getColor(7, defaultBorderColor);
            overlayColor = a.getColor(8, defaultOverlayColor);
            cornerRadius = a.getDimension(6, defaultCornerRadius);
        } finally {
            // Runs in finally so the array is released even if a read throws.
            a.recycle();
        }
        init(context);
    }
    public PointF getCircleCenter() { return this.circleCenter; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(circleMode)
        {
            // The centre is the midpoint of the edges. For LEFT 50, RIGHT 1030, TOP 100 and BOTTOM
            // 1080, it is (540, 590), with radius 490. Only the width sets the radius.
            float centerX = (CropEdge.LEFT.getValue()+CropEdge.RIGHT.getValue())/2;
            float centerY = (CropEdge.TOP.getValue()+CropEdge.BOTTOM.getValue())/2;
            //circle radius
            float cropLastWidth = CropEdge.RIGHT.getValue()-CropEdge.LEFT.getValue();
            float radius = cropLastWidth/2;
            cropPath.reset();
            cropPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.save();
            // DIFFERENCE removes the crop shape from the clip, so drawColor tints only outside it;
            // restore lifts the clip before the border is drawn.
            canvas.clipPath(cropPath, Region.Op.DIFFERENCE);
            canvas.drawColor(overlayColor);
            canvas.restore();
            circleCenter.x = centerX;
            circleCenter.y = centerY;
            canvas.drawCircle(centerX, centerY, radius, borderPaint);
        } else {
            // This converts the dp radius to pixels with the current display density, for example
            // 6 dp at density 2 becomes 12 px.
            float p = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.getResources().getDisplayMetrics());
            cropPath.reset();
            cropPath.addRoundRect(cropRect, p, p, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(cropPath, Region.Op.DIFFERENCE);
            canvas.drawColor(overlayColor);
            canvas.restore();
            canvas.drawRoundRect(cropRect, p, p, borderPaint);
        }

        // Drawn last so the lines sit above the tint and the border.
        if ( showGuidelines ) drawGuidelines( canvas );
    }

    @Override
    public Rect getImageBounds() {
        // Float edges are truncated to int, so 50.9 becomes 50.
        return new Rect( (int) CropEdge.LEFT.getValue(),
                         (int) CropEdge.TOP.getValue(),
                         (int) CropEdge.RIGHT.getValue(),
                         (int) CropEdge.BOTTOM.getValue() );
    }

    /**
     * viewBounds is a square as wide as the screen, not as this view's measured size.
     */
    private void init(Context context) {
        this.cropPath = new Path();
        Resources r = context.getResources();
        final int displayWidth = r.getDisplayMetrics().widthPixels;
        this.cropWidth = displayWidth - horizontalMargin*2;
        this.cropHeight = this.cropWidth;
        backgroundPaint = PaintFactory.newBackgroundPaint(context);
        backgroundPaint.setColor(overlayColor);
        borderPaint = PaintFactory.newBorderPaint(context);
        borderPaint.setColor(borderColor);
        guidePaint = PaintFactory.newGuidelinePaint();
        this.viewBounds = new Rect(0,0,displayWidth,displayWidth);
        // At this point cropTop is whatever the constructor set, which is 0 from the one-argument
        // constructor.
        updateCropBounds(this.cropTop);

    }

    /**
     * The argument is the window's top y coordinate; bottom = top + cropHeight. For top 100 and
     * height 980, TOP is 100, BOTTOM 1080, LEFT 50 and RIGHT 1030. Because CropEdge is shared,
     * this moves the edges seen by every reader, and it does not itself request a redraw.
     */
    public void updateCropBounds( int bounds ) {
        int cropBottom = this.cropHeight + bounds;
        int left = this.horizontalMargin;
        int right = this.horizontalMargin + this.cropWidth;
        CropEdge.TOP.setValue( bounds );
        CropEdge.BOTTOM.setValue( cropBottom );
        CropEdge.LEFT.setValue( left );
        CropEdge.RIGHT.setValue( right );
        Rect cropRect0 = new Rect( left,
                bounds,
                right,
                cropBottom );
        // Reading back from CropEdge gives the same numbers as the locals, now as floats.
        this.cropRect = new RectF( CropEdge.LEFT.getValue(),
                                   CropEdge.TOP.getValue(),
                                   CropEdge.RIGHT.getValue(),
                                   CropEdge.BOTTOM.getValue());
    }

    private void drawGuidelines( Canvas canvas ) {
        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();
        // For a width of 980, one third is about 326.67, giving vertical lines at about 376.67 and
        // 703.33 when LEFT is 50.
        float oneThirdCropWidth = CropEdge.getWidth() / 3;
        float x1 = left + oneThirdCropWidth;
        canvas.drawLine(x1, top, x1, bottom, this.guidePaint);
        float x2 = right - oneThirdCropWidth;
        canvas.drawLine(x2, top, x2, bottom, this.guidePaint);
        float oneThirdCropHeight = CropEdge.getHeight() / 3;
        float y1 = top + oneThirdCropHeight;
        canvas.drawLine(left, y1, right, y1, this.guidePaint);
        float y2 = bottom - oneThirdCropHeight;
        canvas.drawLine(left, y2, right, y2, this.guidePaint);
    }
}
