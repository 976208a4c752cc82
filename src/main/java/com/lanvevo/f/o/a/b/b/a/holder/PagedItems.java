/*
 * Holds a list of id Ranges, each with a MessageType payload, plus a total count, all taken from
 * the constructor. It extends nothing, unlike the BaseMessage holders beside it.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.message.MessageType;

public class PagedItems {
    /**
     * The ImmutableList.of() default is replaced right away by the constructor argument, so
     * passing null leaves items null.
     */
    private ImmutableList<Range> items = ImmutableList.of();
    private int total;

    public PagedItems(ImmutableList<Range> items, int total) {
        this.items = items;
        this.total = total;
    }

    public ImmutableList<Range> getItems() {
        return items;
    }

    /**
     * Each Range spans fromId to toId and carries a payload; all three fields are final.
     */
    public static class Range {
        private final long fromId;
        private final long toId;
        private final MessageType payload;

        public Range(long fromId, long toId, MessageType payload) {
            this.fromId = fromId;
            this.toId = toId;
            this.payload = payload;
        }

        public long getToId() {
            return toId;
        }

        public MessageType getPayload() {
            return payload;
        }
    }
}
