package com.dorlavo.im.chat.globalaudio.event;

/**
 * Holds a single boolean that is fixed at construction and can only be read.
 */
public class Marker2 {
    private boolean enabled;

    public Marker2(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
