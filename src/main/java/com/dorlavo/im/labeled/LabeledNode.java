/*
 * A node built from x and y coordinates that also holds a fixed text label.
 */
package com.dorlavo.im.labeled;

public class LabeledNode extends BaseNode {
    private final String label;

    public LabeledNode(int x, int y, String label) {
        super(x, y);
        this.label = label;
    }

}
