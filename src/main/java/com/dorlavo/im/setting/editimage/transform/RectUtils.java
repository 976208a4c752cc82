/*
 * Helpers that change rectangles and points in place, with no copies returned: scaling about the
 * centre, rotating a position around a pivot, and growing a padding box to hold content.
 */
package com.dorlavo.im.setting.editimage.transform;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {
    public static void scale(RectF rect, float scale) {
        // Half the growth goes on each side. A 100-wide rect at scale 1.5 gets deltaX 25 and ends
        // 150 wide.
        float deltaX = ((rect.width() * scale) - rect.width()) / 2.0f;
        float deltaY = ((rect.height() * scale) - rect.height()) / 2.0f;
        rect.left -= deltaX;
        rect.top -= deltaY;
        rect.right += deltaX;
        rect.bottom += deltaY;
    }

    public static void rotate(RectF rect, float px, float py, float degrees) {
        float rectCenterX = rect.centerX();
        float rectCenterY = rect.centerY();
        float sinDegrees = (float) Math.sin(Math.toRadians((double) degrees));
        float cosDegrees = (float) Math.cos(Math.toRadians((double) degrees));
        // Only the centre moves; size and axis alignment are kept. A centre at (10, 0) rotated 90
        // degrees about (0, 0) moves to (0, 10), so the offset is (-10, 10).
        float x = ((((rectCenterX - px) * cosDegrees) + px) - ((rectCenterY - py) * sinDegrees)) - rectCenterX;
        float y = (((rectCenterX - px) * sinDegrees) + (((rectCenterY - py) * cosDegrees) + py)) - rectCenterY;
        rect.offset(x, y);
    }

    public static void rotatePoint(Point point, float px, float py, float degrees) {
        float sinDegrees = (float) Math.sin(Math.toRadians((double) degrees));
        float cosDegrees = (float) Math.cos(Math.toRadians((double) degrees));
        // The same rotation as above, with results truncated toward zero by the int casts.
        point.set((int) ((((((float) point.x) - px) * cosDegrees) + px) - ((((float) point.y) - py) * sinDegrees)), (int) (((((float) point.y) - py) * cosDegrees) + py + ((((float) point.x) - px) * sinDegrees)));
    }

    public static void expand(Rect paddingRect, Rect contentRect, int lineHeight, int minHeight) {
        if (paddingRect != null && contentRect != null) {
            // The box widens to the content width if the content is wider. Its bottom always grows
            // by lineHeight plus at least minHeight.
            paddingRect.set(paddingRect.left, paddingRect.top, contentRect.width() > paddingRect.width() ? paddingRect.left + contentRect.width() : paddingRect.right, paddingRect.bottom + (lineHeight + Math.max(contentRect.height(), minHeight)));
        }
    }
}
