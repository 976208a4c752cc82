/*
 * Accumulates (long, ChatType) pairs in insertion order. addEntry wraps each pair in an immutable
 * Entry and appends it, and getEntries hands back the same backing list.
 */
package com.lanvevo.f.o.a.c.c.a.batches;

import com.alsara.corefeatures.model.message.ChatType;

import java.util.ArrayList;
import java.util.List;

public final class EntryCollection {
    private List<Entry> entries = new ArrayList<>();

    /**
     * Duplicate keys become separate entries, since nothing is replaced or checked. A null value
     * is stored as given.
     */
    public void addEntry(long key, ChatType value) {
        this.entries.add(new Entry(key, value));
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes through it
     * changes this collection.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    public static final class Entry {
        private final long key;
        private final ChatType value;

        public Entry(long key, ChatType value) {
            this.key = key;
            this.value = value;
        }

        public long getKey() {
            return key;
        }

        public ChatType getValue() {
            return value;
        }


    }

}
