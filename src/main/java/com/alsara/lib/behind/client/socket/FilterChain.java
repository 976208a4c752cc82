/*
 * Keeps the session's filters as a doubly linked list of entries, with the same order kept in an
 * ArrayList, framed by a head entry and a tail entry that init creates. Opened, received, code,
 * closed, sent, ready, error and idle events start at the head. Each filter passes them on through
 * its entry's NextFilter until TailFilter hands them to the SessionHandler. Written events start
 * at the tail and walk back to HeadFilter, which gives the resulting String to Session.onMessage.
 * init must run before any addFilter or fire call, because both find the head and tail by list
 * position.
 */
package com.alsara.lib.behind.client.socket;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered chain of filters that wrap a handler for session events.
 */
public class FilterChain {
    /**
     * Head is always at index 0 and tail at the last index, with added filters between them in the
     * order they were added; the fire methods use these two positions as starting points.
     */
    private final List<Entry> entries = new ArrayList<>();

    /**
     * Adds a filter to the chain, just before the tail.
     *
     * @param name   the unique filter name.
     * @param filter the filter to add.
     */
    public void addFilter(String name, Filter filter) {
        // Duplicate names are rejected only when the JVM runs with assertions enabled; otherwise a
        // second filter with the same name is simply added.
        checkNameUnique(name);
        // Example: right after init the size is 2, so tail is 1, prev is the head and next is the
        // tail. The new entry goes in at index 1, which pushes the tail to 2. Before init the list
        // is empty and get(-1) throws IndexOutOfBoundsException.
        int tail = this.entries.size() - 1;
        Entry prev = this.entries.get(tail - 1);
        Entry next = this.entries.get(tail);
        Entry newEntry = new Entry(name, filter, prev, next);
        // Both neighbours are relinked because every NextFilter reads its entry's prev or next
        // only when it is called, so existing entries start routing through the new one at once.
        prev.next = newEntry;
        next.prev = newEntry;
        this.entries.add(tail, newEntry);
    }

    /**
     * Checks whether a filter with the given name exists.
     *
     * @param name the filter name.
     * @return true if the filter exists; false otherwise.
     */
    public boolean hasFilter(String name) {
        // The scan also matches the built-in "head" and "tail" entries, so those names count as
        // taken.
        for (Entry entry : this.entries) {
            if (entry.name.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fires an opened event through the chain.
     */
    public void fireOpened(Session session) {
        // Inbound events enter at the head filter, which forwards them unchanged towards the tail.
        callOpened(this.entries.get(0), session);
    }

    /**
     * Fires a closed event through the chain.
     */
    public void fireClosed(Session session) {
        callClosed(this.entries.get(0), session);
    }

    /**
     * Fires a ready event through the chain.
     */
    public void fireReady(Session session) {
        callReady(this.entries.get(0), session);
    }

    /**
     * Fires an error event through the chain.
     */
    public void fireError(Session session) {
        callError(this.entries.get(0), session);
    }

    /**
     * Fires an idle event through the chain.
     */
    public void fireIdle(Session session) {
        callIdle(this.entries.get(0), session);
    }

    /**
     * Fires a received message through the chain.
     */
    public void fireReceived(Session session, String receivedData) {
        callReceived(this.entries.get(0), session, receivedData);
    }

    /**
     * Fires a write event through the chain, starting at the tail.
     */
    public void fireWritten(Session session, Object writeResult) {
        // Written events begin at the tail, so outgoing data passes the most recently added filter
        // first and the head last.
        callWritten(this.entries.get(this.entries.size() - 1), session, writeResult);
    }

    /**
     * Fires a sent message through the chain.
     */
    public void fireSent(Session session, Object writeResult) {
        // Sent events run head to tail like inbound events; at the tail they reach the handler as
        // fireWritten.
        callSent(this.entries.get(0), session, writeResult);
    }

    /**
     * Fires a status code through the chain.
     */
    public void fireCode(Session session, String statusCode, int code) {
        callCode(this.entries.get(0), session, statusCode, code);
    }

    /**
     * Initializes the head and tail filters for the chain.
     *
     * @param handler the final handler to receive events.
     */
    public void init(SessionHandler handler) {
        // The head has no prev and the tail has no next. The walk never follows these null links,
        // because HeadFilter ends written events and TailFilter ends every other event without
        // calling nextFilter.
        Entry head = new Entry("head", new HeadFilter(), null, null);
        Entry tail = new Entry("tail", new TailFilter(handler), head, null);
        head.next = tail;
        this.entries.add(head);
        this.entries.add(tail);
    }

    /**
     * Each call helper runs the entry's filter and gives it that entry's own NextFilter, so the
     * filter decides whether and how the event moves on.
     */
    private void callOpened(Entry entry, Session session) {
        Filter filter = entry.getFilter();
        filter.fireOpened(entry.getNextFilter(), session);
    }

    private void callClosed(Entry entry, Session session) {
        Filter filter = entry.getFilter();
        filter.fireClosed(entry.getNextFilter(), session);
    }

    private void callReady(Entry entry, Session session) {
        Filter filter = entry.getFilter();
        filter.fireReady(entry.getNextFilter(), session);
    }

    private void callError(Entry entry, Session session) {
        Filter filter = entry.getFilter();
        filter.fireError(entry.getNextFilter(), session);
    }

    private void callIdle(Entry entry, Session session) {
        Filter filter = entry.getFilter();
        filter.fireIdle(entry.getNextFilter(), session);
    }

    private void callReceived(Entry entry, Session session, String receivedData) {
        Filter filter = entry.getFilter();
        filter.fireReceived(entry.getNextFilter(), session, receivedData);
    }

    private void callSent(Entry entry, Session session, Object message) {
        Filter filter = entry.getFilter();
        filter.fireSent(entry.getNextFilter(), session, message);
    }

    private void callWritten(Entry entry, Session session, Object writeResult) {
        Filter filter = entry.getFilter();
        filter.fireWritten(entry.getNextFilter(), session, writeResult);
    }

    private void callCode(Entry entry, Session session, String statusCode, int code) {
        Filter filter = entry.getFilter();
        filter.fireCode(entry.getNextFilter(), session, statusCode, code);
    }

    private void checkNameUnique(String name) {
        // With assertions disabled this check does nothing.
        assert !hasFilter(name) : "IoFilterChain has already contains a filter with name " + name;
    }

    /**
     * End point of the outbound path: it hands the written result to the session instead of to
     * another filter.
     */
    private class HeadFilter extends FilterAdapter {
        @Override
        public void fireWritten(Filter.NextFilter nextFilter, Session session, Object result) {
            // By the time a message reaches the head it must already be a String (for example
            // after the codec filter has turned it into one); any other type throws
            // ClassCastException here.
            String data = (String) result;
            session.onMessage(data);
        }

        @Override
        public void fireOpened(Filter.NextFilter nextFilter, Session session) {
            nextFilter.fireOpened(session);
        }

        @Override
        public void fireClosed(Filter.NextFilter nextFilter, Session session) {
            nextFilter.fireClosed(session);
        }

        @Override
        public void fireReady(Filter.NextFilter nextFilter, Session session) {
            nextFilter.fireReady(session);
        }

        @Override
        public void fireError(Filter.NextFilter nextFilter, Session session) {
            nextFilter.fireError(session);
        }

        @Override
        public void fireIdle(Filter.NextFilter nextFilter, Session session) {
            nextFilter.fireIdle(session);
        }

        @Override
        public void fireReceived(Filter.NextFilter nextFilter, Session session, String data) {
            nextFilter.fireReceived(session, data);
        }

        @Override
        public void fireSent(Filter.NextFilter nextFilter, Session session, Object message) {
            nextFilter.fireSent(session, message);
        }

        @Override
        public void fireCode(Filter.NextFilter nextFilter, Session session, String statusCode, int code) {
            nextFilter.fireCode(session, statusCode, code);
        }
    }

    /**
     * End point of the inbound path: every event except written goes to the SessionHandler given
     * to init.
     */
    private class TailFilter extends FilterAdapter {
        private final SessionHandler handler;

        public TailFilter(SessionHandler handler) {
            this.handler = handler;
        }

        @Override
        public void fireWritten(Filter.NextFilter nextFilter, Session session, Object result) {
            // A written event starting at the tail is simply passed to the previous entry.
            nextFilter.fireWritten(session, result);
        }

        @Override
        public void fireOpened(Filter.NextFilter nextFilter, Session session) {
            this.handler.fireOpened(session);
        }

        @Override
        public void fireClosed(Filter.NextFilter nextFilter, Session session) {
            this.handler.fireClosed(session);
        }

        @Override
        public void fireReady(Filter.NextFilter nextFilter, Session session) {
            this.handler.fireReady(session);
        }

        @Override
        public void fireError(Filter.NextFilter nextFilter, Session session) {
            this.handler.fireError(session);
        }

        @Override
        public void fireIdle(Filter.NextFilter nextFilter, Session session) {
            this.handler.fireIdle(session);
        }

        @Override
        public void fireReceived(Filter.NextFilter nextFilter, Session session, String data) {
            this.handler.fireReceived(session, data);
        }

        @Override
        public void fireSent(Filter.NextFilter nextFilter, Session session, Object message) {
            // A sent event is reported to the handler through its fireWritten method.
            this.handler.fireWritten(session, message);
        }

        @Override
        public void fireCode(Filter.NextFilter nextFilter, Session session, String statusCode, int code) {
            this.handler.fireCode(session, statusCode, code);
        }
    }

    /**
     * Node of the chain: it holds the filter, its neighbours and the NextFilter used to move from
     * this node to them.
     */
    private class Entry {
        private final String name;
        private final Filter filter;
        private Entry prev;
        private Entry next;
        /**
         * Built once per entry; it reads prev or next only when called, so it stays correct as
         * later filters are inserted.
         */
        private final Filter.NextFilter nextFilter;

        public Entry(String name, Filter filter, Entry prev, Entry next) {
            // Written events travel towards the head; all others towards the tail.
            this.nextFilter = new Filter.NextFilter() {
                @Override
                public void fireOpened(Session session) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callOpened(nextEntry, session);
                }

                @Override
                public void fireWritten(Session session, Object writeResult) {
                    Entry prevEntry = Entry.this.prev;
                    FilterChain.this.callWritten(prevEntry, session, writeResult);
                }

                @Override
                public void fireReceived(Session session, String receivedData) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callReceived(nextEntry, session, receivedData);
                }

                @Override
                public void fireCode(Session session, String statusCode, int code) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callCode(nextEntry, session, statusCode, code);
                }

                @Override
                public void fireClosed(Session session) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callClosed(nextEntry, session);
                }

                @Override
                public void fireSent(Session session, Object message) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callSent(nextEntry, session, message);
                }

                @Override
                public void fireReady(Session session) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callReady(nextEntry, session);
                }

                @Override
                public void fireError(Session session) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callError(nextEntry, session);
                }

                @Override
                public void fireIdle(Session session) {
                    Entry nextEntry = Entry.this.next;
                    FilterChain.this.callIdle(nextEntry, session);
                }
            };

            // The fields are assigned after the anonymous NextFilter is created, which works
            // because that object reads them only when an event is fired.
            this.name = name;
            this.filter = filter;
            this.prev = prev;
            this.next = next;
        }

        public Filter getFilter() {
            return this.filter;
        }

        public Filter.NextFilter getNextFilter() {
            return this.nextFilter;
        }
    }
}
