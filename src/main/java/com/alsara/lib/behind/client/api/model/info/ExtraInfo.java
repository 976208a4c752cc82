package com.alsara.lib.behind.client.api.model.info;

/**
 * The other settings the app init reply carries ("setting"): mode, level and whether groups may
 * be upgraded ("crmu").
 */
public class ExtraInfo {

    private int mode;
    private int level;
    private boolean groupUpgradeEnabled;

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public void setGroupUpgradeEnabled(final boolean groupUpgradeEnabled) {
        this.groupUpgradeEnabled = groupUpgradeEnabled;
    }

    public boolean isGroupUpgradeEnabled() {
        return groupUpgradeEnabled;
    }
}
