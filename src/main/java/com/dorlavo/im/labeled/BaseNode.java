package com.dorlavo.im.labeled;

/**
 * A range of a text, from its start index up to (not including) its end index.
 */
public class BaseNode {
    private final int start;
    private final int end;

    public BaseNode(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
