/*
 * Runnable subtype, so any Action can go wherever a Runnable is expected.
 */
package com.alsara.lib.behind.client.util;

public interface Action extends Runnable {

    void run();

}
