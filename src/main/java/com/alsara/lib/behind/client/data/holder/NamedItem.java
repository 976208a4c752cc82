/*
 * Abstract base fixing a name and a TimedCount channel at construction, read through final
 * getters; the constructor takes channel first.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.TimedCount;

public abstract class NamedItem {

    private final String name;


    private final TimedCount channel;

    protected NamedItem(final TimedCount channel, final String name) {
        this.channel = channel;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final TimedCount getChannel() {
        return this.channel;
    }

}
