/*
 * Holds one label string, stored as given, even null, and only read afterwards.
 */
package com.lanvevo.f.o.a.b.b.b.value;

public final class LabelValue {
    private final String label;


    public LabelValue(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
