/*
 * BaseMessage holding an immutable list of Entry records. setEntries swaps the whole list at once.
 * The list starts as an empty ImmutableList, so getEntries returns a non-null value until null is
 * explicitly set. Each Entry is fixed at construction and has thirteen final fields.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class EntryListState extends BaseMessage {
    /**
     * Defaults to ImmutableList.of(), so a fresh state reads as zero entries rather than null.
     */
    private ImmutableList<Entry> entries = ImmutableList.of();

    /**
     * Replaces the list whole; because an ImmutableList cannot be modified, adding or removing one
     * entry means building a new list and setting it here.
     */
    public void setEntries(ImmutableList<Entry> entries) {
        this.entries = entries;
    }

    public ImmutableList<Entry> getEntries() {
        return entries;
    }

    /**
     * Immutable record for one entry: every field is final and assigned once in the constructor,
     * so changing any value means creating a new Entry.
     */
    public static final class Entry {
        private final long id;
        private final long updateTime;
        private final long creatorId;
        private final String title;
        private final String content;
        private final long lastOpened;
        private final long sendTime;
        private final int rank;
        private final boolean shock;
        private final boolean top;
        private final String shockContent;
        private final boolean locked;
        /**
         * Held as an int rather than a boolean, unlike locked, top and shock, so callers compare
         * its value instead of testing it as a flag.
         */
        private final int justAdmin;

        /**
         * The constructor order differs from the field order: top comes before rank and
         * shock, and justAdmin before locked, so callers must pass arguments by this signature.
         */
        public Entry(long id, long updateTime, long creatorId, String title, String content, long lastOpened, long sendTime,
                     boolean top, int rank, boolean shock, String shockContent, int justAdmin, boolean locked) {
            this.id = id;
            this.updateTime = updateTime;
            this.creatorId = creatorId;
            this.title = title;
            this.content = content;
            this.lastOpened = lastOpened;
            this.sendTime = sendTime;
            this.top = top;
            this.rank = rank;
            this.shock = shock;
            this.shockContent = shockContent;
            this.justAdmin = justAdmin;
            this.locked = locked;
        }

        public long getId() {
            return id;
        }

        public long getCreatorId() {
            return creatorId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getSendTime() {
            return sendTime;
        }

        public boolean isTop() {
            return top;
        }

        public int getJustAdmin() {
            return justAdmin;
        }

        public boolean isLocked() {
            return locked;
        }
    }
}
