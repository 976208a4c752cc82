package com.alsara.lib.behind.client.datamodel.media;

import com.alsara.lib.behind.client.datamodel.a.Size;

/**
 * Width and height of a picture in pixels.
 */
public class ImageSize extends Size {

    public ImageSize(final int width, final int height) {
        super(width, height);
    }

    /**
     * A size is usable only when both sides are positive.
     */
    public boolean isValid() {
        return getWidth() > 0 && getHeight() > 0;
    }
}
