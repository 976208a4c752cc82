/*
 * Checks RequestThrottle's per-key timestamps. A key with no record is allowed and reports -1 as
 * its elapsed time. A recorded key is refused within its interval while other keys stay allowed.
 * Clearing drops every record, and a null key is never recorded.
 */
package com.dorlavo.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Requests such as a verification code are refused until their interval since the last one has
 * passed.
 */
public class RequestThrottleTest {

    /**
     * JUnit creates a new test instance for each method, so every test starts with an empty
     * throttle.
     */
    private final RequestThrottle throttle = new RequestThrottle();

    @Test
    public void firstRequestIsAllowedAndHasNoElapsedTime() {
        assertTrue(throttle.isIntervalElapsed("sms:123", 60000L));
        assertEquals(-1L, throttle.getElapsedMillis("sms:123"));
    }

    @Test
    public void recordedRequestIsRefusedWithinItsIntervalOnlyForItsKey() {
        throttle.recordTimestamp("sms:123");

        assertFalse(throttle.isIntervalElapsed("sms:123", 60000L));
        // A negative interval counts as elapsed even right after the key was recorded.
        assertTrue(throttle.isIntervalElapsed("sms:123", -1L));
        assertTrue(throttle.isIntervalElapsed("sms:456", 60000L));
        final long elapsed = throttle.getElapsedMillis("sms:123");
        assertTrue(elapsed >= 0 && elapsed < 60000L);
    }

    @Test
    public void clearingAllowsEveryKeyAgain() {
        throttle.recordTimestamp("sms:123");
        throttle.clearTimestamps();

        assertTrue(throttle.isIntervalElapsed("sms:123", 60000L));
    }

    @Test
    public void nullKeyIsNeverThrottled() {
        throttle.recordTimestamp(null);

        assertTrue(throttle.isIntervalElapsed(null, 60000L));
        assertEquals(-1L, throttle.getElapsedMillis(null));
    }
}
