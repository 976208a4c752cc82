package com.alsara.lib.behind.client.util;

/**
 * Subtype of Action whose work is written in execute(); running it executes it.
 */
public interface Cancelable extends Action {

    void execute();

    @Override
    default void run() {
        execute();
    }
}
