/*
 * Entry with a rank, title and subtitle on top of FixedValued, which compareTo sorts in descending
 * order.
 */
package com.alsara.corefeatures.ranking;

import com.alsara.lib.behind.client.datamodel.a.FixedValued;

public final class RankedEntry extends FixedValued implements Comparable {

    private final String subtitle;
    private final String title;
    private final long rank;

    public RankedEntry(long rank, long id, String title, String subtitle) {
        super(id);
        this.rank = rank;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int compareTo(Object obj) {
        return compareDescending((RankedEntry) obj);
    }

    /**
     * Orders by getRecallId from FixedValued and reverses the order by swapping the arguments, so
     * an entry with 9 sorts before one with 4. The rank field plays no part.
     */
    public int compareDescending(RankedEntry other) {
        return Long.compare(other.getRecallId(), getRecallId());
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public long getRank() {
        return rank;
    }
}
