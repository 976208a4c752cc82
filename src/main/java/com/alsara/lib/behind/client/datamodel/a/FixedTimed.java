package com.alsara.lib.behind.client.datamodel.a;

/**
 * A Timed whose value is fixed when it is made.
 */
public abstract class FixedTimed implements Timed {

    private final long time;

    protected FixedTimed(final long time) {
        this.time = time;
    }

    @Override
    public long time() {
        return time;
    }
}
