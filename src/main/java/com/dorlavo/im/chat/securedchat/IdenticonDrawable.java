/*
 * Draws an 8×8 grid of coloured squares whose pattern comes from a SHA-1 hash of a string.
 * setHashString stores the first 16 hash bytes and invalidates the drawable. draw splits those
 * bytes into 2-bit values, one per cell, and colours each cell from a four-entry palette; nothing
 * is drawn until a hash is set.
 */
package com.dorlavo.im.chat.securedchat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lanvevo.android.util.DataUtils;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class IdenticonDrawable extends Drawable {

    /**
     * Null until setHashString runs; 16 bytes hold exactly the 64 two-bit cell values.
     */
    private byte[] hashBytes;

    private Paint paint = new Paint();

    private int[] colors = {Color.WHITE, 0xffafe8ff, 0xff0584b7, 0xff00b1f8};

    /**
     * cellIndex is a bit offset: draw passes 0, 2, 4 … 126, so byteIndex runs 0 to 15 and the
     * shift is 0, 2, 4 or 6. For example, 10 reads byte 1 shifted by 2, and the mask keeps two
     * bits, giving 0 to 3.
     */
    private int getCellValue(final int cellIndex) {
        int byteIndex = cellIndex / 8;
        int leftOrRight = cellIndex % 8;

        int value = hashBytes[byteIndex] >> leftOrRight;
        value = value & 0x3;
        return value;
    }

    public void setHashString(String hashString) {
        byte[] hashBuf = EncodingUtils.toBytes(hashString);
        // Only the first call hashes; once hashBytes is set, later strings leave the pattern
        // unchanged and only trigger a redraw.
        if (this.hashBytes == null) {
            byte[] hash = DataUtils.sha1(hashBuf, 0, hashBuf.length);
            this.hashBytes = new byte[16];
            System.arraycopy(hash, 0, this.hashBytes, 0, this.hashBytes.length);
        }

        this.invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (hashBytes != null) {
            int gridSize = 8;
            // Cells are whole pixels and the grid is centred. For example, bounds of 100×80 give
            // cellSize 10, offsetX 10 and offsetY 0.
            float cellSize = (float) Math.floor(Math.min(getBounds().width(), getBounds().height()) / (float) gridSize);
            float offsetX = Math.max(0f, (getBounds().width() - cellSize * gridSize) / (float) 2);
            float offsetY = Math.max(0f, (getBounds().height() - cellSize * gridSize) / (float) 2);


            int cellIndex = 0;
            for (int y = 0; y < gridSize; y++) {
                for (int x = 0; x < gridSize; x++) {
                    int paletteIndex = Math.abs(getCellValue(cellIndex)) % 4;
                    paint.setColor(colors[paletteIndex]);
                    canvas.drawRect(offsetX + x * cellSize, offsetY + y * cellSize, offsetX + x * cellSize + cellSize, offsetY + y * cellSize + cellSize, paint);
                    // Advances by two bits so each cell reads its own pair.
                    cellIndex += 2;
                }
            }


        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return ViewMediaUtils.dpToPx(32.0F);
    }

    @Override
    public int getIntrinsicHeight() {
        return ViewMediaUtils.dpToPx(32.0F);
    }
}
