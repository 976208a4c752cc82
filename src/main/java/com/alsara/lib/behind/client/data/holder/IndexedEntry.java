/*
 * Immutable pairing of an int index with a ProcessState source, both stored once and returned
 * unchanged; a null source is kept as null.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.api.message.types.ProcessKinds.ProcessState;

public final class IndexedEntry {

    private final int index;

    private final ProcessState source;

    public IndexedEntry(final int index, final ProcessState source) {
        this.index = index;
        this.source = source;
    }

    public int getIndex() {
        return index;
    }

    public ProcessState getSource() {
        return source;
    }

}
