/*
 * Holds one parsed red packet page as plain fields that the parser fills through the setters,
 * while the RankingSource is fixed when the object is built. copy makes a second response whose
 * list is independent of the first, so one page can be changed without disturbing another.
 * getItems and getReceivers hand out the same list. The nested RankedItem serves both as a row of
 * that list and as a Receiver, whose amount is read from its level field.
 */
package com.lanvevo.feature.online.api.business.bean.response.stats;

import com.lanvevo.f.o.a.b.b.b.entity.RankingSource;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of RedPacketGetRequest: one red packet and a page of its receivers, filled by
 * RankingParser. The RankingSource that asked for the page is kept with it.
 */
public final class RankingState extends BaseMessage {
    /**
     * Final and passed unchanged into every copy, so the original and all its copies refer to the
     * same RankingSource object.
     */
    private final RankingSource source;
    /**
     * Null until setItems runs; copy turns a null list into an empty one, so only an object made
     * by the constructor and never given a list returns null here.
     */
    private List<RankedItem> items;
    private int size;
    private int pageSize;
    private int maxCount;
    private long timestamp;
    private String label;
    private int index;
    private int receivedCount;
    private int totalCount;
    private long totalAmount;

    /**
     * Every other field keeps Java's default until its setter runs: 0 for the numbers and null for
     * label and items.
     */
    public RankingState(RankingSource source) {
        this.source = source;
    }

    /**
     * Copies the fields and takes a new list of the same items, so the copy's list can be changed
     * without touching the original's.
     */
    public static RankingState copy(RankingState other) {
        RankingState copy = new RankingState(other.source);
        // Only the list is new: the RankedItem objects inside are shared. With items [a, b],
        // removing a from the copy's list leaves the original with [a, b], but a.setLevel(5) shows
        // through both.
        copy.items = other.items == null ? new ArrayList<>() : new ArrayList<>(other.items);
        copy.size = other.size;
        copy.pageSize = other.pageSize;
        copy.maxCount = other.maxCount;
        copy.timestamp = other.timestamp;
        copy.label = other.label;
        copy.index = other.index;
        copy.receivedCount = other.receivedCount;
        copy.totalCount = other.totalCount;
        copy.totalAmount = other.totalAmount;
        // The BaseMessage result is carried over too, so the copy reports the same outcome as the
        // response it came from.
        copy.setResult(other.getResult());
        return copy;
    }

    public RankingSource getSource() {
        return source;
    }

    public List<RankedItem> getItems() {
        return items;
    }

    public void setItems(List<RankedItem> items) {
        this.items = items;
    }

    /**
     * The receivers are the items of this page.
     */
    public List<RankedItem> getReceivers() {
        // Returns the same list object as getItems, so setItems replaces both views at once and a
        // change made through one is seen through the other.
        return items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * A receiver of the red packet and the amount (in fen) it got.
     */
    public interface Receiver {
        /**
         * Implemented here only by RankedItem, which answers with its level.
         */
        int getAmount();
    }

    /**
     * One red packet record: a receiver entry of a packet, or a row of the user's record list.
     */
    public static final class RankedItem implements Receiver {
        /**
         * Like RankingState, a bare holder: each field stays 0 until its setter runs, and nothing
         * is checked on the way in.
         */
        private long id;
        private long score;
        private int level;
        private int count;
        private int flags;
        private int limit;
        private long expiry;
        private int depth;
        private int tier;
        private int kind;
        private long timestamp;
        private long weight;
        private long ttl;

        public long getId() {
            return id;
        }

        /**
         * A second getter for the same id field, so getId and getID always return the same value.
         */
        public long getID() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * The amount received is the level of the entry.
         */
        @Override
        public int getAmount() {
            // There is no separate amount field, so the amount can only be set through setLevel:
            // after setLevel(200), getAmount returns 200, counted in fen as the Receiver comment
            // states.
            return level;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public long getExpiry() {
            return expiry;
        }

        public void setExpiry(long expiry) {
            this.expiry = expiry;
        }

        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public int getTier() {
            return tier;
        }

        public void setTier(int tier) {
            this.tier = tier;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getWeight() {
            return weight;
        }

        public void setWeight(long weight) {
            this.weight = weight;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }
    }
}
