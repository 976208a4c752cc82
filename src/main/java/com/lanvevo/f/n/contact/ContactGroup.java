/*
 * Groups contact entries under one ContactLabels header with a rank, and orders groups by the
 * header's sort key without regard to case.
 */
package com.lanvevo.f.n.contact;

import com.lanvevo.app.KeyValuePair;
import com.alsara.corefeatures.model.settings.ContactLabels;

import java.util.List;

public final class ContactGroup implements Comparable {
    private final int rank;
    private final ContactLabels header;
    private final List<KeyValuePair> members;

    public ContactGroup(int rank, ContactLabels header, List<KeyValuePair> members) {
        this.rank = rank;
        this.header = header;
        this.members = members;
    }

    public int getRank() {
        return rank;
    }

    public ContactLabels getHeader() {
        return header;
    }

    public List<KeyValuePair> getMembers() {
        return members;
    }

    @Override
    public int compareTo(final Object o) {
        // Raw Comparable: the cast throws ClassCastException for anything that is not a
        // ContactGroup, and rank plays no part in the order.
        return compareByHeader((ContactGroup) o);
    }

    public int compareByHeader(final ContactGroup other) {
        String key1 = header.sortKey();
        String key2 = other.getHeader().sortKey();
        // Case-insensitive, so headers with sort keys "b" and "B" compare as equal (0).
        return key1.compareToIgnoreCase(key2);
    }
}
