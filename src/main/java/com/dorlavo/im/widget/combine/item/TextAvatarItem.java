/*
 * Makes a text tile: the first character of the trimmed text, upper-cased, drawn in white at half
 * the tile height, centred on a background picked from COLORS by that character, so a given letter
 * always gets the same colour.
 */
package com.dorlavo.im.widget.combine.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** A tile showing the first character of a name on a coloured background. */
public class TextAvatarItem extends AvatarItem {

    private static final int[] COLORS = {0xFF5C9DF1, 0xFF6DC67E, 0xFFF5A34B, 0xFFE86F6F, 0xFF9B7BE0};

    private final String text;

    public TextAvatarItem(int position, String text) {
        super(position);
        this.text = text;
    }

    @Override
    public Bitmap loadBitmap(Context context, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With null or blank text the letter is empty and the tile is only the background;
        // substring(0, 1) takes one UTF-16 unit.
        String letter = text == null || text.trim().isEmpty() ? "" : text.trim().substring(0, 1).toUpperCase();
        // Math.abs keeps the index non-negative for the modulo.
        canvas.drawColor(COLORS[Math.abs(letter.hashCode()) % COLORS.length]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean centres the glyph
        // box, e.g. ascent -46 and descent 12 put the baseline 17 pixels below the middle.
        canvas.drawText(letter, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }
}
