/*
 * Holds a single enabled flag that only the constructor sets and a getter reads.
 */
package com.dorlavo.im.p.toggle;

public class Toggle {

    private boolean enabled;

    public Toggle (boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled () {
        return enabled;
    }
}
