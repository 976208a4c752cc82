package com.dorlavo.im.chat.bottombar.plugin;

/**
 * Shows chat plugins: a plugin clicked in a list (its id) is selected and opened.
 */
public interface PluginHost extends StringCallback {

    void selectPluginByName(String name);

    @Override
    default void onResult(String pluginId) {
        selectPluginByName(pluginId);
    }
}
