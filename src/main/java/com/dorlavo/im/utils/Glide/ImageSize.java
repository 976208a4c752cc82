/*
 * Mutable pixel width and height, passed from ImageTarget's size helpers into its constructors.
 */
package com.dorlavo.im.utils.Glide;

public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
