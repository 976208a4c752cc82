/*
 * A collection backed by an ArrayList whose iterators stay consistent when elements are removed
 * through the list while they are open. Each iterator is registered in a weak set when created.
 * Every removal, whether by index, by value or through an iterator, goes through removeAt, which
 * shifts back the cursor of each registered iterator that lies past the removed index. An iterator
 * deregisters itself once hasNext returns false.
 */
package com.alsara.lib.behind.client.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;

public class IteratorSafeList<E> extends AbstractCollection<E> {

    private final List<E> items = new ArrayList<>();

    /**
     * Iterators are tracked until hasNext returns false; an iterator abandoned earlier stays
     * registered and keeps being adjusted only until it is garbage collected.
     */
    private final Collection<SafeIterator> iterators =
            Collections.newSetFromMap(new WeakHashMap<SafeIterator, Boolean>());

    @Override
    public boolean add(E e) {
        items.add(e);
        return true;
    }

    public E getItem(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<E> iterator() {
        // The iterator is registered so that later removals can adjust its cursor.
        SafeIterator iterator = new SafeIterator();
        iterators.add(iterator);
        return iterator;
    }

    public void removeAt(int i) {
        items.remove(i);
        // Cursors are adjusted after the element has shifted, so each iterator still lands on the
        // same next element. For example, with cursor 3, removing index 1 moves the cursor to 2,
        // where the former index-3 element now sits.
        adjustCursors(i);
    }

    @Override
    public boolean remove(Object item) {
        boolean succeed;
        // indexOf compares with equals, so only the first equal element is removed.
        int i = items.indexOf(item);
        if (i != -1) {
            removeAt(i);
            succeed = true;
        } else {
            succeed = false;
        }
        return succeed;
    }

    @Override
    public int size() {
        return items.size();
    }

    private void adjustCursors(int removeIndex) {
        for (SafeIterator iterator : iterators) {
            // Only cursors strictly past the removed index move. A cursor equal to that index
            // already points at the element that slid into that slot.
            if (iterator.getCursor() > removeIndex) {
                iterator.moveBack();
            }
        }

    }

    private class SafeIterator implements Iterator<E> {

        private int cursor = 0;
        private int lastReturned = -1;

        public void moveBack() {
            if (cursor > 0) {
                cursor--;
            }
        }

        public int getCursor() {
            return cursor;
        }


        @Override
        public boolean hasNext() {
            // The cursor is compared with the current size, so removals made during iteration are
            // taken into account.
            boolean next = cursor != size();
            if (!next) {
                // Once exhausted, the iterator is dropped from the set and stops receiving cursor
                // adjustments.
                iterators.remove(this);
            }
            return next;
        }

        @Override
        public E next() {
            try {
                // Past the end, getItem throws IndexOutOfBoundsException, which is turned into the
                // NoSuchElementException the Iterator contract expects.
                E next = getItem(cursor);
                lastReturned = cursor;
                cursor++;
                return next;
            } catch (IndexOutOfBoundsException e) {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void remove() {
            if (lastReturned == -1) {
                throw new IllegalStateException();
            }
            try {
                removeAt(lastReturned);

                // Either removeAt has already moved this cursor back or this code does, but never
                // both. For example, with lastReturned 2 and cursor 3: if the iterator is still
                // registered, adjustCursors sets the cursor to 2 and 2<2 is false. If it has
                // deregistered, adjustCursors skips it and 2<3 decrements the cursor here. Either
                // way the cursor ends at 2.
                if (lastReturned < cursor) {
                    cursor--;
                }
                // Resetting this field makes a second remove without an intervening next throw
                // IllegalStateException.
                lastReturned = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new IllegalStateException();
            }
        }
    }

}
