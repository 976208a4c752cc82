/*
 * Holds a single boolean with no setter or constructor to set it, so getEnabled always returns
 * false.
 */
package com.dorlavo.im.chat.globalaudio.event;

public class Flag {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
