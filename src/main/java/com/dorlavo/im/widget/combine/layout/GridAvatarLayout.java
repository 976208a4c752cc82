package com.dorlavo.im.widget.combine.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Lays tiles out in a grid: one tile fills the square, two to four go in 2 columns, more in 3;
 * rows are centred vertically and a short last row is centred horizontally.
 */
public class GridAvatarLayout {

    public int getColumns(int count) {
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }

    /** The side of one tile for count tiles in a square of size with gap pixels between tiles. */
    public int getTileSize(int count, int size, int gap) {
        int columns = getColumns(count);
        return (size - gap * (columns + 1)) / columns;
    }

    public Bitmap combine(Bitmap[] tiles, int size, int gap, int gapColor) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = tiles.length;
        if (count == 0) {
            return result;
        }
        int columns = getColumns(count);
        int rows = (count + columns - 1) / columns;
        int tile = getTileSize(count, size, gap);
        int top = (size - rows * tile - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int left = (size - inRow * tile - (inRow - 1) * gap) / 2;
            int x = left + (i % columns) * (tile + gap);
            int y = top + row * (tile + gap);
            if (tiles[i] != null) {
                canvas.drawBitmap(tiles[i], null, new Rect(x, y, x + tile, y + tile), null);
            }
        }
        return result;
    }
}
