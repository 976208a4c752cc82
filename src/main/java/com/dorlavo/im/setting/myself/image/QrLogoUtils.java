package com.dorlavo.im.setting.myself.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * Turns a logo into the centre mark of a QR code: the logo with rounded corners on a white rounded
 * frame, so it stays readable on the black modules.
 */
public class QrLogoUtils {

    public static Bitmap toQrLogo(Bitmap logo) {
        if (logo == null) {
            return null;
        }
        int width = logo.getWidth();
        int height = logo.getHeight();
        // The frame is a tenth of the logo's shorter side.
        int frame = Math.max(1, Math.min(width, height) / 10);
        Bitmap result = Bitmap.createBitmap(width + frame * 2, height + frame * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float radius = frame * 2;
        canvas.drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
        Bitmap rounded = ViewMediaUtils.roundCorners(logo, frame);
        canvas.drawBitmap(rounded, new Rect(0, 0, width, height), new Rect(frame, frame, frame + width, frame + height), null);
        return result;
    }
}
