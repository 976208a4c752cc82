package com.alsara.lib.behind.client.util;

/**
 * What a sent request hands back: a way to cancel it while it is pending.
 */
public interface RequestHandle {

    void cancel();
}
