/*
 * Builds fresh Paint objects for the crop overlay: a plain fill for the shaded background, an
 * anti-aliased stroke for the border, and a thin translucent white stroke for the guidelines.
 */
package com.dorlavo.im.setting.editimage.crop.cropoverlay.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Paints of the crop overlay. Callers set the colours of the background and border paints.
 */
public class PaintFactory {

    private static final float BORDER_WIDTH_DP = 1f;
    private static final float GUIDELINE_WIDTH_PX = 1f;
    private static final int GUIDELINE_COLOR = 0xAAFFFFFF;

    public static Paint newBackgroundPaint(Context context) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public static Paint newBorderPaint(Context context) {
        // The 1 dp border is converted to pixels, e.g. 3 px at a density of 3.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }

    public static Paint newGuidelinePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Guidelines stay 1 pixel wide at every density.
        paint.setStrokeWidth(GUIDELINE_WIDTH_PX);
        paint.setColor(GUIDELINE_COLOR);
        return paint;
    }
}
