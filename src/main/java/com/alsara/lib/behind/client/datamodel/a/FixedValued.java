package com.alsara.lib.behind.client.datamodel.a;

/**
 * A Valued whose recall id is fixed when it is made.
 */
public abstract class FixedValued implements Valued {

    private final long recallId;

    protected FixedValued(final long recallId) {
        this.recallId = recallId;
    }

    @Override
    public long getRecallId() {
        return recallId;
    }
}
