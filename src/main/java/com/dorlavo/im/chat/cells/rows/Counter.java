/*
 * Mutable holder for one int count. The count starts at zero and is read or replaced through its
 * getter and setter.
 */
package com.dorlavo.im.chat.cells.rows;

public class Counter {
    private int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
