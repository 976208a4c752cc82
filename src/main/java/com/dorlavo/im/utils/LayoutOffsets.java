/*
 * Mutable holder for four edge offsets plus start and end margins, each set individually through
 * its own setter.
 */
package com.dorlavo.im.utils;

public class LayoutOffsets {
    /**
     * Every field starts at 0 until it is set, and no setter checks for negative values.
     */
    private int left;
    private int top;
    private int bottom;
    private int right;

    private int marginStart;
    private int marginEnd;

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
