/*
 * Counts outstanding jobs under a ReentrantLock: acquire adds one and release subtracts one. Each
 * change that leaves the count at zero or below signals the condition once.
 */
package com.dorlavo.im.threading;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JobCounter {

    private int count = 0;

    private Lock lock = new ReentrantLock();

    private Condition condition = lock.newCondition();

    public void acquire() {
        lock.lock();
        try {
            addToCount(1);
        } finally {
            lock.unlock();
        }
    }

    public void release() {
        lock.lock();
        try {
            addToCount(-1);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called only from acquire and release with the lock held, which Condition.signal requires.
     */
    private void addToCount(int delta) {
        count += delta;
        if (count <= 0) {
            condition.signal();
        }
    }
}
