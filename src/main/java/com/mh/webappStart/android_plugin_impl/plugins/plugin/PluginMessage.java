/*
 * Parses a page's JSON message into its method name and a data map. Plugins in this package read
 * both fields directly.
 */
package com.mh.webappStart.android_plugin_impl.plugins.plugin;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

/**
 * A page's message to a plugin: {"methodName": ..., "data": {...}}.
 */
final class PluginMessage {

    /**
     * One Gson shared by every plugin; Gson instances can be used from many threads.
     */
    static final Gson GSON = new Gson();

    final String methodName;
    final Map data;

    private PluginMessage(String methodName, Map data) {
        this.methodName = methodName;
        this.data = data;
    }

    static PluginMessage parse(String message) {
        Map map = GSON.fromJson(message, Map.class);
        Object data = map.get("data");
        // A missing methodName becomes the text "null", which matches no handler. Non-object data
        // becomes an immutable empty map, so callers can call get without checking for null.
        return new PluginMessage(String.valueOf(map.get("methodName")),
                data instanceof Map ? (Map) data : Collections.emptyMap());
    }
}
