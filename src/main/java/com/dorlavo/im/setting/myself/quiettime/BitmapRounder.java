package com.dorlavo.im.setting.myself.quiettime;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds the corners of a bitmap and draws a thin border along the rounded edge.
 */
public class BitmapRounder {

    private static final int BORDER_COLOR = 0x1A000000;

    public static Bitmap roundCorners(Bitmap source, int radius, int borderWidth) {
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(BORDER_COLOR);
            // The stroke is centred on its path, so the path is inset by half the width.
            float half = borderWidth / 2f;
            rect.inset(half, half);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }
}
