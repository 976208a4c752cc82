/*
 * Single-method contract exposing a no-argument start() with no result.
 */
package com.alsara.corefeatures.messages.listeners;

public interface Startable {
    void start();
}
