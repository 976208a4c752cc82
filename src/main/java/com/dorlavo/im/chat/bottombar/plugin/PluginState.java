package com.dorlavo.im.chat.bottombar.plugin;

/**
 * Whether a chat plugin is open and running in the plugin panel.
 */
public final class PluginState {

    private static final PluginState INSTANCE = new PluginState();

    private volatile boolean active;

    private PluginState() {
    }

    public static PluginState getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
