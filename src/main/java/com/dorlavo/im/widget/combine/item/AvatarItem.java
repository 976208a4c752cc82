package com.dorlavo.im.widget.combine.item;

import android.content.Context;
import android.graphics.Bitmap;

/** One tile of a combined avatar; position orders the tiles. */
public abstract class AvatarItem {

    private final int position;

    protected AvatarItem(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** The tile's square bitmap of the given size, or null when it cannot be made. */
    public abstract Bitmap loadBitmap(Context context, int size);
}
