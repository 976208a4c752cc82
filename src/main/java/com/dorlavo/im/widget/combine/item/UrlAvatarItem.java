package com.dorlavo.im.widget.combine.item;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/** A tile loaded from an avatar URL (blocking, so it is loaded off the main thread). */
public class UrlAvatarItem extends AvatarItem {

    private final String url;

    public UrlAvatarItem(int position, String url) {
        super(position);
        this.url = url;
    }

    @Override
    public Bitmap loadBitmap(Context context, int size) {
        try {
            return Glide.with(context.getApplicationContext()).load(url).asBitmap().centerCrop()
                    .into(size, size).get();
        } catch (Exception e) {
            return null;
        }
    }
}
