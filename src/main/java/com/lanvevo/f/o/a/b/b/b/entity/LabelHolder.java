/*
 * Holds one label string, set by the constructor and never changed afterwards.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public final class LabelHolder {
    private final String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
