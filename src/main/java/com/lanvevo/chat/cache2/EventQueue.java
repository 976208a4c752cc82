/*
 * Keeps one shared FIFO queue of JSON objects that any thread can fill with enqueue and drain with
 * dequeue, which returns null once the queue is empty.
 */
package com.lanvevo.chat.cache2;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventQueue {
    private final ConcurrentLinkedQueue<JsonObject> queue = new ConcurrentLinkedQueue<>();

    public static EventQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EventQueue() {
    }

    /**
     * A null value throws NullPointerException, because the concurrent queue rejects nulls.
     */
    public void enqueue(JsonObject value) {
        queue.add(value);
    }

    public void clear() {
        queue.clear();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public JsonObject dequeue() {
        return queue.poll();
    }

    private static class InstanceHolder {
        private static final EventQueue INSTANCE = new EventQueue();
    }

}
