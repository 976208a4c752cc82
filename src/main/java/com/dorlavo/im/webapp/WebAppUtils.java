package com.dorlavo.im.webapp;

import com.alsara.corefeatures.model.message.CommandType;
import com.lanvevo.core.data.plugin.entity.PluginEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the web app bridge: the command permissions a plugin was granted and the small JSON
 * answers sent back to a page.
 */
public final class WebAppUtils {

    private WebAppUtils() {
    }

    /** True when the plugin was granted the command; an unknown plugin is granted nothing. */
    public static boolean isInAuthList(PluginEntity plugin, CommandType commandType) {
        return plugin != null && plugin.getAuthStatus() != null
                && plugin.getAuthStatus().contains(commandType.getCode());
    }

    /** A JSON object with the single entry key: value, as text. */
    public static String buildJsonObject(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
