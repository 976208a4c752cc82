/*
 * Picture or video dimensions with a mutable third value. Equality and hash cover width, height
 * and count, so a call to setCount changes both.
 */
package com.alsara.lib.behind.client.datamodel.a;

import com.alsara.lib.behind.client.datamodel.media.MediaSize;

/**
 * Width and height of a picture or video, with a count that videos use for their rotation in
 * degrees (0, 90, 180 or 270).
 */
public class Size implements MediaSize {

    private final int width;
    private final int height;
    private int count;

    public Size(final int width, final int height) {
        // The two-argument form sets the count to 0.
        this(width, height, 0);
    }

    public Size(final int width, final int height, final int count) {
        this.width = width;
        this.height = height;
        this.count = count;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changing the count of a Size already stored as a map key or set element moves its hash, so
     * set the count before storing it.
     */
    public void setCount(final int count) {
        this.count = count;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof Size)) {
            return false;
        }
        final Size that = (Size) other;
        return width == that.width && height == that.height && count == that.count;
    }

    @Override
    public int hashCode() {
        // Example: 640x480 with count 90 gives (31*640+480)*31+90 = 20320*31+90 = 630010.
        return (31 * width + height) * 31 + count;
    }
}
