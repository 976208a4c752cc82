/*
 * Holds a single boolean that is fixed by the constructor and can only be read through getEnabled.
 */
package com.dorlavo.im.chat.globalaudio.event;

public class SpeakerToggle {
    private boolean enabled;

    public SpeakerToggle(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
