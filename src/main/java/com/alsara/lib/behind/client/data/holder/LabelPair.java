/*
 * Immutable label and value strings, stored and returned exactly as given, with no null or empty
 * checks.
 */
package com.alsara.lib.behind.client.data.holder;

public final class LabelPair {

    private final String label;

    private final String value;

    public LabelPair(final String label, final String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
