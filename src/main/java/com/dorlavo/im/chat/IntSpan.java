package com.dorlavo.im.chat;

/**
 * IntSpan is a class that defines spans of integer numbers
 * 
 */
public class IntSpan {
    private int start = -1;
    private int length = -1;

    /**
     * Describes start and length; -1 marks an unset value before construction.
     */
    public IntSpan(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return this.length;
    }

    /**
     * The range stops at start + length - 2. For example, start 5 and length 3 contains 5 and 6
     * but not 7.
     */
    public boolean contains(int p) {
        return p >= getStart() && p < getStart() + getLength() - 1;
    }

    /**
     * Check to see if the sent IntSpan overlaps this one.
     */
    public boolean overlaps(IntSpan other) {
        // Counts as overlapping if other covers this span completely, or if either end of other
        // falls inside this span as contains defines it.
        int start = other.getStart();
        int end = start + other.getLength();
        return start <= getStart() && end >= getStart() + getLength()
                || contains(start) || contains(end - 1);
    }

}
