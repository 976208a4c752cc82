/*
 * Holds one boolean flag, fixed at construction and exposed read-only.
 */
package com.dorlavo.im.setting.myself.model;

public class SettingFlag {
    private boolean enabled;

    public SettingFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
