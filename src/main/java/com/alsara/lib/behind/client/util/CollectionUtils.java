/*
 * Null-tolerant collection helpers: an emptiness check that treats null as empty, and a sorted,
 * de-duplicated union of two collections.
 */
package com.alsara.lib.behind.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class CollectionUtils {


    public static <T> boolean isEmpty(Collection<T> collection) {
        return (collection == null ||
                collection.isEmpty());
    }

    public static <T> List<T> union(
            Collection<T> first, Collection<T> second, Comparator<T> comparator) {
        // The TreeSet orders by the comparator and keeps the first of any elements it finds equal;
        // a null comparator means natural ordering. For example, [3,1] and [1,2] give [1,2,3].
        Set<T> merged = new TreeSet<>(comparator);

        merged.addAll(emptyIfNull(first));
        merged.addAll(emptyIfNull(second));

        return new ArrayList<>(merged);
    }

    private static <T> Collection<T> emptyIfNull(
            Collection<T> collection) {

        // A null collection becomes an empty list so that addAll is never passed null.
        return isEmpty(collection) ? Collections.<T>emptyList() : collection;
    }
}
