/*
 * Immutable triple of an index, a count and a text label, all set once by the constructor and
 * exposed through getters.
 */
package com.lanvevo.f.n.contact;

public class IndexedLabel {
    private final int index;
    private final int count;
    private final String label;

    public IndexedLabel(int index, int count, String label) {
        this.index = index;
        this.count = count;
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }
}
