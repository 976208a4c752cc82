/*
 * Extends FixedTimed with a final string value; id goes to the superclass constructor.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class ValueRequest extends com.alsara.lib.behind.client.datamodel.a.FixedTimed {
    private final String value;

    public ValueRequest(long id, String value) {
        super(id);

        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * This tests only for null, so any non-null string returns true.
     */
    public boolean hasValue() {
        return getValue() != null;
    }
}
