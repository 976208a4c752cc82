package com.dorlavo.im.chat.emoji.media;

import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * Picks a display size for an image bubble from its raw size and the given min/max bounds; every
 * branch ends clamped to the max width and height.
 */
public class ImageScaler {

    /**
     * Computes the scaled size of an image based on min and max widths and heights
     * 根据最大宽度和高度计算尺寸
     *
     * @param rawWidth  原始宽度
     * @param rawHeight 原始高度
     */
    public static ScaledSize computeScaledSize(int rawWidth, int rawHeight, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // Aspect ratio below which the image counts as tall: narrowest allowed width over tallest
        // allowed height. A zero rawHeight makes rawRatio infinite or NaN.
        float fitWidthRatioVertical = (float) minWidth / (float) maxHeight;
        //原始宽度/高度 比例
        float rawRatio = (float) rawWidth / (float) rawHeight;
        //最大宽度/最小高度 比例
        float widthRatioMax = (float) maxWidth / (float) minHeight;

        // Only one bound is ever widened here: a wide image gets a screen-based max width, a tall
        // one a max height of a third of the screen; the min bounds stay as passed.
        if (rawRatio > widthRatioMax) {
            //图片较宽，最大宽度取屏幕宽度减去80dp
            maxWidth = SystemUtils.getScreenWidth() - ViewMediaUtils.dpToPx(80);
        } else if (rawRatio < fitWidthRatioVertical) {
            //图片较高，最大高度取屏幕高度的1/3
            maxHeight = SystemUtils.getScreenHeight() / 3;
        }
        float scale;
        int scaledWidth, scaledHeight;

        if ((rawWidth <= maxWidth && rawHeight <= maxHeight && rawWidth >= minWidth && rawHeight >= minHeight)) {
            // If both dimensions are smaller than their maxima, but larger than their minima, keep the size, shrinking it a little if it fills most of the maxima
            if (rawWidth * rawHeight > maxWidth * maxHeight * 0.8) {
                scale = 0.8f;
            } else {
                scale = 1.0f;
            }
            scaledWidth = (int) (rawWidth * scale);
            scaledHeight = (int) (rawHeight * scale);
        } else if (rawWidth < minWidth && rawHeight < minHeight) {
            // 如果宽和高都小于最小要求，就增大到最小，另外一边等比缩放
            // If both dimensions are smaller than their minima, grow until both reach their minima
            scale = Math.max((float) minWidth / (float) rawWidth, (float) minHeight / (float) rawHeight);
            scaledWidth = (int) (rawWidth * scale);
            scaledHeight = (int) (rawHeight * scale);
        } else {
            // Otherwise scale the dimension of the image to fit into our maxima and then scale the other dimension to the be proportionate
            scale = Math.min((float) maxWidth / (float) rawWidth, (float) maxHeight / (float) rawHeight);
            scaledWidth = (int) (rawWidth * scale);
            scaledHeight = (int) (rawHeight * scale);

            //对另外一条边来说，有可能放大缩小后也小于最小要求
            // If we scaled that dimension to be too small, revert to growing so that both dimensions reach their minima
            if (scaledWidth < minWidth || scaledHeight < minHeight) {
                scale = Math.max((float) minWidth / (float) rawWidth, (float) minHeight / (float) rawHeight);
                scaledWidth = (int) (rawWidth * scale);
                scaledHeight = (int) (rawHeight * scale);

            } else {
                // Otherwise shrink the size a little if it fills most of the maxima
                if (scaledWidth * scaledHeight > maxWidth * maxHeight * 0.8) {
                    scale = 0.8f;
                } else {
                    scale = 1.0f;
                }
                scaledWidth = (int) (scaledWidth * scale);
                scaledHeight = (int) (scaledHeight * scale);
            }
        }

        //这是为了上面增大的情况，最后再比较一次,如果放大后的大小超过最大限制也做缩小处理
        // If after scaling we are still too big, shrink the dimensions to fit our maximum requirements
        if (scaledWidth > maxWidth) {
            scaledWidth = maxWidth;
        }

        if (scaledHeight > maxHeight) {
            scaledHeight = maxHeight;
        }

        return new ScaledSize(scaledWidth, scaledHeight);
    }

    /**
     * Immutable width and height pair in pixels.
     */
    public static class ScaledSize {
        private int width;
        private int height;

        public ScaledSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
