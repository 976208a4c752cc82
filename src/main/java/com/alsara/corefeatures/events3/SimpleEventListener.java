package com.alsara.corefeatures.events3;

/**
 * Elementary event listener.
 */
public interface SimpleEventListener {

    /**
     * Called with no arguments, so a listener learns only that something happened and carries no
     * event data.
     */
    void onEvent();

}
